/*
 * Mutable pair of channel code and SDK code. The channel keeps the instance passed to start and
 * overwrites both fields through setSdkCode, so every holder of the same reference sees the
 * change.
 */
package com.weltania.android.bean;

/**
 * 渠道状态：宿主配置的渠道码与 SDK 码，渠道的 setSdkCode 会写回这里。
 */
public class WeltaNiaState {
    private String channelCode;
    private String sdkCode;

    /**
     * No checks are made: null codes are stored as given.
     */
    public WeltaNiaState(String channelCode, String sdkCode) {
        this.channelCode = channelCode;
        this.sdkCode = sdkCode;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getSdkCode() {
        return sdkCode;
    }

    public void setSdkCode(String sdkCode) {
        this.sdkCode = sdkCode;
    }
}
