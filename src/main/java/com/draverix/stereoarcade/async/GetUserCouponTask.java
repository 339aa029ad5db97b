/*
 * Fetches the user's coupons in the background and returns the connector's list as it is, without
 * copying it.
 */
package com.draverix.stereoarcade.async;

import com.draverix.stereoarcade.bc.ServerConnector;
import com.draverix.stereoarcade.bo.CouponData;

import java.util.List;

public abstract class GetUserCouponTask extends ServerTask<Void, List<CouponData>> {

    @Override
    protected List<CouponData> call(Void... params) {
        return ServerConnector.getInstance().getUserCoupon();
    }
}
