package com.valnonor.sdk.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class Util {

    /**
     * Package of the platform's box app.
     */
    public static final String BOX_PACKAGE = "com.valnonor.box";

    public static void skipToBox(Context context) {
        skipToBox(context, null);
    }

    /**
     * Opens the box app through its launch intent with the bundle's extras (actionId, username),
     * or says with a toast that it is not installed.
     */
    public static void skipToBox(Context context, Bundle bundle) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(BOX_PACKAGE);
        if (intent == null) {
            Toast.makeText(context, "请先安装盒子", Toast.LENGTH_SHORT).show();
            return;
        }
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void copy(Context context, String text) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
