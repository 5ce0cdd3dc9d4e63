/*
 * Shows a web customer-service page inside the floating window. Its start URL is built from the
 * user name, agent id and app id held statically in ValnonorSDKAppService. A back arrow steps
 * through the WebView history and is hidden whenever the current URL equals that start URL; the
 * WebView client rechecks this when a page starts, on each intercepted navigation and when a page
 * finishes. Links to the chat page are sent to WebActivity. Other non-http schemes are handed to
 * the system as a browsable view intent.
 */
package com.valnonor.sdk.floatwindow;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.ui.WebActivity;
import com.valnonor.sdk.util.Logger;

public class WindowService extends BaseWindow{
    private final ValnonorWindow window;
    private ImageView ivBack;
    private WebView wv;

    public WindowService(ValnonorWindow window) {
        super(window.getContext());
        this.window=window;
    }

    @Override
    protected void init() {
        ivBack = findViewById("iv_back");
        wv = findViewById("wv");
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow's visibility is set again by onPageStarted once the previous page
                // begins loading, so this check is not the only one.
                wv.goBack();
                if (wv.getUrl().equals(getUrl())){
                    ivBack.setVisibility(View.INVISIBLE);
                }else {
                    ivBack.setVisibility(View.VISIBLE);
                }
            }
        });
        wv.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // This client is set before the settings are applied, and the client set further
                // down takes over from it.
                view.loadUrl(url);
                return true;
            }
        });
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setLoadsImagesAutomatically(true);
        wv.getSettings().setAppCacheEnabled(false);
        wv.getSettings().setDomStorageEnabled(true);
        wv.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The arrow is shown only away from the start page, so the user cannot step back
                // past the entry page of the service.
                if (url.equals(getUrl())){
                    ivBack.setVisibility(View.INVISIBLE);
                }else {
                    ivBack.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.msg("url: "+url);
                if (url.equals(getUrl())){
                    ivBack.setVisibility(View.INVISIBLE);
                }else {
                    ivBack.setVisibility(View.VISIBLE);
                }
                // 拦截 url 跳转,在里边添加点击链接跳转或者操作
                if (url.startsWith("https://demo5.faqrobot.cn/webchatbot/h5chat.html")) {
                    // The chat page is opened in its own Activity with a fixed URL and query, not
                    // the clicked one. Returning true keeps the WebView from loading the link
                    // itself.
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("title", "智能客服");
                    intent.putExtra("url", "https://demo5.faqrobot.cn/webchatbot/h5chat.html?sysNum=YOUR_SYS_NUM&sourceId=YOUR_SOURCE_ID&lang=zh_CN");
                    mContext.startActivity(intent);
                    return true;
                }
                // 处理非http和https开头的URL
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    try {
                        // Otherwise allow the OS to handle it
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        // Clearing component and selector leaves the intent to be matched only by
                        // action, category and data, so a parsed link cannot name a specific
                        // component to launch.
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);

                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        // True is returned whether or not an app could open the link, so the
                        // WebView never tries to load a scheme it cannot handle. A missing handler
                        // is ignored without notice.
                        return true;
                    }
                    return true;
                }
                // False lets the WebView load plain http and https links itself.
                return false;
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (url.equals(getUrl())){
                    ivBack.setVisibility(View.INVISIBLE);
                }else {
                    ivBack.setVisibility(View.VISIBLE);
                }
            }
        });
        wv.loadUrl(getUrl());
    }

    private String getUrl() {
        // The URL is rebuilt on each call from the static fields, so every comparison uses the
        // current user name, agent id and app id.
        return "http://api.sdk-host.example/sdkapicoupon2/sdkservicesdk/sdk_kefu_index?username="+ ValnonorSDKAppService.userinfo.username+"&type=android&cpsId="+ValnonorSDKAppService.agentid+"&appid="+ValnonorSDKAppService.appid;
    }

    @Override
    protected String getLayoutId() {
        return "valnonor_window_service";
    }
}
