package com.valnonor.sdk.domain;

/**
 * z: 1 when the SMS code was sent; d: the server's message.
 */
public class ZBCResult {
    private int z;
    private String d;

    public int getZ() {
        return z;
    }

    public String getD() {
        return d;
    }
}
