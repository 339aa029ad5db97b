/*
 * Drives the club's player screen from the album list with the main looper's clock. The tests
 * check the track texts and the seek bar fed by the service, prev, next, shuffle and continuous
 * play, toggles stored in PrefManager, Facebook sharing, unbinding, and returning to a playing
 * track.
 */
package com.draverix.stereoarcade.ui;

import android.app.Instrumentation;
import android.content.Intent;
import android.content.ServiceConnection;
import android.view.KeyEvent;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.draverix.stereoarcade.R;
import com.draverix.stereoarcade.async.SoundCloudMusicService;
import com.draverix.stereoarcade.bl.PrefManager;
import com.draverix.stereoarcade.bl.SoundCloudManager;
import com.draverix.stereoarcade.bo.SoundCloudTrackState;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ClubPlayerTest extends ClubTestBase {

    private void openPlayer(int position) throws Exception {
        openClub();
        // Clicking a row opens the player; the following second lets the screen and the playback
        // state settle.
        mList.performItemClick(mList.getChildAt(position), position, position);
        seconds(1);
    }

    private static void seconds(int s) {
        // Advances the main looper's clock, so timed updates and track ends happen without real
        // waiting.
        ShadowLooper.idleMainLooper(s, TimeUnit.SECONDS);
    }

    private String text(int id) {
        return text(mActivity, id);
    }

    private void click(int id) {
        view(mActivity, id).performClick();
        idle();
    }

    private void seekToEnd() {
        SeekBar seekBar = view(mActivity, R.id.player_seekBar);
        // One DPAD_RIGHT press moves progress by 123000 ms. On the 02:05 track that leaves under
        // two seconds, and the two seconds run afterwards reach the track's end.
        seekBar.setKeyProgressIncrement(123000);
        seekBar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        idle();
        // Confirms that the seek reached the media player, not just the bar.
        assertTrue(mPlayer.getCurrentPosition() > 123000);
        seconds(2);
    }

    @Test
    public void showsTrackAndTimesFromTheServiceBroadcast() throws Exception {
        openPlayer(0);
        assertEquals("Stereo Arcade Club", text(R.id.player_artistTv));
        assertEquals("Neon Corridor", text(R.id.player_trackTv));
        assertEquals("02:05", text(R.id.player_durationTv));
        SeekBar seekBar = view(mActivity, R.id.player_seekBar);
        // Progress is in milliseconds and is under one second right after opening.
        int elapsed = seekBar.getProgress();
        assertTrue(elapsed < 1000);
        seconds(2);
        assertEquals(elapsed + 2000, seekBar.getProgress());
        // 125000 - (elapsed + 2000) lies between 122000 and 123000 ms, which shows as -02:02.
        assertEquals("-02:02", text(R.id.player_leftTv));
    }

    @Test
    public void prevAndNextChangeTrackAndNextIsRandomWithShuffle() throws Exception {
        openPlayer(1);
        click(R.id.player_nextBtn);
        // From position 1, next plays track 2, and after a second its title appears.
        assertPlaying(2);
        seconds(1);
        assertEquals("Midnight Mix", text(R.id.player_trackTv));
        click(R.id.player_prevBtn);
        assertPlaying(1);

        click(R.id.player_shuffleBtn);
        // With shuffle on, the chosen track is random, so only the player state is checked.
        click(R.id.player_nextBtn);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(mPlayer).getState());
        click(R.id.player_shuffleBtn);
        // A random pick keeps the position at 1, so next with shuffle off plays track 2.
        click(R.id.player_nextBtn);
        assertPlaying(2);
    }

    @Test
    public void seekingMovesPlaybackAndTrackEndStopsWithoutContinuous() throws Exception {
        openPlayer(0);
        seekToEnd();
        assertTrue(((ToggleButton) view(mActivity, R.id.player_playBtn)).isChecked());
        Intent started;
        // Services started by the activity are skipped until the stop request. It is then handed
        // to musicService by hand, since Robolectric starts no services.
        do {
            started = shadowOf(mActivity).getNextStartedService();
        } while (!SoundCloudMusicService.ACTION_STOP.equals(started.getAction()));
        // The play toggle stayed checked until now; the stop request leaves the track Stopped and
        // the player idle.
        musicService.onStartCommand(started, 0, 1);
        assertEquals(SoundCloudTrackState.Stopped, SoundCloudManager.getInstance().mActualTrack.state);
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(mPlayer).getState());
    }

    @Test
    public void trackEndGoesOnWithContinuous() throws Exception {
        openPlayer(0);
        // With continuous play on, the end of track 0 starts track 1.
        click(R.id.player_contBtn);
        seekToEnd();
        assertPlaying(1);
    }

    @Test
    public void togglesStartFromAndStoreTheChoices() throws Exception {
        // Choices stored before opening show as checked toggles; clicking each one stores false.
        PrefManager.getInstance().setSoundcloudContinuousPlaying(true);
        PrefManager.getInstance().setSoundcloudRandomPlaying(true);
        openPlayer(0);
        assertTrue(((ToggleButton) view(mActivity, R.id.player_contBtn)).isChecked());
        assertTrue(((ToggleButton) view(mActivity, R.id.player_shuffleBtn)).isChecked());
        click(R.id.player_contBtn);
        click(R.id.player_shuffleBtn);
        assertFalse(PrefManager.getInstance().isSoundcloudContinuousPlaying());
        assertFalse(PrefManager.getInstance().isSoundcloudRandomPlaying());
    }

    @Test
    public void sharePublishesThroughFacebookAndShowsTheAnswer() throws Exception {
        openPlayer(0);
        click(R.id.player_shareBtn);
        // Without a Facebook session, sharing shows the failure text; after login, the answer from
        // StubServers is shown.
        assertEquals("onFail : not logged in", ShadowToast.getTextOfLatestToast());
        logInToFacebook();
        click(R.id.player_shareBtn);
        assertEquals("post-1", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingThePlayerUnbindsAlsoAfterTheServiceWentAway() throws Exception {
        openPlayer(0);
        List<ServiceConnection> bound = shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections();
        // The player's connection is the one bound last; calling onServiceDisconnected acts as if
        // the service went away before the screen closes.
        ServiceConnection player = bound.get(bound.size() - 1);
        player.onServiceDisconnected(null);
        mActivity.onBackPressed();
        idle();
        // Leaving the player must still unbind that connection.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().contains(player));
    }

    @Test
    public void aTapAfterReturningPlaysAndRestartingTheScreenGoesOnWithTheTrack() throws Exception {
        openPlayer(0);
        mActivity.onBackPressed();
        idle();
        // Going back rebuilds the album list, which fills on a background thread, hence the await
        // for three rows.
        mList = view(mActivity, R.id.club_albumlistView);
        await(() -> mList.getChildCount() == 3);
        mList.performItemClick(mList.getChildAt(2), 2, 2);
        seconds(2);
        assertPlaying(2);

        // A pause, stop, restart, start and resume cycle on the same activity must keep track 2
        // and its position of at least one second, not restart it.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(mActivity);
        instrumentation.callActivityOnStop(mActivity);
        instrumentation.callActivityOnRestart(mActivity);
        instrumentation.callActivityOnStart(mActivity);
        instrumentation.callActivityOnResume(mActivity);
        idle();
        assertPlaying(2);
        assertTrue(mPlayer.getCurrentPosition() >= 1000);
    }
}
