/*
 * Holds a playlist's id, title, track count, artwork URL and its tracks.
 */
package com.draverix.stereoarcade.bo;

import java.util.ArrayList;

public class SoundcloudPlaylist {
    public String id;
    public String title;
    public int track_count;
    public String artwork_url;
    public ArrayList<SoundcloudTrack> tracks;
}
