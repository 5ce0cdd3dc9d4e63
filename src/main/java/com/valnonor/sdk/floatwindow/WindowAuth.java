/*
 * Floating-window page that shows real-name verification status. On creation it requests the auth
 * record. When getA() is 1, it shows the verified label with the name and ID card number;
 * otherwise it shows only the unverified label. The nav bar is hidden, and the back button pops
 * this page off ValnonorWindow's stack.
 */
package com.valnonor.sdk.floatwindow;

import android.view.View;
import android.widget.TextView;

import com.valnonor.sdk.domain.AuthResult;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.ValnonorCallback;

public class WindowAuth extends BaseWindow {

    private ValnonorWindow window;
    private TextView tv,tvName,tvCard;

    public WindowAuth(ValnonorWindow main) {
        super(main.getContext());
        this.window = main;
        setHideNav(true);
    }

    @Override
    protected String getLayoutId() {
        return "valnonor_window_auth";
    }

    @Override
    protected void init() {
        findViewById("iv_back").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing null makes addWindowToStack pop this page and show the one below.
                window.addWindowToStack(null);
            }
        });
        tv = findViewById("tv");
        tvName = findViewById("tv_name");
        tvCard = findViewById("tv_card");

        // Called from init inside the base constructor. The callback only touches the views found
        // just above, which are already set by then.
        getData();
    }

    private void getData() {
        GetDataImpl.getInstance(mContext).getAuth(new ValnonorCallback<AuthResult>() {
            @Override
            public void onSuccess(AuthResult result) {
                if (result.getA() == 1){
                    tv.setText("已认证");
                    tvName.setText(result.getC().getRealname());
                    tvCard.setText(result.getC().getId_card());
                }else{
                    tv.setText("未认证");
                }
            }

            @Override
            public void onFail(Exception e) {
                Logger.msg(e.getLocalizedMessage());
            }
        });
    }
}
