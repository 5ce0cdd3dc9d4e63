/*
 * Settings page of the floating window. The back icon passes null to the host ValnonorWindow's
 * addWindowToStack, and the password and auth entries push new pages onto that same stack. The
 * policy and privacy entries open FloatWebActivity with a title and a fixed URL. The nickname
 * entry opens a dialog whose submit sends the new name to the server through GetDataImpl.
 */
package com.valnonor.sdk.floatwindow;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.dialog.BaseDialog;
import com.valnonor.sdk.dialog.NicknameDialog;
import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.ValnonorCallback;

public class WindowSetting extends BaseWindow implements View.OnClickListener {
    private ValnonorWindow window;
    private ImageView ivBack;
    private TextView tvNickname, tvPassword, tvAuth;
    private TextView tvPolicy;
    private TextView tvPrivacy;
    private TextView tvVersion;

    public WindowSetting(ValnonorWindow window) {
        super(window.getContext());
        this.window=window;
    }

    @Override
    protected void init() {
        ivBack = findViewById("iv_back");
        ivBack.setOnClickListener(this);
        tvPassword = findViewById("tv_password");
        tvPassword.setOnClickListener(this);
        tvAuth = findViewById("tv_auth");
        tvAuth.setOnClickListener(this);
        tvNickname = findViewById("tv_nickname");
        tvNickname.setOnClickListener(this);
        tvPolicy = findViewById("tv_policy");
        tvPolicy.setOnClickListener(this);
        tvPrivacy = findViewById("tv_privacy");
        tvPrivacy.setOnClickListener(this);
        tvVersion = findViewById("tv_version");
        // The version label is fixed text and is not read from the installed package.
        tvVersion.setText("版本："+"2");
    }

    @Override
    protected String getLayoutId() {
        return "valnonor_window_setting";
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference against the fields set in init, so init must have run
        // before any click arrives.
        if (v==ivBack){
            // Passing null asks the host to go back one page, as the other pages' back icons do.
            window.addWindowToStack(null);
        }else if (v==tvNickname){
            new NicknameDialog(mContext).setSubmit(new NicknameDialog.SubmitListener() {
                @Override
                public void onClick(BaseDialog dialog, View view, String nickname) {
                    modifyNickname(dialog,nickname);
                }
            }).show();
        }else if (v==tvPassword){
            // A new page instance is built on each click, so no state carries over from an earlier
            // visit.
            window.addWindowToStack(new WindowPassword(window));
        } else if (v==tvAuth){
            window.addWindowToStack(new WindowAuth(window));
        }else if (v==tvPolicy){
            Intent intent = new Intent(mContext, FloatWebActivity.class);
            intent.putExtra("title", "用户协议");
            intent.putExtra("url", "http://api.sdk-host.example/sdkapicouponv2/Agreement/xieyi");
            mContext.startActivity(intent);
        }else if (v==tvPrivacy){

            Intent intent = new Intent(mContext, FloatWebActivity.class);
            intent.putExtra("title", "隐私政策");
            intent.putExtra("url", "http://api.sdk-host.example/sdkapicouponv2/Agreement/yinsi");
            mContext.startActivity(intent);
        }
    }

    /**
     * The server message in getB is shown whatever the outcome. The dialog is dismissed only when
     * getA is "1", so on any other code it stays open and the user can edit the name and try
     * again. A request failure also leaves the dialog open, logs the error and shows a generic
     * message.
     */
    private void modifyNickname(final BaseDialog dialog, String nickname) {
        GetDataImpl.getInstance(mContext).setNickname(nickname, new ValnonorCallback<ABCResult>() {
            @Override
            public void onSuccess(ABCResult result) {
                Toast.makeText(mContext,result.getB(),Toast.LENGTH_SHORT).show();
                if ("1".equals(result.getA())){
                    dialog.dismiss();
                }
            }

            @Override
            public void onFail(Exception e) {
                Logger.msg(e.getLocalizedMessage());
                Toast.makeText(mContext,"修改失败，请稍后再试",Toast.LENGTH_SHORT).show();
            }
        });
    }
}
