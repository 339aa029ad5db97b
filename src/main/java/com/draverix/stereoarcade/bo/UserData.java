/*
 * Groups a user token, a count of actual entries and a Coupon.
 */
package com.draverix.stereoarcade.bo;

public class UserData {
    public String token;
    public int actualEntries;
    public Coupon coupon;
}
