/*
 * Tests push messaging against the venue stub. Sign-in starts RegistrationIntentService, whose
 * push token the venue records and which a later sign-in is expected to send again. Incoming
 * messages become notifications whose actions the tests tap. The intent services run by calling
 * onHandleIntent on the intent the app started, and action taps are delivered by handing the
 * action's wrapped intent to NotificationReceiver.
 */
package com.draverix.stereoarcade.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.draverix.stereoarcade.AppTestBase;
import com.draverix.stereoarcade.R;
import com.draverix.stereoarcade.bc.ServerConnector;
import com.draverix.stereoarcade.bl.PrefManager;
import com.draverix.stereoarcade.bo.EPages;
import com.draverix.stereoarcade.receiver.NotificationReceiver;
import com.draverix.stereoarcade.stubs.StubServers;
import com.draverix.stereoarcade.stubs.VenueService;
import com.draverix.stereoarcade.ui.LoginActivity;
import com.draverix.stereoarcade.ui.PagesActivity;
import com.draverix.stereoarcade.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTestBase {

    @Test
    public void signInRegistersPushTokenAndSigningInAgainReRegistersIt() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.rl_fblogin_layout).performClick();
        await(login::isFinishing);
        Intent intent = shadowOf(login).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), intent.getComponent().getClassName());
        // The registration work runs here directly on the captured intent. The token it stores
        // must be non-empty and equal to the one the venue holds for the session.
        Robolectric.buildService(RegistrationIntentService.class, intent).create().get().onHandleIntent(intent);
        String push = PrefManager.getInstance().getPushToken();
        assertNotEquals("", push);
        assertEquals(push, VenueService.pushTokenOf(PrefManager.getInstance().getToken()));

        // After reset the venue has no users, so the push token found for the new session is
        // expected to come from this sign-in, without the registration service running again.
        StubServers.reset();
        String token = signIn("fb-again");
        ServerConnector.getInstance().signInWithFB("fb-again");
        assertEquals(push, VenueService.pushTokenOf(token));
    }

    private static List<Notification> notes() {
        return shadowOf((NotificationManager) getApplication().getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    private static List<Notification> push(String message, String type) {
        // Sends a GCM receive broadcast with the given extras and runs the service the app then
        // started. The assertion below requires the wake lock to be released by the end.
        getApplication().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("message", message).putExtra("type", type));
        idle();
        Intent intent = shadowOf(getApplication()).getNextStartedService();
        Robolectric.buildService(GcmIntentService.class, intent).create().get().onHandleIntent(intent);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        return notes();
    }

    private static void tap(Notification.Action action) {
        // Calls the receiver with the intent saved in the action's PendingIntent, because clicking
        // an action is not simulated.
        new NotificationReceiver().onReceive(getApplication(), shadowOf(action.actionIntent).getSavedIntent());
    }

    @Test
    public void couponMessageNotNowCancelsAndDetailsOpensCoupons() throws Exception {
        Notification coupon = push("Free drink", "coupon").get(0);
        assertEquals("Free drink", shadowOf(coupon).getContentText().toString());
        // A second coupon adds a separate notification instead of replacing the first, giving 2.
        assertEquals(2, push("Half price", "coupon").size());
        assertEquals("Not now", coupon.actions[0].title);
        // Not now dismisses only the tapped notification, leaving 1, and starts no activity.
        tap(coupon.actions[0]);
        assertEquals(1, notes().size());
        assertNull(shadowOf(getApplication()).getNextStartedActivity());

        coupon = notes().get(0);
        assertEquals("Half price", shadowOf(coupon).getContentText().toString());
        assertEquals("Details", coupon.actions[1].title);
        // Details dismisses the remaining notification and starts an intent carrying the MYPROFILE
        // page with startCoupon true.
        tap(coupon.actions[1]);
        assertTrue(notes().isEmpty());
        Intent intent = shadowOf(getApplication()).getNextStartedActivity();
        assertEquals(EPages.MYPROFILE, EPages.detachFrom(intent));
        assertTrue(intent.getBooleanExtra("startCoupon", false));

        // Opening that intent while signed in must land on the coupon page rather than MYPROFILE,
        // and the coupon pager must get its adapter.
        signIn("fb-coupon");
        PagesActivity pages = Robolectric.buildActivity(PagesActivity.class, intent).setup().get();
        idle();
        assertEquals(EPages.COUPON, pages.mCurrentPage);
        await(() -> ((ViewPager) view(pages, R.id.coupon_pager)).getAdapter() != null);
    }

    @Test
    public void otherMessageOpensAppAndNoMessageIsDropped() {
        // A push with no message creates no notification, so the event push that follows is the
        // only one shown.
        assertTrue(push(null, "event").isEmpty());
        Notification note = push("Doors open at 20:00", "event").get(0);
        assertEquals("Doors open at 20:00", shadowOf(note).getContentText().toString());
        assertNull(note.actions);
        assertEquals(SplashActivity.class.getName(),
                shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());
        // The count is two: the event notification above plus this one without a type.
        assertEquals("a message without a type is shown too", 2, push("Happy hour", null).size());
    }
}
