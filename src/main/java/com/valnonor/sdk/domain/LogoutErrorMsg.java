/*
 * Empty object for logoutError; it carries no details of the failure.
 */
package com.valnonor.sdk.domain;

public class LogoutErrorMsg {
}
