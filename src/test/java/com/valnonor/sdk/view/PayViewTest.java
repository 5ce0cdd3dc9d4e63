/*
 * These tests cover the charge screen, reached either through the host's onPayment or from a
 * hand-built order intent. show builds ChargeActivity, waits until its list holds five pay rows
 * and clicks one. payAndWait clicks btn_pay and returns the first result string added after the
 * click. The tests assert displayed prices, discounts and balances, and the parameters sent to
 * /sdkapi/pay/inner. They also cover the answer for each pay type and the WeChat page hand-off.
 * After each test the server and PayTask paid flags are reset.
 */
package com.valnonor.sdk.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.valnonor.sdk.SdkTestBase;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.OrderInfo;
import com.valnonor.sdk.ui.ChargeActivity;
import com.valnonor.sdk.ui.WXH5PayActivity;
import com.weltania.android.bean.WeltaNiaPay;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayViewTest extends SdkTestBase {

    @After
    public void unpaid() {
        // PayTask keeps its paid flag in a static field that outlives a test, so it is reset here
        // together with the server's flag.
        server.setPaid(false);
        PayTask.setPaid(false);
    }

    /** Opens the pay screen from the host's onPayment, waits for the pay list, picks a row. */
    private Activity openPay(String cents, int row) {
        // Logs in only if no channel exists yet, so repeated openPay calls in one test reuse the
        // session.
        if (channel == null) login();
        WeltaNiaPay pay = new WeltaNiaPay();
        pay.setProductPrice(cents);
        pay.setProductName("钻石");
        pay.setOrderNum("cp1");
        channel.onPayment(channel.getState(), pay);
        // Consumes the ChargeActivity intent started by onPayment.
        return show(shadowOf(activity).getNextStartedActivity(), row);
    }

    private Activity show(Intent intent, int row) {
        Activity a = Robolectric.buildActivity(ChargeActivity.class, intent).setup().get();
        ListView lv = v(a, "lv");
        // The rows load asynchronously. Row indexes 0 to 4 are only valid once all five exist.
        waitFor(() -> lv.getChildCount() == 5);
        lv.getChildAt(row).performClick();
        return a;
    }

    private static <V extends View> V v(Activity a, String id) {
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    private static String text(Activity a, String id) {
        return ((TextView) v(a, id)).getText().toString();
    }

    private String payAndWait(Activity a) {
        // Indexing with the old size returns the first result after the click, even if more arrive
        // later.
        int before = results.size();
        v(a, "btn_pay").performClick();
        waitFor(() -> results.size() > before);
        return results.get(before);
    }

    @Test
    public void hostPaymentReachesHost() {
        Activity a = openPay("1999", 0);
        // A price of "1999" cents shows as 19.0; the 0.99 is dropped.
        assertEquals("19.0", text(a, "tv_price"));
        // An unpaid answer reports "pay:false:" and finishes the screen.
        assertEquals("pay:false:", payAndWait(a));
        assertTrue(a.isFinishing());
        server.setPaid(true);
        assertTrue(payAndWait(openPay("1999", 0)).startsWith("pay:true"));
        // The login answer's rates reach the screen; the picked row is marked; a hidden 补贴 no longer applies.
        a = openPay("2750", 3);
        idle();
        assertTrue(((ListView) v(a, "lv")).getChildAt(3).isActivated());
        assertEquals("9.0折", text(a, "tv_discount"));
        assertEquals("-20.0%", text(a, "tv_bonus"));
        // "2750" shows as 27.0 before any rate. Row 3's 9.0折 gives 27.0 × 0.9 = 24.3.
        assertEquals("24.3", text(a, "tv_money"));
        ((Switch) v(a, "switch_bonus")).setChecked(true);
        // The bonus replaces the 0.9 rate rather than stacking with it: 27.0 × 0.8 = 21.6, not
        // 19.44.
        assertEquals("21.6", text(a, "tv_money"));
        row(a, 2);
        idle();
        assertFalse(((ListView) v(a, "lv")).getChildAt(3).isActivated());
        assertTrue(((ListView) v(a, "lv")).getChildAt(2).isActivated());
        // Row 2 applies no rate, so the money is the plain 27.0. The bonus switched on for row 3
        // is not sent, as billion "0" shows.
        assertEquals("27.0", text(a, "tv_money"));
        payAndWait(a);
        assertEquals("0", server.lastParams("/sdkapi/pay/inner").get("billion"));
        assertEquals("27", server.lastParams("/sdkapi/pay/inner").get("money"));
    }

    @Test
    public void innerPayAnswerDecides() {
        Activity a = openPay("1999", 1);
        ValnonorSDKAppService.userinfo.username = "nobody"; // the server refuses the request
        v(a, "btn_pay").performClick();
        waitFor(() -> "服务端异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(v(a, "btn_pay").isClickable()); // the pay can be tried again
        ValnonorSDKAppService.userinfo.username = "test01";
        // With a known user the server answers unpaid, and the screen shows the 余额不足 toast.
        assertEquals("pay:false:", payAndWait(a));
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        server.setPaid(true);
        assertTrue(payAndWait(openPay("1999", 2)).startsWith("pay:true"));
        // Row 2 sends type starcoin with payid 10.
        assertEquals("starcoin", server.lastParams("/sdkapi/pay/inner").get("type"));
        assertEquals("10", server.lastParams("/sdkapi/pay/inner").get("payid"));
    }

    @Test
    public void alipayAndWechat() {
        // Row 3 pays through PayTask, whose static flag decides the answer.
        assertEquals("pay:false:", payAndWait(openPay("1999", 3)));
        PayTask.setPaid(true);
        assertTrue(payAndWait(openPay("1999", 3)).startsWith("pay:true"));
        Activity a = openPay("1999", 4);
        v(a, "btn_pay").performClick();
        // Every start is logged here, the pay screens' too, so wait for the WeChat page itself.
        waitFor(() -> WXH5PayActivity.class.getName().equals(
                shadowOf(a).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
        // Consumes the WeChat page start so the next started-for-result read is fresh.
        Intent wx = shadowOf(a).getNextStartedActivityForResult().intent;
        assertTrue(wx.getStringExtra("url").contains("/page/wxpay"));
        Activity page = Robolectric.buildActivity(WXH5PayActivity.class, wx).setup().get();
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(wx.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://wap/pay?p=1"));
        assertEquals("weixin://wap/pay?p=1", shadowOf(page).getNextStartedActivity().getDataString());
        server.setPaid(true);
        assertTrue(payAndWait(openPay("1999", 4)).startsWith("pay:true"));
    }

    /** The pay screen with an order of the test's own, after a login as the host does. */
    private Activity order(double price, int row) {
        if (channel == null) login();
        OrderInfo o = new OrderInfo();
        o.setName("钻石");
        o.setPrice(price);
        o.setDiscount(0.9);
        o.setDiscount2(0.8);
        Intent i = new Intent().putExtra("order", o);
        // The explicit class name sets the intent's component, as a host-started intent would
        // have.
        i.setClassName("com.weltania.android", ChargeActivity.class.getName());
        return show(i, row);
    }

    @Test
    public void roundingByType() {
        Activity a = order(19.99, 0);
        // Row 0 shows the price in platform coin: 19.99 becomes 200.0. Rows 0 to 2 show a balance,
        // and row 3 shows none.
        assertEquals("200.0平台币", text(a, "tv_money"));
        assertEquals("(余额12.5)", text(v(a, "lv"), 0));
        assertEquals("(余额20.0)", text(v(a, "lv"), 1));
        assertEquals("(余额30.0)", text(v(a, "lv"), 2));
        assertEquals("", text(v(a, "lv"), 3));
        row(a, 2);
        // Row 2 rounds 19.99 up to 20.0 and hides the discount line.
        assertEquals("20.0", text(a, "tv_money"));
        assertEquals(View.GONE, v(a, "ll_discount").getVisibility());
        row(a, 3);
        assertEquals("18.0", text(a, "tv_money"));
        // Row 3 applies the 0.9 rate: 19.99 × 0.9 = 17.991, shown as 18.0. The saving shown is
        // 19.99 − 18.0 = 1.99.
        assertEquals("1.99", text(a, "tv_discount_price"));
        assertEquals(View.VISIBLE, v(a, "ll_discount").getVisibility());
    }

    @Test
    public void bonusWelfareCoinAndCoupon() {
        Activity a = order(19.99, 3);
        ((Switch) v(a, "switch_bonus")).setChecked(true);
        // The bonus rate 0.8 gives 19.99 × 0.8 = 15.992, shown as 16.0. The discount line is
        // hidden.
        assertEquals("16.0", text(a, "tv_money"));
        assertEquals(View.GONE, v(a, "ll_discount").getVisibility());
        ((Switch) v(a, "switch_flb")).setChecked(true);
        assertEquals("5.0", text(a, "tv_flb"));
        // The welfare coin is taken off before the rate: (19.99 − 5) × 0.8 = 11.992, shown as
        // 12.0.
        assertEquals("12.0", text(a, "tv_money"));
        // The lambda needs an effectively final variable, and a is reassigned below.
        Activity b = a;
        waitFor(() -> text(b, "tv_coupon_count").equals("1张可用>"));
        coupon(a, 1);
        // The coupon at position 1 leaves the money unchanged.
        assertEquals("12.0", text(a, "tv_money"));
        coupon(a, 0);
        assertEquals("5.0", text(a, "tv_coupon_price"));
        // The 5.0 coupon at position 0 comes off before the rate as well: (19.99 − 5 − 5) × 0.8 =
        // 7.992, shown as 8.0.
        assertEquals("8.0", text(a, "tv_money"));
        a = order(0.3, 4);
        ((Switch) v(a, "switch_flb")).setChecked(true);
        // The welfare coin used is capped at the 0.3 price, which leaves 0.0 to pay.
        assertEquals("0.3", text(a, "tv_flb"));
        assertEquals("0.0", text(a, "tv_money"));
    }

    private static void coupon(Activity a, int position) {
        // Opens the coupon dialog and clicks a row of its list directly by position.
        v(a, "ll_coupon").performClick();
        ListView lv = ShadowDialog.getLatestDialog().findViewById(a.getResources().getIdentifier("lv", "id", a.getPackageName()));
        lv.performItemClick(null, position, position);
    }

    private static void row(Activity a, int row) {
        ((ListView) v(a, "lv")).getChildAt(row).performClick();
    }

    private static String text(ListView lv, int row) {
        // Reads one pay row's tv_balance text.
        return ((TextView) lv.getChildAt(row).findViewById(
                lv.getResources().getIdentifier("tv_balance", "id", lv.getContext().getPackageName()))).getText().toString();
    }
}
