/*
 * Callback contract for audio focus gain and loss; the loss callback also says whether ducking is
 * allowed.
 */
package com.draverix.stereoarcade.bo;

public interface MusicFocusable {
	public void onGainedAudioFocus();
    public void onLostAudioFocus(boolean canDuck);
}
