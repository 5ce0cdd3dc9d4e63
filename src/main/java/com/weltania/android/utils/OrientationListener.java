/*
 * Watches the application context's configuration and calls back with false each time the
 * orientation differs from the last one seen. start takes the current orientation as the baseline
 * and registers, stop unregisters, and both ignore repeat calls.
 */
package com.weltania.android.utils;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;

import com.weltania.android.core.AppContextHolder;

/**
 * 屏幕方向监听：start() 之后，设备转动（方向改变）时以 false 回调，stop() 结束监听。
 */
public class OrientationListener implements ComponentCallbacks {
    public interface Callback {
        void call(Boolean value);
    }

    private final Callback callback;
    private int orientation;
    private boolean started;

    public OrientationListener(Callback callback) {
        this.callback = callback;
    }

    public void start() {
        if (started) return;
        started = true;
        orientation = AppContextHolder.get().getResources().getConfiguration().orientation;
        AppContextHolder.get().registerComponentCallbacks(this);
    }

    public void stop() {
        if (!started) return;
        started = false;
        AppContextHolder.get().unregisterComponentCallbacks(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only a real orientation change counts. Other configuration changes, and changes arriving
        // after stop, are ignored, and the new value becomes the baseline for the next comparison.
        if (!started || newConfig.orientation == orientation) return;
        orientation = newConfig.orientation;
        callback.call(false);
    }

    @Override
    public void onLowMemory() {
    }
}
