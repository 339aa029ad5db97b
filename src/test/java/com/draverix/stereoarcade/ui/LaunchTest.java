/*
 * Follows app start: the splash starts the beacon service, waits, then opens login or home
 * depending on whether a token is stored.
 */
package com.draverix.stereoarcade.ui;

import com.draverix.stereoarcade.AppTestBase;
import com.draverix.stereoarcade.R;
import com.draverix.stereoarcade.bl.PrefManager;
import com.draverix.stereoarcade.util.BeaconService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestBase {

    private SplashActivity splash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The beacon service starts at once, but the next screen is held back.
        assertEquals(BeaconService.class.getName(), shadowOf(splash).getNextStartedService().getComponent().getClassName());
        assertNull("the splash waits", shadowOf(splash).getNextStartedActivity());
        // Two seconds of main-looper time are enough for the splash's delayed step, after which
        // the splash must be finishing.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(splash.isFinishing());
        return splash;
    }

    @Test
    public void withoutTokenSplashOpensLoginAndNotNowOpensHome() {
        LoginActivity login = follow(splash(), LoginActivity.class);

        login.findViewById(R.id.rl_notnow_layout).performClick();
        follow(login, MainActivity.class);
        assertTrue(login.isFinishing());
        // Skipping login stores the literal NO_TOKEN marker as the token.
        assertEquals("NO_TOKEN", PrefManager.getInstance().getToken());
    }

    @Test
    public void withTokenSplashOpensHome() {
        // Storing a token through signIn makes the splash skip login.
        signIn("fb-launch");
        MainActivity main = follow(splash(), MainActivity.class);
        assertTrue(main.findViewById(R.id.iv_main_thepub).isShown());
    }
}
