/*
 * showWindow builds a fresh ValnonorWindow for the given page code, whose empty-area tap calls
 * closeWindow. closeWindow removes its root and clears both the window and the manager reference.
 * An instance therefore shows once, and a new one is made for each showing.
 */
package com.valnonor.sdk.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

/**
 * Adds the ValnonorWindow root to the window manager as an overlay and removes it again.
 */
public class ValnonorWindowImpl {

    private Context mContext;
    private WindowManager mWindowManager;

    private ValnonorWindow valnonorWindow;

    public ValnonorWindowImpl(Context context) {
        this.mContext = context;
        init();
    }

    /**
     * Code 0 opens the main page.
     */
    public void showWindow(){
        showWindow(0);
    }
    private void init() {
        mWindowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
    }
    
    public void showWindow(int code) {
        // The single-argument constructor sets width and height to match parent, so the root
        // covers the screen and receives the taps outside the content area.
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);
        layoutParams.format = PixelFormat.RGBA_8888;
        // 窗口外的触摸事件交给后面的窗口处理
        layoutParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL;

        layoutParams.gravity = Gravity.END | Gravity.TOP;

        valnonorWindow = new ValnonorWindow(mContext, code, new ValnonorWindow.ClickEmpty() {
            @Override
            public void onClick() {
                closeWindow();
            }
        });

        mWindowManager.addView(valnonorWindow.getRootView(), layoutParams);
    }

    public void closeWindow() {
        mWindowManager.removeView(valnonorWindow.getRootView());
        mWindowManager = null;
        valnonorWindow = null;
    }
}
