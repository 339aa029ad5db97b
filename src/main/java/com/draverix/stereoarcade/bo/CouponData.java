package com.draverix.stereoarcade.bo;

/**
 * Plain data holder. expirationDate is kept as an int, not a date type.
 */
public class CouponData {
    public int couponId;
    public int expirationDate;
    public String name;
    public String color;
    public String image;
    public String imageSmallSize;
}
