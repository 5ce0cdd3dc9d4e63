/*
 * Drives the example host end to end on Robolectric: it builds GameActivity, calls onLogin(false)
 * on its channel, fills and submits the login dialog by view name, then waits for the listener to
 * record "login". waitFor runs the paused main looper between checks so work posted to it can run
 * while this thread polls; it returns without failing after ten seconds or on interrupt, so the
 * last line prints either way.
 */
package com.weltania.example;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the example host game under Robolectric: starts it, asks the channel to log in, shows the login screen,
 * signs in as the seed user test01 and prints what happened. Started by run-example.sh (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {

    @Test
    public void run() {
        // Prints "null" when the property isn't set.
        System.out.println("game: SDK server " + System.getProperty("valnonor.server"));
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        game.channel.onLogin(false);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog login = ShadowDialog.getLatestDialog();
        System.out.println("game: login screen shown: " + login.getClass().getSimpleName());
        // These names match the views LoginDialog looks up, so the click runs its checks and its
        // login request.
        text(login, "et_account").setText("test01");
        text(login, "et_password").setText("123456");
        text(login, "tv_login").performClick();
        System.out.println("game: signing in as test01");
        waitFor(() -> game.results.contains("login"));
        System.out.println("game: example done");
    }

    /**
     * Resolves the view id from its name in the dialog's package at run time.
     */
    private static TextView text(Dialog dialog, String name) {
        return dialog.findViewById(dialog.getContext().getResources()
                .getIdentifier(name, "id", dialog.getContext().getPackageName()));
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
