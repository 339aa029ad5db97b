package com.draverix.stereoarcade.util;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.draverix.stereoarcade.R;
import com.draverix.stereoarcade.logger.ILogger;
import com.draverix.stereoarcade.logger.Logger;
import com.draverix.stereoarcade.receiver.NotificationReceiver;
import com.draverix.stereoarcade.ui.SplashActivity;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Turns GCM messages of type "gcm" that carry a "message" extra into notifications. Everything
 * else is dropped, but the wake lock is still released.
 */
public class GcmIntentService extends IntentService {
	/**
	 * Gives each notification a distinct id within the process, starting at 1. The count restarts
	 * when the process does.
	 */
	private static final AtomicInteger notificationIdCounter = new AtomicInteger(0);

	private static final ILogger LOG = Logger.getLogger(GcmIntentService.class);

	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			Bundle extras = intent.getExtras();
			GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
			// The getMessageType() intent parameter must be the intent you received
			// in your BroadcastReceiver.
			String messageType = gcm.getMessageType(intent);

			if (!extras.isEmpty() && "gcm".equals(messageType) && extras.get("message") != null) {
				LOG.debug(extras.get("message").toString());

				onHandleCouponIntent(extras);
			}
		} finally {
			// Release the wake lock provided by the WakefulBroadcastReceiver.
			GcmBroadcastReceiver.completeWakefulIntent(intent);
		}
	}

	/**
	 * A message without a "type" extra is shown like any other non-coupon message.
	 */
	private void onHandleCouponIntent(Bundle extras) {
		String message = extras.get("message").toString();
		String type = String.valueOf(extras.get("type"));

		int notificationId = notificationIdCounter.incrementAndGet();

		Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.mipmap.ic_launcher)
				.setContentTitle("StereoArcade").setContentText(message).setAutoCancel(true).setSound(defaultSoundUri);

		// Coupon messages get two buttons that broadcast to NotificationReceiver with this
		// notification's id. Other types open the splash screen on tap.
		if (type.equals("coupon")) {
			Intent cancelReceive = new Intent(this, NotificationReceiver.class);
			cancelReceive.setAction("CANCEL_ACTION");
			cancelReceive.putExtra("notificationId", notificationId);
			// PendingIntents are matched by action and request code but not by extras, so the
			// notification's id as request code keeps each notification's buttons apart.
			PendingIntent pendingIntentYes = PendingIntent.getBroadcast(this, notificationId, cancelReceive, PendingIntent.FLAG_UPDATE_CURRENT);
			notificationBuilder.addAction(0, "Not now", pendingIntentYes);

			Intent couponReceive = new Intent(this, NotificationReceiver.class);
			couponReceive.setAction("COUPON_ACTION");
			couponReceive.putExtra("notificationId", notificationId);
			PendingIntent pendingIntentNo = PendingIntent.getBroadcast(this, notificationId, couponReceive, PendingIntent.FLAG_UPDATE_CURRENT);
			notificationBuilder.addAction(0, "Details", pendingIntentNo);
		} else {
			Intent newIntent = new Intent(this, SplashActivity.class);
			newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// FLAG_ONE_SHOT means the tap intent can be used only once; the notification's id as
			// request code gives each notification its own.
			PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, newIntent, PendingIntent.FLAG_ONE_SHOT);
			notificationBuilder.setContentIntent(pendingIntent);
		}

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(notificationId, notificationBuilder.build());
	}
}
