/*
 * Fills the same layout that WindowWeb inflates, looked up by name at run time, with the intent's
 * title and url; back finishes the Activity.
 */
package com.valnonor.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valnonor.sdk.util.MResource;

/**
 * Shows the web page of the "url" extra under the "title" extra; back closes it.
 */
public class WebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the float window's web page layout, so the ids tv_title, iv_back and wv looked up
        // below must exist in it.
        setContentView(MResource.getIdByName(this, "layout", "valnonor_page_window_web"));
        ((TextView) findViewById(MResource.getIdByName(this, "id", "tv_title")))
                .setText(getIntent().getStringExtra("title"));
        findViewById(MResource.getIdByName(this, "id", "iv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView wv = findViewById(MResource.getIdByName(this, "id", "wv"));
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps followed links inside this view instead of handing them to a
        // browser.
        wv.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // With no url extra the page stays blank, while the title is still set.
        if (url != null) {
            wv.loadUrl(url);
        }
    }
}
