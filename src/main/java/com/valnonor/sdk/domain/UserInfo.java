package com.valnonor.sdk.domain;

/**
 * The logged-in user, filled from the server's login answer.
 */
public class UserInfo {
    public String username;
    public String trumpetusername;
    /** The session's pay rates: discount for 微信/支付宝, discount2 with 补贴 (1 when the server sends none). */
    public double discount = 1;
    public double discount2 = 1;
}
