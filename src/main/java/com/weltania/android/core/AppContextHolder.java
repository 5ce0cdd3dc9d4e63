/*
 * Static slot for the application context. It stays null until a channel's start sets it, and
 * BRUtils reads it for resources and toasts.
 */
package com.weltania.android.core;

import android.content.Context;

/**
 * 应用上下文，由渠道的 start 设置。
 */
public class AppContextHolder {
    private static Context context;

    public static Context get() {
        return context;
    }

    public static void set(Context context) {
        AppContextHolder.context = context;
    }
}
