package com.draverix.stereoarcade.bo;

import java.io.Serializable;

/**
 * One beacon seen by the device. toString() is the beacon's key, used for its last report time.
 */
public class BeaconActivity implements Serializable {
    public String uuid;
    public int major;
    public int minor;
    public boolean isSent;
    public boolean isAcquired;

    public BeaconActivity(String uuid, int major, int minor) {
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
    }

    @Override
    public String toString() {
        return "BEACON_" + uuid + "_" + major + "_" + minor;
    }
}
