/*
 * Tests how BeaconService reports ranged venue beacons. A beacon is posted to the venue stub at
 * most once per ten minutes, with a notification, and nothing is posted without a sign-in token.
 * An offline sighting becomes reportable two minutes later, and the service keeps working when
 * started before a beacon manager exists. Only a post that fails outright clears a beacon's stored
 * time. Sightings are fed straight into the ranging notifier found on the BeaconManager after
 * start, and back() ages a stored time instead of waiting.
 */
package com.draverix.stereoarcade.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.draverix.stereoarcade.AppTestBase;
import com.draverix.stereoarcade.bc.ServerConnector;
import com.draverix.stereoarcade.bl.PrefManager;
import com.draverix.stereoarcade.bo.BeaconActivity;
import com.draverix.stereoarcade.stubs.StubServers;
import com.draverix.stereoarcade.stubs.VenueService;
import com.draverix.stereoarcade.ui.SplashActivity;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.RangeNotifier;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

public class BeaconServiceTest extends AppTestBase {
    private static final String UUID = "2f234454-cf6d-4a0f-adf2-f4911ba9ffa6";
    /**
     * Set by start; every range call goes through it, so start must run first in each test that
     * ranges.
     */
    private RangeNotifier mNotifier;

    private void start() {
        Robolectric.buildService(BeaconService.class).create().get().onBeaconServiceConnect();
        mNotifier = BeaconManager.getInstanceForApplication(getApplication()).getRangingNotifier();
    }

    /** Ranges beacon 1/minor of the venue and returns its key. */
    private String range(int minor) {
        mNotifier.didRangeBeaconsInRegion(Collections.singletonList(
                new Beacon.Builder().setId1(UUID).setId2("1").setId3("" + minor).build()), null);
        return new BeaconActivity(UUID, 1, minor).toString();
    }

    /**
     * Subtracts ms from the stored sighting time, making the last report look that much older; for
     * example, 9 * 60000 makes it nine minutes old.
     */
    private static void back(String key, long ms) {
        PreferenceManager.getDefaultSharedPreferences(getApplication()).edit()
                .putLong(key, PrefManager.getInstance().getBeaconTime(key) - ms).commit();
    }

    private static long time(String key) {
        return PrefManager.getInstance().getBeaconTime(key);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static List<Notification> shown() {
        return shadowOf(notifications()).getAllNotifications();
    }

    @Test
    public void beaconIsReportedOncePerTenMinutesPerBeaconWithNotification() throws Exception {
        String token = signIn("fb-beacon");
        start();
        String first = range(1);
        await(() -> shown().size() == 1);
        assertEquals(SplashActivity.class.getName(),
                shadowOf(shown().get(0).contentIntent).getSavedIntent().getComponent().getClassName());
        notifications().cancelAll();

        range(1);
        // Nine minutes after its first report, beacon 1 is still inside its ten-minute window, so
        // only beacon 2 is posted and notified. The skipped sightings must not refresh beacon 1's
        // time, or the step below would not report it.
        back(first, 9 * 60000);
        range(1);
        range(2);
        await(() -> shown().size() == 1);
        notifications().cancelAll();
        // One more minute brings beacon 1 to ten minutes, enough for a second report. The posted
        // order is therefore 1, 2, 1.
        back(first, 60000);
        range(1);
        await(() -> shown().size() == 1);
        String b = UUID + ":1:";
        assertEquals(Arrays.asList(b + 1, b + 2, b + 1), VenueService.scansOf(token));
    }

    @Test
    public void withoutTokenOrOfflineNothingIsSentAndOfflineRetriesTwoMinutesLater() throws Exception {
        start();
        String key = range(1);
        // Without a token no time is stored, so the beacon stays reportable as soon as someone
        // signs in.
        assertEquals(0, time(key));

        String token = signIn("fb-offline");
        ConnectivityManager cm = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        range(1);
        // Offline, the stored time is set back so that the ten-minute window ends about two
        // minutes later. The remaining wait must lie in (110000, 120000] ms; for example, a time
        // of now − 480000 gives 480000 fewer than 600000, which is 120000.
        long retryIn = time(key) + 600000 - System.currentTimeMillis();
        assertTrue(retryIn > 110000 && retryIn <= 120000);

        shadowOf(cm).setActiveNetworkInfo(online);
        // Moving it back two more minutes ends that wait, so the next sighting is posted now that
        // the network is back.
        back(key, 120000);
        range(1);
        await(() -> shown().size() == 1);
        assertEquals(Collections.singletonList(UUID + ":1:1"), VenueService.scansOf(token));
    }

    @Test
    public void startedServiceKeepsRunningAndRangesOnceConnected() throws Exception {
        // The system makes the service before any beacon manager exists and before it has a context.
        Field client = BeaconManager.class.getDeclaredField("client");
        client.setAccessible(true);
        client.set(null, null);
        // Makes a bindService call for the library's own BeaconService succeed under Robolectric
        // with a bare Binder.
        shadowOf(getApplication()).setComponentNameAndServiceForBindService(new ComponentName(getApplication(),
                org.altbeacon.beacon.service.BeaconService.class), new Binder());
        ServiceController<BeaconService> service = Robolectric.buildService(BeaconService.class).create().startCommand(0, 1);
        // Runs every looper, not only the main one, so work posted to other threads' loopers has
        // finished before the check.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        // The device destroys a service that stopped itself.
        if (shadowOf(service.get()).isStoppedBySelf()) {
            service.destroy();
        }
        idle();
        // A non-null ranging notifier shows the service got as far as registering for ranging,
        // despite starting without a manager.
        assertNotNull(BeaconManager.getInstanceForApplication(getApplication()).getRangingNotifier());
        service.destroy();
    }

    @Test
    public void onlyAFailedPostResetsBeaconTime() {
        signIn("fb-fail");
        BeaconActivity beacon = new BeaconActivity(UUID, 1, 1);
        PrefManager.getInstance().saveBeaconTime(beacon.toString());
        // Reset makes the venue forget all users, so the signed-in token is refused. The post
        // reports isSent false, yet the time saved above must survive.
        StubServers.reset();
        assertFalse(ServerConnector.getInstance().postBeaconActivities(beacon).isSent);
        assertTrue(time(beacon.toString()) > 0);

        // /gone matches no route in StubServers, so the request gets a 404. This failed post is
        // the one case that must reset the time to 0; the finally block restores the usual
        // web-service path for later tests.
        System.setProperty("stereoarcade.ws", StubServers.start() + "/gone");
        try {
            ServerConnector.getInstance().postBeaconActivities(beacon);
        } finally {
            System.setProperty("stereoarcade.ws", StubServers.start() + "/MobileWs");
        }
        assertEquals(0, time(beacon.toString()));
    }
}
