package com.valnonor.sdk.domain;

/**
 * Hears a logout started from the float window.
 */
public interface OnLogoutListener {
    void logoutSuccess(LogoutcallBack logoutcallBack);

    void logoutError(LogoutErrorMsg logoutErrorMsg);
}
