package com.valnonor.sdk.domain;

/**
 * a: "1" when the login is accepted; b: the server's message; c: the session's user.
 */
public class LoginResult {
    private String a;
    private String b;
    private UserInfo c;

    public String getA() {
        return a;
    }

    public String getB() {
        return b;
    }

    public UserInfo getC() {
        return c;
    }
}
