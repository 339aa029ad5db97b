/*
 * Drives the home menu: each tile must start PagesActivity carrying the matching page, and the
 * profile tile changes its target after a Facebook login. The pay-now check is shared with the
 * pages shell test.
 */
package com.draverix.stereoarcade.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.draverix.stereoarcade.AppTestBase;
import com.draverix.stereoarcade.R;
import com.draverix.stereoarcade.bo.EPages;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HomeMenuTest extends AppTestBase {

    @Test
    public void tilesOpenTheirPages() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tile and page arrays pair up by index. Without a login the profile tile is expected
        // to lead to LOGIN.
        int[] tiles = {R.id.iv_main_thepub, R.id.iv_main_theclub, R.id.iv_main_arcade, R.id.iv_main_events,
                R.id.iv_main_socialwall, R.id.iv_main_reservetable, R.id.iv_main_aboutus, R.id.iv_main_myprofile};
        EPages[] pages = {EPages.THEPUB, EPages.THECLUB, EPages.ARCADE, EPages.EVENTS,
                EPages.SOCIALWALL, EPages.RESERVETABLE, EPages.ABOUTUS, EPages.LOGIN};
        for (int i = 0; i < tiles.length; i++) {
            main.findViewById(tiles[i]).performClick();
            // Robolectric removes each intent as it is read, so every loop pass sees only the
            // intent from its own click.
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(PagesActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(pages[i], EPages.detachFrom(next));
        }
        // After a login the same profile tile leads to the profile page instead of the login page.
        logInToFacebook();
        main.findViewById(R.id.iv_main_myprofile).performClick();
        assertEquals(EPages.MYPROFILE, EPages.detachFrom(shadowOf(main).getNextStartedActivity()));
    }

    @Test
    public void payNowOpensWalletOrItsStorePage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        checkPayNow(main, main.findViewById(R.id.iv_main_paynow));
    }

    /** Without the wallet app the button opens its store page, with it the wallet itself. */
    static void checkPayNow(Activity activity, View button) {
        // The first click happens before the wallet package is installed, so the store-page intent
        // is expected first.
        button.performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.beamwallet", store.getDataString());

        // installApp returns the component registered to launch the package. Once the package is
        // installed, the same click must start that component.
        ComponentName launcher = installApp("com.beamwallet");
        button.performClick();
        assertEquals(launcher, shadowOf(activity).getNextStartedActivity().getComponent());
    }
}
