/*
 * Runs as a sticky started service that ranges nearby beacons through the AltBeacon BeaconManager
 * and reports sightings to the server. onCreate gets the manager, and each start command registers
 * a beacon layout and binds the service. Once the manager connects, a range notifier is installed
 * and ranging starts over all beacons. The notifier throttles each beacon through PrefManager
 * timestamps and either sends it with SendBeaconTask or stores it for later. A result marked sent
 * raises a notification that opens SplashActivity, and onDestroy unbinds the manager.
 */
package com.draverix.stereoarcade.util;

import android.app.Service;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;

import com.draverix.stereoarcade.R;
import com.draverix.stereoarcade.async.SendBeaconActivitiesTask;
import com.draverix.stereoarcade.bl.PrefManager;
import com.draverix.stereoarcade.bo.BeaconActivity;
import com.draverix.stereoarcade.ui.SplashActivity;

import java.util.Collection;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

public class BeaconService extends Service implements BeaconConsumer {
	/**
	 * Application-wide manager, set in onCreate and used by the later callbacks.
	 */
	private BeaconManager mBeaconManager;

	public BeaconService() {
		super();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// The service has its context only from here on.
		mBeaconManager = BeaconManager.getInstanceForApplication(this);
	}

	/**
	 * Keeps running after the intent is handled, so the manager stays bound and ranging goes on
	 * until the service is destroyed.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		onHandleIntent(intent);
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	protected void onHandleIntent(Intent intent) {
		// Add the beacon layout to BeaconParser
		mBeaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));

		// Binds this service to the beacon manager
		mBeaconManager.bind(this);

		// Background mode is set only if the bind has already taken effect at this point.
		if (mBeaconManager.isBound(this)) {
			mBeaconManager.setBackgroundMode(true);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// unbind beacon service
		mBeaconManager.unbind(this);
	}

	@Override
	public void onBeaconServiceConnect() {
		// The notifier is installed before ranging starts, so the first ranging results reach it.
		mBeaconManager.setRangeNotifier(new RangeNotifier() {

			@Override
			public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
				if (beacons.size() > 0) {
					// Only the first beacon in the collection is handled; any others in the same
					// callback are ignored.
					Beacon beacon = beacons.iterator().next();

					// create beacon activity
					BeaconActivity item = new BeaconActivity(beacon.getId1().toString(), beacon.getId2().toInt(),
							beacon.getId3().toInt());

					// Handles each beacon key at most once per 600000 ms (ten minutes), and only
					// when the stored token is not NO_TOKEN. For example, a beacon last saved at
					// 1,000,000 ms is handled again from 1,600,000 ms on.
					if (PrefManager.getInstance().getBeaconTime(item.toString()) + 600000L <= System.currentTimeMillis()
							&& !PrefManager.getInstance().getToken().equals("NO_TOKEN")) {
						if (StereoArcadeHelper.isOnline()) {
							// send beacon to server side
							PrefManager.getInstance().saveBeaconTime(item.toString());
							// The time is saved before the send starts, so further sightings
							// within ten minutes are skipped even while the request is still
							// pending.
							SendBeaconTask beaconTask = new SendBeaconTask(item);
							beaconTask.execute();
						} else {
							// save for later syncing
							PrefManager.getInstance().addBeaconTime(item.toString());
						}

					}
				}
			}
		});

		try {
			// A region with all identifiers null matches every beacon the registered parsers
			// recognise.
			mBeaconManager.startRangingBeaconsInRegion(new Region("myRangingUniqueId", null, null, null));
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	private class SendBeaconTask extends SendBeaconActivitiesTask {

		public SendBeaconTask(BeaconActivity activity) {
			super(activity);
		}

		@Override
		public void onSuccess(BeaconActivity result) {
			// Notifies only when the server result marks the activity as sent.
			if (result.isSent) {
				// A fixed id means each new success notification replaces the previous one instead
				// of stacking.
				int notificationId = 1;
				Intent intent = new Intent(BeaconService.this, SplashActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PendingIntent pendingIntent = PendingIntent.getActivity(BeaconService.this, notificationId, intent,
						PendingIntent.FLAG_ONE_SHOT);

				Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(BeaconService.this).setSmallIcon(R.mipmap.ic_launcher)
						.setContentTitle("StereoArcade").setContentText(getString(R.string.beacon_success)).setAutoCancel(true)
						.setSound(defaultSoundUri).setContentIntent(pendingIntent);

				NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.notify(notificationId, notificationBuilder.build());
			}
		}

		@Override
		public void onException(Exception e) {
		}
	}
}
