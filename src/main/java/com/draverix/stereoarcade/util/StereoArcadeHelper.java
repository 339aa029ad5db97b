package com.draverix.stereoarcade.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;

import com.draverix.stereoarcade.ApplicationObject;
import com.draverix.stereoarcade.bc.ServerConnector;

import java.util.List;

public class StereoArcadeHelper {

    /**
     * A short click through the system's sound effects; no sound file of its own.
     */
    public static void playTapSound() {
        AudioManager audioManager = (AudioManager) ApplicationObject.getContext().getSystemService(Context.AUDIO_SERVICE);
        audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
    }

    public static boolean isOnline() {
        return ServerConnector.getInstance().isOnline();
    }

    /**
     * Names the one service that answers the implicit intent; null when none or several answer.
     */
    public static Intent createExplicitFromImplicitIntent(Context context, Intent implicitIntent) {
        List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentServices(implicitIntent, 0);
        if (resolveInfo == null || resolveInfo.size() != 1) {
            return null;
        }
        ResolveInfo serviceInfo = resolveInfo.get(0);
        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(new ComponentName(serviceInfo.serviceInfo.packageName, serviceInfo.serviceInfo.name));
        return explicitIntent;
    }
}
