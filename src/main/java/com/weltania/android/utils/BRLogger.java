/*
 * Thin wrappers over android.util.Log under a single tag.
 */
package com.weltania.android.utils;

import android.util.Log;

/**
 * 日志，统一使用 WELTANIA 标签。
 */
public class BRLogger {
    private static final String TAG = "WELTANIA";

    public static void d(String format, Object... args) {
        // With no arguments the message is logged as it is, so a literal percent sign in it cannot
        // trip String.format.
        Log.d(TAG, args.length == 0 ? format : String.format(format, args));
    }

    public static void e(Throwable throwable, String msg) {
        Log.e(TAG, msg, throwable);
    }

    public static void w(Throwable throwable) {
        Log.w(TAG, throwable);
    }
}
