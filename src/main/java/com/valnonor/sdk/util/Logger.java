/*
 * Writes debug lines under one tag; a null message logs as "null".
 */
package com.valnonor.sdk.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "Valnonor";

    public static void msg(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
