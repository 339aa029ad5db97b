/*
 * Checks next, previous and random track choice on the SoundCloudManager singleton over three
 * tracks. Each track's id equals its position, so a returned position can be compared directly
 * with the id of mActualTrack.
 */
package com.draverix.stereoarcade.bl;

import com.draverix.stereoarcade.AppTestBase;
import com.draverix.stereoarcade.bo.SoundCloudTrackState;
import com.draverix.stereoarcade.bo.SoundcloudTrack;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class SoundCloudManagerTest extends AppTestBase {
    private SoundCloudManager mManager;

    /**
     * JUnit runs AppTestBase.resetApp first, which clears SoundCloudManager's static fields, so
     * getInstance here returns a manager without earlier tracks.
     */
    @Before
    public void setTracks() {
        List<SoundcloudTrack> tracks = new ArrayList<SoundcloudTrack>();
        for (int i = 0; i < 3; i++) {
            SoundcloudTrack track = new SoundcloudTrack();
            track.id = i;
            tracks.add(track);
        }
        mManager = SoundCloudManager.getInstance();
        mManager.setTrackList(tracks);
    }

    private void assertActual(int id) {
        // Checks both which track is current and that its state was set to Playing.
        assertEquals(id, mManager.mActualTrack.getId());
        assertEquals(SoundCloudTrackState.Playing, mManager.mActualTrack.state);
    }

    @Test
    public void nextStartsAtTheFirstAndWrapsFromTheLast() {
        // Before anything has played, next starts at position 0.
        assertEquals(0, mManager.nextTrack());
        mManager.playPosition(2);
        // From the last position, 2, next wraps around to 0.
        assertEquals(0, mManager.nextTrack());
        assertActual(0);
    }

    @Test
    public void prevClampsAtTheFirst() {
        mManager.playPosition(2);
        assertEquals(1, mManager.prevTrack());
        assertActual(1);
        assertEquals(0, mManager.prevTrack());
        // At position 0, prev stays at 0 instead of wrapping.
        assertEquals(0, mManager.prevTrack());
        assertActual(0);
    }

    @Test
    public void randomKeepsThePosition() {
        mManager.playPosition(1);
        SoundcloudTrack track = mManager.getRandomTrack();
        assertSame(track, mManager.mActualTrack);
        assertTrue(mManager.getTrackList().contains(track));
        // The random pick plays a track without moving the position, so next goes from 1 to 2.
        assertEquals(2, mManager.nextTrack());
    }
}
