/*
 * Static helpers for emptiness checks, lenient int parsing, dp and screen metrics, colour alpha
 * and short toasts. The metric and toast helpers all read AppContextHolder, so they need start to
 * have set it.
 */
package com.weltania.android.utils;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.widget.Toast;

import com.weltania.android.core.AppContextHolder;

import java.util.Collection;
import java.util.Map;

/**
 * 常用工具：判空、数字、尺寸、屏幕与提示。
 */
public class BRUtils {

    public static boolean isEmpty(Object object) {
        if (object == null) return true;
        if (object instanceof CharSequence) return ((CharSequence) object).length() == 0;
        if (object instanceof Collection) return ((Collection<?>) object).isEmpty();
        if (object instanceof Map) return ((Map<?, ?>) object).isEmpty();
        // Any other type, such as a number or an array, counts as non-empty.
        return false;
    }

    public static boolean isNotEmpty(Object object) {
        return !isEmpty(object);
    }

    /**
     * 转为整数，非数字时为 0。
     */
    public static int fmtInt(Object value) {
        try {
            // Parses the text form after trimming, so " 42 " gives 42. Null becomes "null" and
            // "4.5" fails to parse, so both give 0.
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int dpToPx(int dp) {
        // Rounds dp times density; for example, 24dp at density 2.75 is 66px.
        return Math.round(dp * resources().getDisplayMetrics().density);
    }

    /**
     * 以 alpha（0~1）替换颜色的透明度。
     */
    public static int withAlpha(float alpha, int color) {
        // Alpha 0.5 rounds 127.5 to 128, so 0xFF3366 becomes 0x803366.
        return (Math.round(alpha * 255) << 24) | (color & 0x00FFFFFF);
    }

    public static int getScreenWidth() {
        return resources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return resources().getDisplayMetrics().heightPixels;
    }

    public static boolean isPortrait() {
        return resources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static void shortToast(String text) {
        Toast.makeText(AppContextHolder.get(), text, Toast.LENGTH_SHORT).show();
    }

    private static Resources resources() {
        return AppContextHolder.get().getResources();
    }

    /**
     * 任务：run() 执行 onRunning()，其抛出的异常只记入日志。
     */
    public abstract static class Worker implements Runnable {
        @Override
        public void run() {
            // Catching Throwable stops a failing task from propagating out of run; the error is
            // only logged.
            try {
                onRunning();
            } catch (Throwable throwable) {
                BRLogger.e(throwable, "Worker failed");
            }
        }

        protected abstract void onRunning() throws Throwable;
    }
}
