/*
 * Robolectric tests of two dialogs used by the float window. The slide dialog test serves a 4x4
 * PNG from a local HTTP server so the image loads over a real connection. It then checks that a
 * tap on the image opens the box app with the slide's jump code and that the back control closes
 * the dialog. The coupon dialog test checks an unavailable coupon's label, that picking a row
 * hands that exact object to the callback and closes the dialog, and that the go button opens the
 * coupon-only window.
 */
package com.valnonor.sdk.floatwindow;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;
import com.valnonor.sdk.SdkTestBase;
import com.valnonor.sdk.dialog.CouponDialog;
import com.valnonor.sdk.dialog.SlideDialog;
import com.valnonor.sdk.domain.DeductionInfo;
import com.valnonor.sdk.domain.SlideResult;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import static com.valnonor.sdk.floatwindow.WindowAccountTest.id;
import static org.junit.Assert.*;

public class DialogsTest extends SdkTestBase {

    @Test
    public void slideDialog() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system choose a free loopback port, and the URL below is built from the
        // port actually bound.
        HttpServer pics = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pics.createContext("/s.png", ex -> {
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        pics.start();
        startChannel();
        WindowAccountTest.installBox(activity);
        SlideDialog dialog = new SlideDialog(activity, new Gson().fromJson("{slide_pic:'http://127.0.0.1:"
                + pics.getAddress().getPort() + "/s.png',jumpcode:7}", SlideResult.Slide.class));
        dialog.show();
        ImageView iv = dialog.findViewById(id(activity, "iv"));
        waitFor(() -> iv.getDrawable() != null);
        // The server is stopped only after the drawable has arrived, because the dialog fetches
        // the image in the background.
        pics.stop(0);
        iv.performClick();
        // The jumpcode 7 from the JSON must come back as the actionId of the box launch.
        assertEquals(7, WindowAccountTest.boxAction(activity));
        // the back control shows 返回 on it, and a tap on the word closes
        ViewGroup back = (ViewGroup) dialog.findViewById(id(activity, "iv_back")).getParent();
        assertEquals("返回", ((TextView) back.getChildAt(1)).getText().toString());
        // A down and up pair at the centre of the back container acts as a tap on the whole
        // control, word included.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            back.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, back.getWidth() / 2f, back.getHeight() / 2f, 0));
        }
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void couponDialog() {
        login();
        List<DeductionInfo> coupons = Arrays.asList(new Gson().fromJson(
                "[{id:'11',coupon_money:'5',av:'1'},{id:'12',coupon_money:'50',av:'0'}]", DeductionInfo[].class));
        List<DeductionInfo> picked = new ArrayList<>();
        CouponDialog dialog = new CouponDialog(activity, coupons, picked::add);
        dialog.show();
        ListView lv = dialog.findViewById(id(activity, "lv"));
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("不可用", ((TextView) row.findViewById(id(activity, "tv_av"))).getText().toString());
        // The row at position 1 has av '0', yet clicking it still closes the dialog and delivers
        // that same instance.
        lv.performItemClick(row, 1, 1);
        assertFalse(dialog.isShowing());
        assertSame(coupons.get(1), picked.get(0));

        dialog = new CouponDialog(activity, coupons, picked::add);
        dialog.show();
        dialog.findViewById(id(activity, "tv_go")).performClick();
        View root = WindowAccountTest.top(activity);
        assertEquals(View.GONE, root.findViewById(id(activity, "ll_nav")).getVisibility());
        assertNotNull(root.findViewById(id(activity, "ll_more")));
    }
}
