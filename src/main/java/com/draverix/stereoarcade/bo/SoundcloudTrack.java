package com.draverix.stereoarcade.bo;

/**
 * A track of the SoundCloud API; duration is in milliseconds. state is set by SoundCloudManager.
 */
public class SoundcloudTrack {
    public long id;
    public String title;
    public long duration;
    public String stream_url;
    public String artwork_url;
    public SoundcloudUser user;
    public SoundCloudTrackState state;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public long getDuration() {
        return duration;
    }
}
