/*
 * Plain holder for a coupon's id, description text and integer type.
 */
package com.draverix.stereoarcade.bo;

public class Coupon {
    public String id;
    public String desc;
    public int type;
}
