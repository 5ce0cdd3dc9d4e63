package com.valnonor.sdk.domain;

public class LoginErrorMsg {
    public int code;
    public String msg;

    /**
     * The aggregator hands this object on as the failure's text.
     */
    @Override
    public String toString() {
        return msg;
    }
}
