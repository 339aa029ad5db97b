/*
 * Names the navigable screens and carries one between activities as its ordinal stored in an
 * Intent extra.
 */
package com.draverix.stereoarcade.bo;

import android.content.Intent;

public enum EPages {
    THECLUB,
	THECLUBPLAYER,
    THEPUB,
    ARCADE,
    EVENTS,
    EVENTS_DETAIL,
    SOCIALWALL,
    SOCIALWALL_DETAIL,
    RESERVETABLE,
    ABOUTUS,
	MYPROFILE,
	LOGIN,
    VIPPASS,
    COUPON,
    TUTORIAL;

    public void attachTo(Intent intent) {
        intent.putExtra("NAVI_PARAM", ordinal());
    }

    public static EPages detachFrom(Intent intent) {
        if(!intent.hasExtra("NAVI_PARAM")) {
            throw new IllegalStateException();
        }
        // Ordinals are stored, so reordering the constants changes which page an existing intent
        // decodes to.
        return values()[intent.getIntExtra("NAVI_PARAM", -1)];
    }
}
