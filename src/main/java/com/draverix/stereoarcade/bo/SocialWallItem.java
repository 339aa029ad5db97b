/*
 * Serializable social wall post whose int type is turned into an ESocialType.
 */
package com.draverix.stereoarcade.bo;

import java.io.Serializable;

public class SocialWallItem implements Serializable {
    public int id;
    public String name;
    public int date;
    public String image;
    public int type;
    public String message;

    public ESocialType getSocialType(){
        switch ( type ){
            case 0:
                return ESocialType.FACEBOOK;
            case 1:
                return ESocialType.TWITTER;
            case 2:
                return ESocialType.INSTAGRAM;
        }

        // Any type other than 0, 1 or 2, such as 5, falls back to FACEBOOK.
        return ESocialType.FACEBOOK;
    }
}
