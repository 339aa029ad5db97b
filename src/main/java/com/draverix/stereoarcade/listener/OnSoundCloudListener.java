package com.draverix.stereoarcade.listener;

/**
 * Play and pause requests from the track list.
 */
public interface OnSoundCloudListener {
    void playTrack(int position);

    void pause();

    void play();
}
