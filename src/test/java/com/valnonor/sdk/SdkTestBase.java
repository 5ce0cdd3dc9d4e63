package com.valnonor.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.valnonor.server.SdkServer;
import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.platform.BaKuChannel;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: one SDK server stand-in per JVM on a free loopback port, the valnonor.server
 * setting pointed at it, and a host game Activity that starts BaKuChannel through its base.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected static SdkServer server;
    protected Activity activity;
    protected BaKuChannel channel;
    /** What the host heard, as "event:success:data". */
    protected final List<String> results = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = SdkServer.start(0);
            System.setProperty("valnonor.server", server.getBaseUrl());
        }
    }

    /** Starts the channel as a host game does; it has heard init success when this returns. */
    protected BaKuChannel startChannel() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        channel = new BaKuChannel();
        channel.start(activity, new WeltaNiaState("host", "host_sdk"),
                (event, success, data) -> results.add(event + ":" + success + ":" + data));
        return channel;
    }

    /** Logs in through the channel's login screen; returns the host's login result. */
    protected String login(String username, String password) {
        if (channel == null) startChannel();
        int before = results.size();
        channel.onLogin(false);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), views);
        int field = 0;
        for (View v : views) {
            if (v instanceof EditText) ((EditText) v).setText(field++ == 0 ? username : password);
        }
        for (View v : views) {
            if (v instanceof Button) { v.performClick(); break; }
        }
        waitFor(() -> results.size() > before);
        return results.get(results.size() - 1);
    }

    protected String login() {
        return login("test01", "123456");
    }

    private static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the server answers on a pool thread). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
