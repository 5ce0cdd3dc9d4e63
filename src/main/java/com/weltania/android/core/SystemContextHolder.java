/*
 * Static slot for the current Activity, null until start sets it. ControlCenterDialog builds on
 * it, so it must be set first.
 */
package com.weltania.android.core;

import android.content.Context;

/**
 * 当前 Activity，悬浮球的 WindowManager 与对话框都取自它，由渠道的 start 设置。
 */
public class SystemContextHolder {
    private static Context context;

    public static Context get() {
        return context;
    }

    public static void set(Context context) {
        SystemContextHolder.context = context;
    }
}
