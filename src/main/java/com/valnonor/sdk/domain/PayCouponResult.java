/*
 * Holds the coupons the server offers for one price, from getAvailableCoupon.
 */
package com.valnonor.sdk.domain;

import java.util.List;

public class PayCouponResult {
    private List<DeductionInfo> data;

    public List<DeductionInfo> getData() {
        return data;
    }
}
