// Stand-in for the YouTube player API's YouTubeInitializationResult. Not the real library.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS, SERVICE_MISSING
}
