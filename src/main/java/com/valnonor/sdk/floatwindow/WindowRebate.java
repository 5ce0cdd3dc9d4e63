/*
 * Fetches the rebate text and shows it in the "tv" view, showing a placeholder when the text is
 * empty, while the back icon returns via addWindowToStack(null).
 */
package com.valnonor.sdk.floatwindow;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.ValnonorCallback;

public class WindowRebate extends BaseWindow {

    private final ValnonorWindow window;

    public WindowRebate(ValnonorWindow window) {
        super(window.getContext());
        this.window = window;
    }

    @Override
    protected String getLayoutId() {
        return "valnonor_window_rebate";
    }

    @Override
    protected void init() {
        findViewById("iv_back").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.addWindowToStack(null);
            }
        });
        getData();
    }

    private void getData() {
        GetDataImpl.getInstance(mContext).getRebate(new ValnonorCallback<String>() {
            @Override
            public void onSuccess(String data) {
                // The text view is looked up only when the response arrives, not in init.
                TextView tv = findViewById("tv");
                // A null or empty response shows a "no rebate yet" placeholder.
                if (TextUtils.isEmpty(data)) {
                    tv.setText("暂无返利");
                } else {
                    // Turns the two-character sequences backslash-r and backslash-n into real CR
                    // and LF characters, so "a\nb" sent literally shows as two lines.
                    tv.setText(data.replace("\\r", "\r").replace("\\n", "\n"));
                }
            }

            @Override
            public void onFail(Exception e) {
                // Failures are only logged, so the text view keeps whatever the layout put there.
                Logger.msg(e.getLocalizedMessage());
            }
        });
    }

}
