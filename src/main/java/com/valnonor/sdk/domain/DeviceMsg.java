/*
 * Holds the device id ValnonorSDKManager reads from ANDROID_ID into imeil.
 */
package com.valnonor.sdk.domain;

public class DeviceMsg {
    public String imeil;
}
