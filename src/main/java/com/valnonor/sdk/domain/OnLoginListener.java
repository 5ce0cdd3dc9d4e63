package com.valnonor.sdk.domain;

/**
 * Hears the result of the login screen.
 */
public interface OnLoginListener {
    void loginSuccess(LogincallBack logincallBack);

    void loginError(LoginErrorMsg loginErrorMsg);
}
