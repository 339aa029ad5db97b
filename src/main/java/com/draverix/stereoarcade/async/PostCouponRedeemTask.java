/*
 * Sends a redemption for the coupon id given at construction and reports the connector's Boolean
 * answer to onSuccess.
 */
package com.draverix.stereoarcade.async;

import com.draverix.stereoarcade.bc.ServerConnector;

public abstract class PostCouponRedeemTask extends ServerTask<Void, Boolean> {
    private final int mCouponId;

    public PostCouponRedeemTask(int couponId) {
        mCouponId = couponId;
    }

    @Override
    protected Boolean call(Void... params) {
        return ServerConnector.getInstance().postCouponRedeem(mCouponId);
    }
}
