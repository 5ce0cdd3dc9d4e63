package com.valnonor.sdk.floatwindow;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * Page of the floating window that shows a web page under a title; back returns to the previous
 * page.
 */
public class WindowWeb extends BaseWindow {

    private final ValnonorWindow window;
    private WebView wv;

    public WindowWeb(ValnonorWindow window, String title, String url) {
        super(window.getContext());
        this.window = window;
        // init() runs before this constructor's body, so the title and url are applied here.
        this.<TextView>findViewById("tv_title").setText(title);
        wv.loadUrl(url);
    }

    @Override
    protected String getLayoutId() {
        return "valnonor_page_window_web";
    }

    @Override
    protected void init() {
        findViewById("iv_back").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.addWindowToStack(null);
            }
        });
        wv = findViewById("wv");
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setDomStorageEnabled(true);
        wv.setWebViewClient(new WebViewClient());
    }
}
