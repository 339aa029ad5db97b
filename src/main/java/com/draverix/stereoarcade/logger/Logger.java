package com.draverix.stereoarcade.logger;

import android.util.Log;

/**
 * ILogger over android.util.Log, tagged with the simple name of the class that logs.
 */
public class Logger implements ILogger {
    private final String mTag;

    private Logger(String tag) {
        mTag = tag;
    }

    public static ILogger getLogger(Class<?> clazz) {
        return new Logger(clazz.getSimpleName());
    }

    @Override
    public void debug(String message) {
        Log.d(mTag, message);
    }
}
