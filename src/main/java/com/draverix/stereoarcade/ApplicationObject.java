/*
 * Initializes the app-wide image loader when the process starts and keeps static, lazily built
 * objects that any class can fetch without a Context: the application context, one OkHttp client
 * and one analytics tracker.
 */
package com.draverix.stereoarcade;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.okhttp.OkHttpClient;

/**
 * The application: hands out its context, one shared HTTP client and one shared analytics tracker.
 */
public class ApplicationObject extends Application {
    private static Context mContext;
    private static OkHttpClient mClient;
    private static Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // Until onCreate has run, getContext() returns null.
        mContext = getApplicationContext();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * Synchronized so that two threads making the first call at once still build a single client,
     * which every later call returns.
     */
    public static synchronized OkHttpClient getClient() {
        if (mClient == null) {
            mClient = new OkHttpClient();
        }
        return mClient;
    }

    /**
     * Built on first call from mContext, so it must not be called before onCreate.
     */
    public static synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(mContext).newTracker("UA-STEREOARCADE");
        }
        return mTracker;
    }
}
