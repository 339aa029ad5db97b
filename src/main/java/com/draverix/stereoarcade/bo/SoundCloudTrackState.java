/*
 * Three playback states a track can carry: stopped, playing or paused.
 */
package com.draverix.stereoarcade.bo;

public enum SoundCloudTrackState {
	Stopped,
	Playing,
	Paused
}
