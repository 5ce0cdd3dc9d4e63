/*
 * Process-wide singleton flag for whether the floating ball should show; it starts true and
 * changes only through setVisible.
 */
package com.weltania.android.core;

/**
 * 悬浮球配置：是否应当显示。
 */
public class FloatingConfig {
    private static final FloatingConfig INSTANCE = new FloatingConfig();
    private boolean visible = true;

    public static FloatingConfig getInstance() {
        return INSTANCE;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
