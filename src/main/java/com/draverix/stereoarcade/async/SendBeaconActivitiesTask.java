/*
 * Posts the beacon activity given at construction to the server in the background; onSuccess
 * receives whichever BeaconActivity the connector returns.
 */
package com.draverix.stereoarcade.async;

import com.draverix.stereoarcade.bc.ServerConnector;
import com.draverix.stereoarcade.bo.BeaconActivity;

public abstract class SendBeaconActivitiesTask extends ServerTask<Void, BeaconActivity> {
    private final BeaconActivity mBeaconActivity;

    public SendBeaconActivitiesTask(BeaconActivity beaconActivity) {
        mBeaconActivity = beaconActivity;
    }

    @Override
    protected BeaconActivity call(Void... params) {
        return ServerConnector.getInstance().postBeaconActivities(mBeaconActivity);
    }
}
