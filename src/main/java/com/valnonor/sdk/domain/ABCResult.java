package com.valnonor.sdk.domain;

/**
 * a: "1" on success; b: the server's message; c: the claimed code.
 */
public class ABCResult {
    private String a;
    private String b;
    private String c;

    public String getA() {
        return a;
    }

    public String getB() {
        return b;
    }

    public String getC() {
        return c;
    }
}
