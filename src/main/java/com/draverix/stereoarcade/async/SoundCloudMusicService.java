/*
 * Streams SoundCloud tracks chosen through SoundCloudManager: clients bind to get the service and
 * call the process*Request methods, which update the manager's current track and hand it to
 * playTrack. playTrack reuses one MediaPlayer and prepares it asynchronously, and onPrepared
 * starts playback only if no pause arrived meanwhile and audio focus is granted. mPrepared and
 * mPaused carry the state between these callbacks, and while a track plays, mProgressUpdate
 * broadcasts its details and position each second on the main looper.
 */
package com.draverix.stereoarcade.async;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.draverix.stereoarcade.R;
import com.draverix.stereoarcade.bl.PrefManager;
import com.draverix.stereoarcade.bl.SoundCloudManager;
import com.draverix.stereoarcade.bo.MusicFocusable;
import com.draverix.stereoarcade.bo.SoundCloudTrackState;
import com.draverix.stereoarcade.bo.SoundcloudTrack;
import com.draverix.stereoarcade.logger.ILogger;
import com.draverix.stereoarcade.logger.Logger;

import java.io.IOException;

/**
 * Streams the tracks of SoundCloudManager's list. While a track plays, it broadcasts the track and
 * its progress once a second.
 */
public class SoundCloudMusicService extends Service implements MusicFocusable,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        AudioManager.OnAudioFocusChangeListener {
    private static final ILogger LOG = Logger.getLogger(SoundCloudMusicService.class);

    public static final String ACTION_STOP = "com.draverix.stereoarcade.async.action.STOP";
    public static final String ACTION_PLAYER_BROADCAST = "com.draverix.stereoarcade.async.action.PLAYER_BROADCAST_ACTION";

    private final IBinder mBinder = new SoundCloudMusicServiceBinder();
    /**
     * Posts progress updates on the main looper whatever thread calls in.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AudioManager mAudioManager;
    private MediaPlayer mPlayer;
    private SoundcloudTrack mTrack;
    // mPrepared: start() may be called; mPaused: the user asked for silence.
    private boolean mPrepared;
    private boolean mPaused;

    /**
     * Reschedules itself every second until removed; the pause, stop, error, completion and
     * new-track paths remove it.
     */
    private final Runnable mProgressUpdate = new Runnable() {
        @Override
        public void run() {
            sendPlayerBroadcast(false);
            mHandler.postDelayed(this, 1000);
        }
    };

    public class SoundCloudMusicServiceBinder extends Binder {
        public SoundCloudMusicService getService() {
            return SoundCloudMusicService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only ACTION_STOP does anything here; START_NOT_STICKY keeps the system from restarting
        // the service after killing it.
        if (intent != null && ACTION_STOP.equals(intent.getAction())) {
            stopPlaying();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // The progress chain is removed before release because mProgressUpdate reads mPlayer.
        mHandler.removeCallbacks(mProgressUpdate);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mAudioManager.abandonAudioFocus(this);
        super.onDestroy();
    }

    /**
     * position indexes SoundCloudManager's list; the manager marks that track Playing before its
     * stream has even been prepared.
     */
    public void processAddRequest(int position) {
        SoundCloudManager manager = SoundCloudManager.getInstance();
        SoundcloudTrack track = manager.playPosition(position);
        manager.setActualTrack(position, SoundCloudTrackState.Playing);
        playTrack(track);
    }

    public void processPauseRequest() {
        // mPaused is set even while the stream is still preparing, so onPrepared will not start a
        // track the user paused during buffering.
        mPaused = true;
        mHandler.removeCallbacks(mProgressUpdate);
        if (mPrepared) {
            mPlayer.pause();
        }
    }

    /**
     * Resumes the track, or streams it again when it was stopped.
     */
    public void processPlayRequest() {
        mPaused = false;
        if (mPrepared) {
            startPlaying();
        } else if (mTrack != null) {
            playTrack(mTrack);
        }
    }

    public void processPrevRequest() {
        SoundCloudManager manager = SoundCloudManager.getInstance();
        manager.prevTrack();
        // Reads the manager's current track after prevTrack() has moved it.
        playTrack(manager.mActualTrack);
    }

    public void processNextRequest() {
        SoundCloudManager manager = SoundCloudManager.getInstance();
        playTrack(PrefManager.getInstance().isSoundcloudRandomPlaying() ? manager.getRandomTrack() : manager.getNextTrack());
    }

    public void processRewindRequest(int milliseconds) {
        // Seeks are dropped while preparing, and after an error or stop, when the player is not
        // prepared.
        if (mPrepared) {
            mPlayer.seekTo(milliseconds);
        }
    }

    private void playTrack(SoundcloudTrack track) {
        LOG.debug("Play track: " + track.getTitle());
        mTrack = track;
        // Both flags are cleared so the new track starts once prepared, even if the previous one
        // was paused.
        mPrepared = false;
        mPaused = false;
        mHandler.removeCallbacks(mProgressUpdate);
        // Listeners are attached only when the player is built; otherwise reset() returns the
        // existing player to the idle state that setDataSource needs.
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
            mPlayer.setOnPreparedListener(this);
            mPlayer.setOnCompletionListener(this);
            mPlayer.setOnErrorListener(this);
        } else {
            mPlayer.reset();
        }
        // The stream type has to be set before the player is prepared.
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mPlayer.setDataSource(track.stream_url + "?client_id=" + getString(R.string.soundcloud_client_id));
            mPlayer.prepareAsync();
        } catch (IOException e) {
            // On failure the track stays unprepared, and a later processPlayRequest retries it
            // through playTrack.
            LOG.debug("Cannot stream " + track.stream_url + ": " + e);
        }
    }

    private void startPlaying() {
        // If focus is refused, the track stays prepared but silent until another play request or a
        // focus gain.
        if (mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            resume();
        }
    }

    private void resume() {
        mPlayer.start();
        // Removing before posting keeps a repeated resume from running two once-a-second chains.
        mHandler.removeCallbacks(mProgressUpdate);
        mHandler.post(mProgressUpdate);
    }

    private void stopPlaying() {
        mHandler.removeCallbacks(mProgressUpdate);
        if (mPlayer != null) {
            mPlayer.reset();
        }
        mPrepared = false;
        mPaused = true;
        mAudioManager.abandonAudioFocus(this);
        // Skips the manager update when no track has been chosen yet.
        if (SoundCloudManager.getInstance().mActualTrack != null) {
            SoundCloudManager.getInstance().setActualTrackState(SoundCloudTrackState.Stopped);
        }
    }

    /**
     * Extras: id as a string, artist, track title, duration and progress in milliseconds, plus
     * stop=true when a track ended without moving on.
     */
    private void sendPlayerBroadcast(boolean stop) {
        Intent intent = new Intent(ACTION_PLAYER_BROADCAST);
        intent.putExtra("id", String.valueOf(mTrack.getId()));
        intent.putExtra("artist", mTrack.user.username);
        intent.putExtra("track", mTrack.getTitle());
        intent.putExtra("duration", mTrack.getDuration());
        // mTrack and mPlayer are set whenever this runs, since it is only reached after playTrack.
        intent.putExtra("progress", mPlayer.getCurrentPosition());
        if (stop) {
            intent.putExtra("stop", true);
        }
        sendBroadcast(intent);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPrepared = true;
        // A pause that came during preparation leaves the track prepared but not started;
        // processPlayRequest starts it later.
        if (!mPaused) {
            startPlaying();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // With continuous play off, listeners get a last broadcast with stop=true and progress
        // stops.
        if (PrefManager.getInstance().isSoundcloudContinuousPlaying()) {
            processNextRequest();
        } else {
            mPaused = true;
            mHandler.removeCallbacks(mProgressUpdate);
            sendPlayerBroadcast(true);
        }
    }

    /**
     * Handled here, so no completion follows; playing again streams the track anew.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LOG.debug("Player error " + what + ", " + extra);
        mPrepared = false;
        mHandler.removeCallbacks(mProgressUpdate);
        return true;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // The ducking code is negative too, so it must be checked before the general focusChange <
        // 0 branch that pauses.
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            onGainedAudioFocus();
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            onLostAudioFocus(true);
        } else if (focusChange < 0) {
            onLostAudioFocus(false);
        }
    }

    @Override
    public void onGainedAudioFocus() {
        // Volume is restored even if it was never lowered; playback resumes only if prepared, not
        // paused by the user and not already playing.
        mPlayer.setVolume(1f, 1f);
        if (mPrepared && !mPaused && !mPlayer.isPlaying()) {
            resume();
        }
    }

    @Override
    public void onLostAudioFocus(boolean canDuck) {
        if (canDuck) {
            mPlayer.setVolume(0.2f, 0.2f);
        } else if (mPlayer.isPlaying()) {
            mPlayer.pause();
            mHandler.removeCallbacks(mProgressUpdate);
        }
    }
}
