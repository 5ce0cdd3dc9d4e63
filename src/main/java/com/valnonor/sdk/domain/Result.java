/*
 * Code and message answer, used by setRole and addTrumpet.
 */
package com.valnonor.sdk.domain;

public class Result {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
