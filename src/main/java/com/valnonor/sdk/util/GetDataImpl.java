/*
 * Builds each SDK server request: a map of form fields, mostly started from the current session's
 * shared fields, is posted by NetUtil to a path under one base URL, and the answer is parsed into
 * the callback's type and delivered there. login and setPass go through requestEncrypt, pay and
 * payForInner through NetUtil.pay, and the rest through request. The class also holds gzip helpers
 * for byte bodies.
 */
package com.valnonor.sdk.util;

import android.content.Context;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.domain.ActivityResult;
import com.valnonor.sdk.domain.AuthResult;
import com.valnonor.sdk.domain.CouponResult;
import com.valnonor.sdk.domain.FloatTrumpetResult;
import com.valnonor.sdk.domain.GiftBean;
import com.valnonor.sdk.domain.LoginResult;
import com.valnonor.sdk.domain.OrderInfo;
import com.valnonor.sdk.domain.PayCouponResult;
import com.valnonor.sdk.domain.PayListResult;
import com.valnonor.sdk.domain.Result;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.domain.RoleInfo;
import com.valnonor.sdk.domain.UserCencerResult;
import com.valnonor.sdk.domain.ZBCResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * The SDK server's requests. The server's base URL is the system property valnonor.server.
 */
public class GetDataImpl {
    private static GetDataImpl instance;

    /**
     * The Context is not used; all callers share one lazily made instance, and synchronized keeps
     * two threads from each making one.
     */
    public static synchronized GetDataImpl getInstance(Context context) {
        if (instance == null) {
            instance = new GetDataImpl();
        }
        return instance;
    }

    private static String url(String path) {
        return System.getProperty("valnonor.server", "http://api.sdk-host.example") + path;
    }

    /** The session's fields: user, sub-account, game, app and agent. */
    private static Map<String, Object> params() {
        // A new map each call, read from ValnonorSDKAppService at that moment, so a request sent
        // after logout carries the emptied UserInfo's null username; callers add their own keys to
        // it.
        Map<String, Object> params = new HashMap<>();
        params.put("c", ValnonorSDKAppService.userinfo.username);
        params.put("tr", ValnonorSDKAppService.userinfo.trumpetusername);
        params.put("f", ValnonorSDKAppService.gameid);
        params.put("j", ValnonorSDKAppService.appid);
        params.put("k", ValnonorSDKAppService.agentid);
        return params;
    }

    public void login(String username, String password, ValnonorCallback<LoginResult> callback) {
        Map<String, Object> params = params();
        params.put("username", username);
        params.put("password", password);
        params.put("h", ValnonorSDKAppService.dm.imeil);
        // Sent through requestEncrypt like setPass; the other calls here, which carry no password,
        // use request.
        NetUtil.getInstance().requestEncrypt(url("/sdkapi/login"), params, callback);
    }

    public void setRole(RoleInfo role, ValnonorCallback<Result> callback) {
        Map<String, Object> params = params();
        params.put("roleid", role.getId());
        params.put("rolename", role.getName());
        params.put("rolelevel", role.getLevel());
        params.put("serverid", role.getServerId());
        params.put("servername", role.getServerName());
        // Each of the role's five values is sent as given; the role itself is not stored here.
        NetUtil.getInstance().request(url("/sdkapi/role"), params, callback);
    }

    public void getMainData(ValnonorCallback<UserCencerResult> callback) {
        NetUtil.getInstance().request(url("/sdkapi/main"), params(), callback);
    }

    public void getAuth(ValnonorCallback<AuthResult> callback) {
        NetUtil.getInstance().request(url("/sdkapi/auth"), params(), callback);
    }

    public void getCouponList(ValnonorCallback<CouponResult> callback) {
        NetUtil.getInstance().request(url("/sdkapi/coupons"), params(), callback);
    }

    public void getCoupon(String id, ValnonorCallback<ABCResult> callback) {
        Map<String, Object> params = params();
        params.put("id", id);
        NetUtil.getInstance().request(url("/sdkapi/coupon"), params, callback);
    }

    public void getEvents(int page, ValnonorCallback<ActivityResult> callback) {
        Map<String, Object> params = params();
        params.put("page", page);
        NetUtil.getInstance().request(url("/sdkapi/events"), params, callback);
    }

    /**
     * The answer is handed to the callback as a String, since its type argument is String.
     */
    public void getRebate(ValnonorCallback<String> callback) {
        NetUtil.getInstance().request(url("/sdkapi/rebate"), params(), callback);
    }

    /**
     * The callback's type List<GiftBean> stays generic in mType, so the answer can be parsed as a
     * list.
     */
    public void getGiftList(int type, ValnonorCallback<List<GiftBean>> callback) {
        Map<String, Object> params = params();
        params.put("type", type);
        NetUtil.getInstance().request(url("/sdkapi/gifts"), params, callback);
    }

    public void getGift(String id, ValnonorCallback<ABCResult> callback) {
        Map<String, Object> params = params();
        params.put("id", id);
        NetUtil.getInstance().request(url("/sdkapi/gift"), params, callback);
    }

    public void getPasswordYzm(ValnonorCallback<ZBCResult> callback) {
        NetUtil.getInstance().request(url("/sdkapi/sms"), params(), callback);
    }

    public void setPass(String oldPassword, String newPassword, String yzm, ValnonorCallback<ABCResult> callback) {
        Map<String, Object> params = params();
        params.put("old", oldPassword);
        params.put("new", newPassword);
        params.put("yzm", yzm);
        // The old and new passwords and the SMS code from getPasswordYzm go through requestEncrypt
        // together.
        NetUtil.getInstance().requestEncrypt(url("/sdkapi/password"), params, callback);
    }

    public void setNickname(String nickname, ValnonorCallback<ABCResult> callback) {
        Map<String, Object> params = params();
        params.put("nickname", nickname);
        NetUtil.getInstance().request(url("/sdkapi/nickname"), params, callback);
    }

    public void getTrumpets(boolean recycle, ValnonorCallback<FloatTrumpetResult> callback) {
        Map<String, Object> params = params();
        // The boolean is sent as 1 or 0 rather than as true or false.
        params.put("recycle", recycle ? 1 : 0);
        NetUtil.getInstance().request(url("/sdkapi/trumpets"), params, callback);
    }

    public void addTrumpet(String name, ValnonorCallback<Result> callback) {
        Map<String, Object> params = params();
        params.put("name", name);
        NetUtil.getInstance().request(url("/sdkapi/trumpet/add"), params, callback);
    }

    public void setTrumpetName(String username, String name, ValnonorCallback<ABCResult> callback) {
        Map<String, Object> params = params();
        params.put("username", username);
        params.put("name", name);
        NetUtil.getInstance().request(url("/sdkapi/trumpet/name"), params, callback);
    }

    public void getPayList(double price, ValnonorCallback<PayListResult> callback) {
        Map<String, Object> params = params();
        params.put("price", price);
        NetUtil.getInstance().request(url("/sdkapi/paylist"), params, callback);
    }

    public void getAvailableCoupon(double price, ValnonorCallback<PayCouponResult> callback) {
        Map<String, Object> params = params();
        params.put("price", price);
        NetUtil.getInstance().request(url("/sdkapi/paycoupons"), params, callback);
    }

    /** Platform coin, voucher or star coin. */
    public void payForInner(OrderInfo order, ValnonorCallback<ResultCode> callback) {
        // false: inner payments never take the Alipay path in NetUtil.pay.
        NetUtil.getInstance().pay(false, url("/sdkapi/pay/inner"), orderParams(order), callback);
    }

    /** Alipay ("zfb") or WeChat. */
    public void pay(OrderInfo order, ValnonorCallback<ResultCode> callback) {
        // "zfb".equals keeps a null type from throwing and counts it as not Alipay.
        NetUtil.getInstance().pay("zfb".equals(order.getType()), url("/sdkapi/pay"), orderParams(order), callback);
    }

    private static Map<String, Object> orderParams(OrderInfo order) {
        // Starts from an empty map, not params(), so no session fields (c, tr, f, j, k) go with a
        // payment; discount and discount2 are not sent either.
        Map<String, Object> params = new HashMap<>();
        params.put("orderid", order.getOrderId());
        params.put("cporderid", order.getCpOrderId());
        params.put("name", order.getName());
        params.put("subject", order.getSubject());
        params.put("price", order.getPrice());
        params.put("money", order.getMoney());
        params.put("type", order.getType());
        params.put("payid", order.getPayId());
        params.put("cid", order.getCid());
        params.put("billion", order.isBillion() ? 1 : 0);
        params.put("flb", order.getFlb());
        params.put("roleid", order.getRoleId());
        params.put("serverid", order.getServerId());
        return params;
    }

    public static byte[] compress(byte[] data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(bytes);
        gzip.write(data);
        // close() finishes the gzip stream and writes its trailer; reading the bytes before it
        // would give an incomplete archive.
        gzip.close();
        return bytes.toByteArray();
    }

    /** Gunzips a whole answer into UTF-8 text; an empty answer gives "". */
    public static String unzip(InputStream in) throws IOException {
        // The body is read whole first so an empty answer can be told apart; a GZIPInputStream on
        // zero bytes would throw EOFException.
        byte[] body = readAll(in);
        // A non-empty body that is not gzip data throws an IOException to the caller.
        return body.length == 0 ? "" : new String(readAll(new GZIPInputStream(new ByteArrayInputStream(body))), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Copies up to 4096 bytes per read until read returns -1, so a 10000-byte body takes at
        // least three reads (4096, 4096, 1808).
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        // Closes the stream it was given, so in unzip both the raw stream and the gzip stream end
        // up closed.
        in.close();
        return bytes.toByteArray();
    }
}
