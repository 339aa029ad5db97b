/*
 * Test base that opens the club page, waits for its three track rows, and registers each track's
 * stream address with the media player shadow under that track's duration. Subclasses call
 * openClub first. After that, track, source and assertPlaying read the shared track list and the
 * activity that openClub stored.
 */
package com.draverix.stereoarcade.ui;

import android.media.MediaPlayer;
import android.widget.ListView;

import com.draverix.stereoarcade.AppTestBase;
import com.draverix.stereoarcade.R;
import com.draverix.stereoarcade.bl.SoundCloudManager;
import com.draverix.stereoarcade.bo.EPages;
import com.draverix.stereoarcade.bo.SoundcloudTrack;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opens The Club with its three tracks streamable, and keeps the player that the music service creates.
 */
public abstract class ClubTestBase extends AppTestBase {
    protected MediaPlayer mPlayer;
    protected PagesActivity mActivity;
    protected ListView mList;

    protected void openClub() throws Exception {
        // Registered before the page opens so that a player created while the page sets up is
        // caught in mPlayer. Each later player replaces the earlier one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayer = player);
        mActivity = openPage(EPages.THECLUB);
        mList = view(mActivity, R.id.club_albumlistView);
        await(() -> mList.getChildCount() == 3);
        for (int i = 0; i < 3; i++) {
            // The second MediaInfo argument is the simulated preparation delay, here zero. The
            // track duration is narrowed to int.
            ShadowMediaPlayer.addMediaInfo(source(i), new ShadowMediaPlayer.MediaInfo((int) track(i).duration, 0));
        }
    }

    protected static SoundcloudTrack track(int position) {
        return SoundCloudManager.getInstance().getTrackList().get(position);
    }

    protected DataSource source(int position) {
        // This must equal the exact address the app gives the player, query string included, or
        // the data-source check in assertPlaying fails. It needs openClub to have set mActivity.
        return DataSource.toDataSource(track(position).stream_url + "?client_id=" + mActivity.getString(R.string.soundcloud_client_id));
    }

    protected void assertPlaying(int position) {
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mPlayer).getState());
        assertEquals(source(position), shadowOf(mPlayer).getDataSource());
    }
}
