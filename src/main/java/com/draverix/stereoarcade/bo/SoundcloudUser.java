/*
 * Holds a SoundCloud user's id and username.
 */
package com.draverix.stereoarcade.bo;

public class SoundcloudUser {
    private String id;
    public String username;
}
