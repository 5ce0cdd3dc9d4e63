/*
 * These tests run GetDataImpl and NetUtil against the base class's test server and against a local
 * HttpServer. Cb stores either the decoded value or the error, and notes whether onSuccess ran on
 * the main looper. await polls until one of them arrives. The tests check typed decoding and
 * main-thread delivery, failures reported as 返回为空 or as a JsonParseException, and the session
 * fields pay adds to its request.
 */
package com.valnonor.sdk.util;

import android.os.Looper;

import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpServer;
import com.valnonor.sdk.SdkTestBase;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.domain.GiftBean;
import com.valnonor.sdk.domain.LoginResult;
import com.valnonor.sdk.domain.OrderInfo;
import com.valnonor.sdk.domain.Result;
import com.valnonor.sdk.domain.ResultCode;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class NetUtilTest extends SdkTestBase {
    /**
     * The singleton is bound to the Robolectric application.
     */
    private final GetDataImpl data = GetDataImpl.getInstance(RuntimeEnvironment.getApplication());

    /**
     * Cb is abstract, so each use is an anonymous subclass (`new Cb<X>() {}`). That subclass's
     * generic superclass keeps T available at runtime.
     */
    abstract static class Cb<T> extends ValnonorCallback<T> {
        T value;
        Exception error;
        boolean onMain;

        @Override
        public void onSuccess(T t) {
            value = t;
            // The thread is recorded only on success; onFail leaves onMain false.
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onFail(Exception e) {
            error = e;
        }

        Cb<T> await() {
            // Waits until either field is set. A success carrying null never ends the wait, so
            // waitFor gives up instead.
            waitFor(() -> value != null || error != null);
            return this;
        }
    }

    @Test
    public void postsComeBackOnTheMainThreadInTheCallbacksType() {
        Cb<LoginResult> login = new Cb<LoginResult>() {};
        data.login("test01", "123456", login); // encrypted
        assertEquals("1", login.await().value.getA());
        assertTrue(login.onMain);
        assertEquals("test01_1", login.value.getC().trumpetusername);
        // The calls that follow read the session username from userinfo, not from the login
        // answer.
        ValnonorSDKAppService.userinfo.username = "test01";

        Cb<List<GiftBean>> gifts = new Cb<List<GiftBean>>() {};
        data.getGiftList(2, gifts);
        GiftBean gift = gifts.await().value.get(0);
        assertEquals("VIP礼包", gift.getName());
        assertEquals("1", gift.getStatus());

        Cb<String> rebate = new Cb<String>() {};
        data.getRebate(rebate);
        assertTrue(rebate.await().value.startsWith("单日充值满100元")); // sent as \\uXXXX
        // The Java literal is a backslash-r-backslash-n sequence, so the decoded text keeps these
        // escapes as characters rather than line breaks.
        assertTrue(rebate.value.contains("\\r\\n"));
    }

    @Test
    public void nonOkEmptyOrNonJsonAnswerFails() throws Exception {
        ValnonorSDKAppService.userinfo.username = "nobody"; // the server answers 403
        Cb<ABCResult> refused = new Cb<ABCResult>() {};
        data.getGift("1", refused);
        // A refused (403) request is reported with the same message as an empty body.
        assertEquals("返回为空", refused.await().error.getMessage());

        // Port 0 lets the system pick a free port, read back through getAddress.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", e -> {
            // A length of -1 sends headers with no body, which both the plain and the encrypted
            // request report as 返回为空.
            e.sendResponseHeaders(200, -1);
            e.close();
        });
        empty.createContext("/text", e -> { // not JSON
            // The two bytes "ok" are not JSON. The parser's JsonParseException reaches onFail as
            // the error itself.
            e.sendResponseHeaders(200, 2);
            e.getResponseBody().write("ok".getBytes());
            e.close();
        });
        empty.start();
        String url = "http://127.0.0.1:" + empty.getAddress().getPort() + "/";
        Cb<Result> plain = new Cb<Result>() {};
        Cb<Result> encrypted = new Cb<Result>() {};
        NetUtil.getInstance().request(url, new HashMap<>(), plain);
        NetUtil.getInstance().requestEncrypt(url, new HashMap<>(), encrypted);
        assertEquals("返回为空", plain.await().error.getMessage());
        assertEquals("返回为空", encrypted.await().error.getMessage());
        Cb<Result> text = new Cb<Result>() {};
        NetUtil.getInstance().request(url + "text", new HashMap<>(), text);
        assertTrue(text.await().error instanceof JsonParseException);
        empty.stop(0);
    }

    @Test
    public void payAddsTheSessionFields() {
        ValnonorSDKAppService.userinfo.username = "test01";
        ValnonorSDKAppService.userinfo.trumpetusername = "test01_1";
        ValnonorSDKAppService.gameid = "1";
        OrderInfo order = new OrderInfo();
        order.setType("zfb");
        order.setOrderId("A1");
        Cb<ResultCode> pay = new Cb<ResultCode>() {};
        data.pay(order, pay);
        assertEquals(1, pay.await().value.code); // unpaid: the order for the Alipay stand-in
        assertTrue(pay.value.data.contains("orderid=A1"));
        // The order carries only type and id. The username, sub-account, game id and "an" os
        // fields were added by pay from the session.
        Map<String, String> sent = server.lastParams("/sdkapi/pay");
        assertEquals("test01", sent.get("c"));
        assertEquals("test01_1", sent.get("tr"));
        assertEquals("1", sent.get("f"));
        assertEquals("an", sent.get("os"));
    }
}
