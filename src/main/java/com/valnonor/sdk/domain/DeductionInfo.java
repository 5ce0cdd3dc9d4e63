package com.valnonor.sdk.domain;

/**
 * A coupon for the pay screen; av "1" when it can be used for this order.
 */
public class DeductionInfo {
    private String id;
    private String coupon_money;
    private String av;

    public String getId() {
        return id;
    }

    public String getCoupon_money() {
        return coupon_money;
    }

    public String getAv() {
        return av;
    }
}
