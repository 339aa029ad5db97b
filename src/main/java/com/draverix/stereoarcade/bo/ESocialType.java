/*
 * The three social networks that SocialWallItem maps its int type onto.
 */
package com.draverix.stereoarcade.bo;

public enum ESocialType {
	FACEBOOK,
	TWITTER,
	INSTAGRAM
}
