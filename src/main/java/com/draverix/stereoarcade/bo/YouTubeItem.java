/*
 * Video record with title, id, image URL, view count and duration strings that default to "0".
 */
package com.draverix.stereoarcade.bo;

public class YouTubeItem {
    public String title;
    public String videoId;
    public String imageUrl;
    public String hours = "0";
    public String minutes = "0";
    public String seconds = "0";
    public String week;
    public long viewsCount;
}
