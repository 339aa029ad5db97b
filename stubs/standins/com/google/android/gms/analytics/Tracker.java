// Stand-in for Google Analytics' Tracker: logs each hit with the screen name and keeps it in mHits. Not the real library.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    public final List<Map<String, String>> mHits = new ArrayList<Map<String, String>>();
    private final String mTrackingId;
    private String mScreenName;

    Tracker(String trackingId) {
        mTrackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(params);
        hit.put("screen", mScreenName);
        mHits.add(hit);
        Log.i("Analytics", mTrackingId + " " + hit);
    }
}
