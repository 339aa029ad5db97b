/*
 * Checks ServerConnector against StubServers. A signed-in token yields that user's profile and
 * coupon, while an unknown token yields a profile with a null token. Error replies, HTTP errors
 * and a missing network fall back to empty lists, false or a blank user, and a missing network
 * also shows the no_internet toast.
 */
package com.draverix.stereoarcade.bc;

import android.content.Context;
import android.net.ConnectivityManager;

import com.draverix.stereoarcade.AppTestBase;
import com.draverix.stereoarcade.R;
import com.draverix.stereoarcade.bl.PrefManager;
import com.draverix.stereoarcade.bo.UserData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServerConnectorTest extends AppTestBase {

    @Test
    public void userProfileIsSignedInUsersAndBlankForUnknownToken() {
        String token = signIn("fb-profile");
        UserData user = new ServerConnector().getUserProfile();
        assertEquals(token, user.token);
        assertEquals("Free welcome drink", user.coupon.desc);

        // StubServers never issued this token, so the profile comes back without a token.
        PrefManager.getInstance().setToken("unknown");
        assertNull(new ServerConnector().getUserProfile().token);
    }

    @Test
    public void failedOrOfflineCallsFallBackToDefaults() throws Exception {
        ServerConnector connector = new ServerConnector();
        PrefManager.getInstance().setToken("unknown");
        assertTrue("error reply", connector.getUserCoupon().isEmpty());
        assertFalse(connector.postCouponRedeem(1));

        // The stereoarcade.ws property holds the service base address. Appending /missing sends
        // requests to a path that answers with an HTTP error, and the finally block restores the
        // address for the rest of the test.
        String ws = System.getProperty("stereoarcade.ws");
        System.setProperty("stereoarcade.ws", ws + "/missing");
        try {
            assertTrue("HTTP error", connector.getEventItems().isEmpty());
        } finally {
            System.setProperty("stereoarcade.ws", ws);
        }

        // A null active network makes the connector treat the device as offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        // The app's tasks call from worker threads; the offline notice still shows.
        assertTrue(Executors.newSingleThreadExecutor().submit(
                () -> connector.getEventItems().isEmpty() && connector.getYouTubeItems().isEmpty()).get());
        // The offline toast is posted to the main looper, so it appears only after idling.
        idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        // Offline, a Facebook sign-in returns a user with a null token.
        assertNull(connector.signInWithFB("fb-offline").token);
    }
}
