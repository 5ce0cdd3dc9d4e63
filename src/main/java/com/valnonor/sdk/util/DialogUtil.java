/*
 * Keeps at most one progress dialog in a static field.
 */
package com.valnonor.sdk.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One progress dialog at a time, shown and dismissed statically.
 */
public class DialogUtil {
    private static ProgressDialog dialog;

    public static void showDialog(Context context, String msg) {
        // Dismisses any earlier dialog first so it is not left showing with no reference to it.
        dismissDialog();
        dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.show();
    }

    public static void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            // Cleared so a second dismiss does nothing.
            dialog = null;
        }
    }
}
