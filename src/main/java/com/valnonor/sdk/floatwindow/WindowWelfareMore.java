/*
 * A page of extra welfare. Its back icon asks the host ValnonorWindow to go back by passing null,
 * and its image opens the box app section with action id 8 through Util.skipToBox. The second
 * constructor also sets the hide-nav flag.
 */
package com.valnonor.sdk.floatwindow;

import android.os.Bundle;
import android.view.View;

import com.valnonor.sdk.util.Util;

public class WindowWelfareMore extends BaseWindow {

    private final ValnonorWindow window;

    public WindowWelfareMore(ValnonorWindow window) {
        super(window.getContext());
        this.window=window;
    }

    public WindowWelfareMore(ValnonorWindow window, boolean hideNav) {
        super(window.getContext());
        this.window=window;
        // The one-argument constructor skips this call and so keeps whatever BaseWindow sets by
        // default.
        setHideNav(hideNav);
    }

    @Override
    protected void init() {
        findViewById("iv_back").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.addWindowToStack(null);
            }
        });
        findViewById("iv").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle data=new Bundle();
                data.putInt("actionId",8);
                // The host window's context is used to start the jump rather than this page's own.
                Util.skipToBox(window.getContext(),data);
            }
        });
    }

    @Override
    protected String getLayoutId() {
        return "valnonor_window_welfare_more";
    }
}
