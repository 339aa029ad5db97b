/*
 * Serializable event record: id, name, image, description, int date and int venue.
 */
package com.draverix.stereoarcade.bo;

import java.io.Serializable;

public class EventItem implements Serializable {
    public int id;
    public String name;
    public String image;
    public String description;
    public int date;
    public int venue;
}
