package com.valnonor.sdk.domain;

/**
 * The logged-in user, filled from the server's login answer.
 */
public class UserInfo {
    public String username;
    public String trumpetusername;
}
