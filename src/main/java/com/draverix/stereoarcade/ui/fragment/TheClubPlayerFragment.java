/*
 * Runs a music player screen that drives a bound SoundCloudMusicService and mirrors its state from
 * broadcasts. onStart binds and onStop unbinds. When the connection arrives, it queues the track
 * position from the arguments and sets mBound, which each service call checks first. Taps on prev,
 * next, play and the seek bar go to the service as requests, while the continuous and shuffle
 * toggles only write preferences through PrefManager. Between onResume and onPause a receiver
 * passes player broadcasts to updateTrackInformation, which refreshes the labels, seek bar and
 * times from their extras; the share button posts the track image through SimpleFacebook.
 */
package com.draverix.stereoarcade.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.draverix.stereoarcade.R;
import com.draverix.stereoarcade.async.SoundCloudMusicService;
import com.draverix.stereoarcade.bl.FontManager;
import com.draverix.stereoarcade.bl.PrefManager;
import com.draverix.stereoarcade.bl.SoundCloudManager;
import com.draverix.stereoarcade.bo.SoundCloudTrackState;
import com.draverix.stereoarcade.ui.PagesActivity;
import com.draverix.stereoarcade.util.StereoArcadeHelper;
import com.google.android.gms.analytics.HitBuilders;
import com.sromku.simple.fb.SimpleFacebook;
import com.sromku.simple.fb.entities.Photo;
import com.sromku.simple.fb.entities.Privacy;
import com.sromku.simple.fb.listeners.OnPublishListener;

import java.util.concurrent.TimeUnit;

public class TheClubPlayerFragment extends Fragment {

    private View mRootLayout;
    /**
     * Cached instance handed out by getInstance, shared by all callers until it is replaced.
     */
    private static TheClubPlayerFragment theClubPlayerFragment;

    // Player parts
    private ToggleButton mShuffleBtn;
    private ImageView mNextBtn;
    private ToggleButton mPlayBtn;
    private ImageView mPrevBtn;
    private ToggleButton mContBtn;
    private LinearLayout mShareBtn;
    private ImageView mTrackIv;
    private TextView mArtistTv;
    private TextView mTrackTv;
    private TextView mDurationTv;
    private TextView mLeftTv;
    private SeekBar mProgressSb;

    // Service
    SoundCloudMusicService mService;
    /**
     * Set true only in onServiceConnected and cleared in onStop and onServiceDisconnected.
     * mService keeps its old reference after unbinding, so this flag, not a null check, tells
     * whether calls may reach the service.
     */
    boolean mBound = false;

    // Simple Facebook
    private SimpleFacebook mSimpleFacebook;

    // Id of the song a PlaySong event was sent for; cleared when the song ends.
    private String mPlayedSongId;

    /**
     * A new fragment is made only when none is cached or the cached one reports isDetached;
     * otherwise the same object returns with its fields, including mPlayedSongId and its arguments
     * bundle.
     */
    public static TheClubPlayerFragment getInstance() {
        if (theClubPlayerFragment == null || theClubPlayerFragment.isDetached()) {
            theClubPlayerFragment = new TheClubPlayerFragment();
        }
        return theClubPlayerFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootLayout = inflater.inflate(R.layout.fragment_soundcloud_player, container, false);
        // This first instance is taken without the activity; onResume replaces it with one
        // obtained through getActivity before the share button can be used.
        mSimpleFacebook = SimpleFacebook.getInstance();
        // initView must run first, because initAction attaches listeners to the views that
        // initView looks up; reversed, every setOnClickListener would hit a null field.
        initView();
        initAction();
        return mRootLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        Intent intent = new Intent(getActivity(), SoundCloudMusicService.class);
        // BIND_AUTO_CREATE starts the service if needed. The connection comes back later on
        // mConnection, so mBound stays false until then and taps in between do nothing.
        getActivity().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // onStart always binds, so this always unbinds, also before the connection arrived or after
        // the service process went away. onStart binds again.
        getActivity().unbindService(mConnection);
        mBound = false;
    }

    /**
     * Defines callbacks for service binding, passed to bindService()
     */
    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // Cast the IBinder and get the music service instance
            SoundCloudMusicService.SoundCloudMusicServiceBinder binder = (SoundCloudMusicService.SoundCloudMusicServiceBinder) service;
            // Works only while the service returns its own SoundCloudMusicServiceBinder; the cast
            // throws for any other binder.
            mService = binder.getService();
            mBound = true;
            Bundle args = getArguments();
            // Queue the requested track when arguments are available
            if (args != null) {
                // A non-null bundle without "position" yields 0, which queues track 0. Only -1
                // skips queueing. Binding repeats in every onStart, so a queued position is set to
                // -1 and a reconnect does not queue it again; setPage puts the next tapped one.
                int position = args.getInt("position");
                // mBound was set just above, so here only the position value decides whether to
                // queue.
                if(mBound && position!=-1) {
                    mService.processAddRequest(position);
                    args.putInt("position", -1);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // This is the instance the share button publishes through.
        mSimpleFacebook = SimpleFacebook.getInstance(getActivity());
        // Registered here and unregistered in onPause, so broadcasts sent while paused are missed
        // and the display catches up with the next one.
        getActivity().registerReceiver(mPlayerServiceBroadcastReceiver, new IntentFilter(SoundCloudMusicService.ACTION_PLAYER_BROADCAST));
    }

    private void initView() {
        ((PagesActivity) getActivity()).mTracker.setScreenName("theclub_player");
        ((PagesActivity) getActivity()).mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Title
        ((PagesActivity) getActivity()).setHeader(getString(R.string.menu_theclub), true);

        mShareBtn = (LinearLayout) mRootLayout.findViewById(R.id.player_shareBtn);
        mContBtn = (ToggleButton) mRootLayout.findViewById(R.id.player_contBtn);
        // Both toggles start from the stored preferences, so their checked state matches what
        // their listeners last wrote.
        mContBtn.setChecked(PrefManager.getInstance().isSoundcloudContinuousPlaying());
        mPrevBtn = (ImageView) mRootLayout.findViewById(R.id.player_prevBtn);
        mPlayBtn = (ToggleButton) mRootLayout.findViewById(R.id.player_playBtn);
        mNextBtn = (ImageView) mRootLayout.findViewById(R.id.player_nextBtn);
        mShuffleBtn = (ToggleButton) mRootLayout.findViewById(R.id.player_shuffleBtn);
        mShuffleBtn.setChecked(PrefManager.getInstance().isSoundcloudRandomPlaying());
        mTrackIv = (ImageView) mRootLayout.findViewById(R.id.player_trackIv);
        mArtistTv = (TextView) mRootLayout.findViewById(R.id.player_artistTv);
        mArtistTv.setTypeface(FontManager.getInstance().getTexgyreadventorBoldTypface());
        mTrackTv = (TextView) mRootLayout.findViewById(R.id.player_trackTv);
        mTrackTv.setTypeface(FontManager.getInstance().getTexgyreadventorRegularTypface());
        mDurationTv = (TextView) mRootLayout.findViewById(R.id.player_durationTv);
        mDurationTv.setTypeface(FontManager.getInstance().getTexgyreadventorRegularTypface());
        mLeftTv = (TextView) mRootLayout.findViewById(R.id.player_leftTv);
        mLeftTv.setTypeface(FontManager.getInstance().getTexgyreadventorRegularTypface());
        mProgressSb = (SeekBar) mRootLayout.findViewById(R.id.player_seekBar);
    }

    private void initAction() {
        mPrevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StereoArcadeHelper.playTapSound();
                if (mBound) {
                    mService.processPrevRequest();
                }
            }
        });
        mNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StereoArcadeHelper.playTapSound();
                if (mBound) {
                    mService.processNextRequest();
                }
            }
        });
        // ToggleButton flips its checked state before onClick runs, so isChecked is already the
        // new state. Checked means paused: a tap that checks it pauses, a tap that unchecks it
        // plays, and updateTrackInformation checks it when a stop arrives. When unbound the button
        // still flips but nothing is sent.
        mPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StereoArcadeHelper.playTapSound();
                ToggleButton btn = (ToggleButton) v;
                if (btn.isChecked()) {
                    if (mBound) {
                        mService.processPauseRequest();
                        // The shared track state in SoundCloudManager changes only together with a
                        // request that reached the service.
                        SoundCloudManager.getInstance().setActualTrackState(SoundCloudTrackState.Paused);
                    }
                } else {
                    if (mBound) {
                        mService.processPlayRequest();
                        SoundCloudManager.getInstance().setActualTrackState(SoundCloudTrackState.Playing);
                    }
                }
            }
        });
        mContBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StereoArcadeHelper.playTapSound();
                ToggleButton btn = (ToggleButton) v;
                PrefManager.getInstance().setSoundcloudContinuousPlaying(btn.isChecked());
            }
        });
        mShuffleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StereoArcadeHelper.playTapSound();
                ToggleButton btn = (ToggleButton) v;
                PrefManager.getInstance().setSoundcloudRandomPlaying(btn.isChecked());
            }
        });
        mProgressSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress from updateTrackInformation also fires this callback with fromUser
                // false. Without the filter, every broadcast would send a seek back to the
                // service. progress is in milliseconds, because the max is set to the duration.
                if (fromUser && mBound) {
                    mService.processRewindRequest(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        mShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a Photo of the track image with a SELF privacy setting, so the post is
                // visible just to the user. The name is the current track title.
                Privacy privacy = new Privacy.Builder()
                        .setPrivacySettings(Privacy.PrivacySettings.SELF)
                        .build();

                Photo photo = new Photo.Builder()
                        .setImage(((BitmapDrawable) mTrackIv.getDrawable()).getBitmap())
                        .setName(mTrackTv.getText().toString())
                        .setPrivacy(privacy)
                        .build();

                // Do the publish action
                mSimpleFacebook.publish(photo, false, new OnPublishListener() {

                    @Override
                    public void onException(Throwable throwable) {
                        Toast.makeText(getActivity(), "onException : " + throwable.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFail(String reason) {
                        Toast.makeText(getActivity(), "onFail : " + reason, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onThinking() {
                    }

                    @Override
                    public void onComplete(String response) {
                        Toast.makeText(getActivity(), response, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(mPlayerServiceBroadcastReceiver);
    }

    private BroadcastReceiver mPlayerServiceBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateTrackInformation(intent);
        }
    };

    /**
     * Runs for every player broadcast and sends a PlaySong analytics event once per song, not for
     * every progress update. "duration" is a long and "progress" an int, both in milliseconds; a
     * missing extra reads as 0.
     */
    private void updateTrackInformation(Intent intent) {
        // Every broadcast must carry "id": a missing extra yields null and the equals call throws.
        // The first broadcast of a new id records it and sends the event, and later progress
        // broadcasts for the same id match and send nothing.
        String id = intent.getStringExtra("id");
        if (!id.equals(mPlayedSongId)) {
            mPlayedSongId = id;
            ((PagesActivity) getActivity()).mTracker.send(new HitBuilders.EventBuilder().setCategory("TheClub").setAction("PlaySong").setLabel(id).build());
        }
        String artist = intent.getStringExtra("artist");
        String track = intent.getStringExtra("track");
        // The seek bar max takes the int value of the duration. This is exact up to
        // Integer.MAX_VALUE milliseconds, about 24.8 days.
        Long duration = intent.getLongExtra("duration", 0);
        mArtistTv.setText(artist);
        mTrackTv.setText(track);
        mProgressSb.setMax(duration.intValue());
        // Minutes and the remaining seconds, each at least two digits. For example, 185000 ms
        // gives toMinutes 3 and toSeconds 185 minus 180, so the text is "03:05". Past 99 minutes
        // the field widens: 6000000 ms shows "100:00".
        String durationText = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(duration),
                TimeUnit.MILLISECONDS.toSeconds(duration) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
        mDurationTv.setText(durationText);
        int progress = intent.getIntExtra("progress", 0);
        mProgressSb.setProgress(progress);
        // With duration 185000 and progress 60000, 125000 ms are left, and the label reads
        // "-02:05".
        long leftDuration = duration - progress;
        String leftText = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(leftDuration),
                TimeUnit.MILLISECONDS.toSeconds(leftDuration) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(leftDuration)));
        mLeftTv.setText("-" + leftText);
        // A stop asks the service to stop by starting it with ACTION_STOP and checks the play
        // button, so the next tap sends a play request.
        boolean stopTrack = intent.getBooleanExtra("stop", false);
        if (stopTrack) {
            getActivity().startService(StereoArcadeHelper.createExplicitFromImplicitIntent(getActivity(), new Intent(SoundCloudMusicService.ACTION_STOP)));
            mPlayBtn.setChecked(true);
            // Clearing the id means the next broadcast sends the PlaySong event again, even if it
            // is the same song.
            mPlayedSongId = null;
        }
    }
}
