// Stand-in for the YouTube player API's YouTubePlayerSupportFragment: initializes at once and its view,
// a TextView, shows the id of the video it was asked to load. Not the real library.
package com.google.android.youtube.player;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
    private TextView mVideoTv;
    private String mVideoId;
    private boolean mPaused;

    private final YouTubePlayer mPlayer = new YouTubePlayer() {
        @Override
        public void loadVideo(String videoId) {
            mVideoId = videoId;
            mPaused = false;
            show();
        }

        @Override
        public void pause() {
            mPaused = true;
            show();
        }
    };

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    public void initialize(String apiKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, mPlayer, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mVideoTv = new TextView(inflater.getContext());
        mVideoTv.setTextColor(Color.WHITE);
        mVideoTv.setGravity(Gravity.CENTER);
        show();
        return mVideoTv;
    }

    // loadVideo may come before the view exists; the id is shown once it does.
    private void show() {
        if (mVideoTv != null && mVideoId != null) {
            mVideoTv.setText(mPaused ? "Paused " + mVideoId : mVideoId);
        }
    }
}
