/*
 * Serializable coupon record: numeric id, int expiration date, name, color and two image strings.
 */
package com.draverix.stereoarcade.bo;

import java.io.Serializable;

public class CouponData implements Serializable {
    public int couponId;
    public int expirationDate;
    public String name;
    public String color;
    public String image;
    public String imageSmallSize;
}
