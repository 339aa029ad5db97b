/*
 * Handles taps on a coupon notification's buttons: each broadcast cancels the notification whose
 * id it carries, and a COUPON_ACTION broadcast also opens PagesActivity on the My profile page
 * with startCoupon set.
 */
package com.draverix.stereoarcade.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.draverix.stereoarcade.bo.EPages;
import com.draverix.stereoarcade.ui.PagesActivity;

/**
 * Answers the buttons of a coupon notification: both close it, "Details" also opens the coupons
 * through My profile.
 */
public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // When the notificationId extra is missing, the default 0 is cancelled instead.
        notificationManager.cancel(intent.getIntExtra("notificationId", 0));

        if ("COUPON_ACTION".equals(intent.getAction())) {
            Intent pagesIntent = new Intent(context, PagesActivity.class);
            EPages.MYPROFILE.attachTo(pagesIntent);
            pagesIntent.putExtra("startCoupon", true);
            // A receiver's context is not an Activity, so starting one from it needs a new task.
            pagesIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(pagesIntent);
        }
    }
}
