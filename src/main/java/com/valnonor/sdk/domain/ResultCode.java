package com.valnonor.sdk.domain;

import org.json.JSONObject;

/**
 * Answer of a payment: code 1 success (for Alipay/WeChat: data holds the order string / H5 URL),
 * 11 paid at once, anything else a failure; msg and data carry the server's text.
 */
public class ResultCode {
    public int code;
    public String msg;
    public String data;

    public void parsePayJson(JSONObject json) {
        code = json.optInt("code");
        msg = json.optString("msg");
        data = json.optString("data");
    }

    public void parseAlipayJson(JSONObject json) {
        parsePayJson(json);
    }
}
