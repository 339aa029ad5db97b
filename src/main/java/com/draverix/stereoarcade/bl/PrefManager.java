/*
 * Reads and writes the app's default shared preferences through one lazily created instance: two
 * playback flags, a user token, a push token, a tutorial flag and per-beacon timestamps. Every
 * setter writes through the single editor made in the constructor and commits at once, so each
 * value is stored when the setter returns.
 */
package com.draverix.stereoarcade.bl;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.draverix.stereoarcade.ApplicationObject;
import com.draverix.stereoarcade.logger.ILogger;
import com.draverix.stereoarcade.logger.Logger;

public class PrefManager {
    private static final ILogger LOG = Logger.getLogger(PrefManager.class);

    private static final String SOUNDCLOUD_RANDOM = "SOUNDCLOUD_RANDOM";
    private static final String SOUNDCLOUD_CONTINUOUS = "SOUNDCLOUD_CONTINUOUS";
    private static final String USER_TOKEN = "USER_TOKEN";
    private static final String TUTORIAL_SKIPPED = "TUTORIAL_SKIPPED";
    private static final String PUSH_TOKEN = "PUSH_TOKEN";

    private static PrefManager mInstance = null;
    private SharedPreferences mSharedPreferences;
    /**
     * One editor is kept for the object's lifetime and reused by every setter; commit writes
     * synchronously.
     */
    private SharedPreferences.Editor mEditor;

    public static PrefManager getInstance() {
        if(mInstance == null) {
            mInstance = new PrefManager();
        }

        return mInstance;
    }

    protected PrefManager() {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(ApplicationObject.getContext());
        mEditor = mSharedPreferences.edit();
    }

    public void setSoundcloudRandomPlaying(boolean random) {
        LOG.debug("Soundcloud random playing: " + Boolean.toString(random));
        mEditor.putBoolean(SOUNDCLOUD_RANDOM, random);
        mEditor.commit();
    }

    public boolean isSoundcloudRandomPlaying() {
        return mSharedPreferences.getBoolean(SOUNDCLOUD_RANDOM, false);
    }

    public void setSoundcloudContinuousPlaying(boolean continuous) {
        LOG.debug("Soundcloud continuous playing: " + Boolean.toString(continuous));
        mEditor.putBoolean(SOUNDCLOUD_CONTINUOUS, continuous);
        mEditor.commit();
    }

    public boolean isSoundcloudContinuousPlaying() {
        return mSharedPreferences.getBoolean(SOUNDCLOUD_CONTINUOUS, false);
    }

    public void setToken(String token) {
        mEditor.putString(USER_TOKEN, token);
        mEditor.commit();
    }

    public boolean isTutorialSkipped() {
        return mSharedPreferences.getBoolean(TUTORIAL_SKIPPED, false);
    }

    public void setTutorialSkipped(boolean value) {
        mEditor.putBoolean(TUTORIAL_SKIPPED, value);
        mEditor.commit();
    }

    public String getToken() {
        // Returns the string NO_TOKEN when setToken has never been called.
        return mSharedPreferences.getString(USER_TOKEN, "NO_TOKEN");
    }

    /**
     * The beacon id is used directly as the preference key, so an id equal to one of the fixed
     * keys above would overwrite that entry.
     */
    public void saveBeaconTime(String beaconId) {
        mEditor.putLong(beaconId, System.currentTimeMillis());
        mEditor.commit();
    }

    public void savePushToken(String token) {
        mEditor.putString(PUSH_TOKEN, token);
        mEditor.commit();
    }

    public String getPushToken() {
        return mSharedPreferences.getString(PUSH_TOKEN, "");
    }

    public void addBeaconTime(String beaconId) {
        // Stores a time 8 minutes in the past: 8 * 60 * 1000 = 480000 ms, so a call at 1000000 ms
        // saves 520000.
        long prevTime = System.currentTimeMillis() - (1L * 8 * 60 * 1000);

        mEditor.putLong(beaconId, prevTime);
        mEditor.commit();
    }

    public void resetBeaconTime(String beaconId) {
        // Zero is also the default of getBeaconTime, so a reset beacon reads the same as one never
        // saved.
        mEditor.putLong(beaconId, 0L);
        mEditor.commit();
    }

    public Long getBeaconTime(String beaconId) {
        return mSharedPreferences.getLong(beaconId, 0L);
    }
}
