/*
 * Exercises the club page: the cover flow of playlists, the track list under it, play and pause
 * from a row's button, and opening the player by tapping a row. It also covers a playlist without
 * artwork and leaving the page while its network request is still held. mList, mActivity and
 * mPlayer are inherited from ClubTestBase and are used after openClub. The click helpers idle
 * after each click, so the icon and player-state checks see its effect.
 */
package com.draverix.stereoarcade.ui;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.draverix.stereoarcade.ApplicationObject;
import com.draverix.stereoarcade.R;
import com.draverix.stereoarcade.bl.SoundCloudManager;
import com.draverix.stereoarcade.bo.EPages;
import com.draverix.stereoarcade.bo.SoundCloudTrackState;
import com.draverix.stereoarcade.bo.SoundcloudPlaylist;
import com.draverix.stereoarcade.ui.adapter.SoundCloudPlaylistAdapter;
import com.draverix.stereoarcade.ui.view.FancyCoverFlow;
import com.squareup.okhttp.Interceptor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.PAUSED;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

public class TheClubTest extends ClubTestBase {

    /**
     * Reads which drawable resource the row's play/pause image was created from. This lets the
     * tests tell icon_play from icon_pause without comparing bitmaps.
     */
    private int icon(int position) {
        return shadowOf(((ImageView) mList.getChildAt(position).findViewById(R.id.list_item_playPause)).getDrawable()).getCreatedFromResId();
    }

    private void clickPlayBtn(int position) {
        mList.getChildAt(position).findViewById(R.id.list_item_track_playBtn).performClick();
        idle();
    }

    private void tap(int position) {
        mList.performItemClick(mList.getChildAt(position), position, position);
        idle();
    }

    @Test
    public void coverFlowShowsPlaylistsAndSelectedPlaylistsTracks() throws Exception {
        openClub();
        FancyCoverFlow flow = view(mActivity, R.id.club_fancyCoverFlow);
        View cover = flow.getSelectedView();
        assertEquals("Friday Warm-up", text(cover, R.id.page_playlistTitleTv));
        assertEquals("3", text(cover, R.id.page_playlistCountTv));
        await(() -> ((ImageView) cover.findViewById(R.id.page_playlistCoverIv)).getDrawable() != null);
        assertEquals("Neon Corridor", text(mList.getChildAt(0), R.id.list_item_track_nameTv));
        assertEquals("02:05", text(mList.getChildAt(0), R.id.list_item_track_durationTv));
        // 62:05 for the third track shows that lengths of an hour or more keep counting minutes
        // instead of gaining an hours field.
        assertEquals("62:05", text(mList.getChildAt(2), R.id.list_item_track_durationTv));

        flow.setSelection(1);
        idle();
        assertEquals("Late Night Deep", text(flow.getSelectedView(), R.id.page_playlistTitleTv));
        // The child count drops from 3 to 2, so selecting another cover replaces the track rows
        // rather than adding to them. The manager's own track list is expected to follow the
        // selection as well.
        assertEquals(2, mList.getChildCount());
        assertEquals("Last Call", text(mList.getChildAt(1), R.id.list_item_track_nameTv));
        assertEquals("03:19", text(mList.getChildAt(1), R.id.list_item_track_durationTv));
        assertEquals("Last Call", SoundCloudManager.getInstance().getTrackList().get(1).getTitle());
    }

    @Test
    public void playButtonPlaysPausesAndResumesThenTapOpensPlayerWithoutRestart() throws Exception {
        openClub();
        clickPlayBtn(0);
        assertPlaying(0);
        assertEquals(R.drawable.icon_pause, icon(0));
        assertEquals(R.drawable.icon_play, icon(1));

        // A second press on the same row pauses rather than stops, and the manager marks its
        // current track Paused.
        clickPlayBtn(0);
        assertEquals(PAUSED, shadowOf(mPlayer).getState());
        assertEquals(SoundCloudTrackState.Paused, SoundCloudManager.getInstance().mActualTrack.state);
        assertEquals(R.drawable.icon_play, icon(0));

        // A third press resumes: the player is STARTED again and the pause icon is back.
        clickPlayBtn(0);
        assertEquals(STARTED, shadowOf(mPlayer).getState());
        assertEquals(R.drawable.icon_pause, icon(0));

        // Lets one second of playback pass on the main looper. The position check after the tap
        // relies on this: at least 1000 ms shows the player page took over the running track
        // instead of restarting it at zero.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tap(0);
        assertEquals(EPages.THECLUBPLAYER, mActivity.mCurrentPage);
        assertPlaying(0);
        assertTrue(mPlayer.getCurrentPosition() >= 1000);
    }

    @Test
    public void tappingATrackOpensThePlayerOnIt() throws Exception {
        openClub();
        // Tapping a row that was never played opens the player and starts that row's track, here
        // the third.
        tap(2);
        assertEquals(EPages.THECLUBPLAYER, mActivity.mCurrentPage);
        assertPlaying(2);
        assertNotNull(view(mActivity, R.id.player_seekBar));
    }

    @Test
    public void playlistWithoutCoverArtShowsNoCover() throws Exception {
        SoundcloudPlaylist playlist = new SoundcloudPlaylist();
        playlist.title = "No Cover";
        // The adapter is built directly with one playlist that has only a title, so its cover view
        // is made without any artwork.
        View page = new SoundCloudPlaylistAdapter(openPage(EPages.THECLUB), Collections.singletonList(playlist))
                .getCoverFlowItem(0, null, null);
        assertEquals("No Cover", text(page, R.id.page_playlistTitleTv));
        assertNull(((ImageView) page.findViewById(R.id.page_playlistCoverIv)).getDrawable());
    }

    @Test
    public void leavingBeforeThePlaylistsArriveIsHarmless() throws Exception {
        Semaphore left = new Semaphore(0);
        // Every request through the app's shared client blocks on the semaphore until a permit is
        // released. This holds the answer back while the activity is created and destroyed.
        Interceptor holdPlaylists = chain -> {
            left.acquireUninterruptibly();
            return chain.proceed(chain.request());
        };
        ApplicationObject.getClient().interceptors().add(holdPlaylists);
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PagesActivity.class);
            EPages.THECLUB.attachTo(intent);
            // Runs the whole lifecycle up to destroy while the request is still blocked, so its
            // answer can only come after the page is gone.
            Robolectric.buildActivity(PagesActivity.class, intent).setup().pause().stop().destroy();
            idle();
            left.release();
            // The playlists' answer is the next task for the main looper.
            for (int i = 0; i < 1000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
                Thread.sleep(10);
            }
            idle();
        } finally {
            // A second release makes sure no request is left blocked if the body failed before its
            // own release. Removing the interceptor leaves the shared client as it was for later
            // tests.
            left.release();
            ApplicationObject.getClient().interceptors().remove(holdPlaylists);
        }
    }
}
