package com.valnonor.sdk.domain;

import java.util.List;

/**
 * Pay methods and balances: ttb platform coin, djq voucher, starcoin, flb welfare coin;
 * by_coupon 1 when coupons may be used with the bonus.
 */
public class PayListResult {
    private int by_coupon;
    private double flb;
    private double ttb;
    private double djq;
    private double starcoin;
    private List<DataBean> data;

    public int getBy_coupon() {
        return by_coupon;
    }

    public double getFlb() {
        return flb;
    }

    public double getTtb() {
        return ttb;
    }

    public double getDjq() {
        return djq;
    }

    public double getStarcoin() {
        return starcoin;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One pay method: z its id (1 平台币, 2 代金券, 10 星币, 3 支付宝, 22 微信), b its name, dg 1 when it has the bonus.
     */
    public static class DataBean {
        private int z;
        private String b;
        private int dg;
        private String balance;

        public int getZ() {
            return z;
        }

        public String getB() {
            return b;
        }

        public int getDg() {
            return dg;
        }

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }
    }
}
