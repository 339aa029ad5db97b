/*
 * Keeps the shared track list and the currently selected track, and steps through the list
 * forwards, backwards or at random. Selecting a track writes its state field and stores it as
 * mActualTrack, so the track object inside the list itself is changed. mTrackPosition starts at -1
 * and is moved by playPosition, prevTrack and nextTrack; getRandomTrack leaves it alone.
 */
package com.draverix.stereoarcade.bl;

import com.draverix.stereoarcade.bo.SoundCloudTrackState;
import com.draverix.stereoarcade.bo.SoundcloudTrack;
import com.draverix.stereoarcade.logger.ILogger;
import com.draverix.stereoarcade.logger.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SoundCloudManager {
    private static final ILogger LOG = Logger.getLogger(SoundCloudManager.class);
    private static SoundCloudManager mInstance;

    private List<SoundcloudTrack> mTrackList;
    public SoundcloudTrack mActualTrack;
    Random mRandom;

    int mTrackPosition;

    public SoundCloudManager() {
        mTrackPosition = -1;
        mTrackList = new ArrayList<SoundcloudTrack>();

        mRandom = new Random();
    }

    public static SoundCloudManager getInstance() {
        if (mInstance == null) {
            mInstance = new SoundCloudManager();
        }

        return mInstance;
    }

    public void setTrackList(List<SoundcloudTrack> list) {
        // The list is copied, so later changes to the caller's list don't reach this manager.
        mTrackList = new ArrayList<SoundcloudTrack>(list);
    }

    public boolean isActualTrack(int pos) {
        SoundcloudTrack track = mTrackList.get(pos);

        return mActualTrack != null && mActualTrack.getId() == track.getId();
    }

    public void setActualTrack(int pos, SoundCloudTrackState state) {
        mActualTrack = mTrackList.get(pos);
        mActualTrack.state = state;
    }

    public void setActualTrack(SoundcloudTrack track, SoundCloudTrackState state) {
        mActualTrack = track;
        mActualTrack.state = state;
    }

    public void setActualTrackState(SoundCloudTrackState state) {
        mActualTrack.state = state;
    }

    public List<SoundcloudTrack> getTrackList() {
        return mTrackList;
    }

    public SoundcloudTrack playPosition(int position) {
        // Only records the position; it does not set the actual track or its state.
        mTrackPosition = position;

        return mTrackList.get(position);
    }

    public int prevTrack() {
        mTrackPosition--;

        // Position 0 and any value outside the list take the else branch and land on track 0, e.g.
        // stepping back from 0 gives -1, which becomes 0.
        if (mTrackPosition > 0 && mTrackPosition < mTrackList.size()) {
            SoundcloudTrack track = mTrackList.get(mTrackPosition);
            setActualTrack(track, SoundCloudTrackState.Playing);
        }
        else {
            SoundcloudTrack track = mTrackList.get(0);
            setActualTrack(track, SoundCloudTrackState.Playing);

            mTrackPosition = 0;
        }

        return mTrackPosition;
    }

    public int nextTrack() {
        mTrackPosition++;
        // wrap around to the first track
        if (mTrackPosition >= SoundCloudManager.getInstance().getTrackList().size()) {
            mTrackPosition = 0;
        }

        setActualTrack(mTrackList.get(mTrackPosition), SoundCloudTrackState.Playing);

        return mTrackPosition;
    }

    public SoundcloudTrack getRandomTrack() {
        // nextInt throws on an empty list because its bound must be positive.
        SoundcloudTrack track = mTrackList.get(mRandom.nextInt(mTrackList.size()));
        setActualTrack(track, SoundCloudTrackState.Playing);

        return track;
    }

    public SoundcloudTrack getNextTrack() {
        // nextTrack already marks the track as playing; this method returns the track object
        // instead of its index.
        int pos = nextTrack();
        SoundcloudTrack track = mTrackList.get(pos);
        setActualTrack(track, SoundCloudTrackState.Playing);

        return track;
    }
}
