/*
 * Shows the login layout, which a touch outside can't close, and on a tap of tv_login checks that
 * both fields hold text before sending them to GetDataImpl.login. An answer whose a is "1" becomes
 * the session user in ValnonorSDKAppService, then the dialog closes and loginSuccess gets the
 * username; any other answer or a failed request goes through fail, which shows a toast and calls
 * loginError while the dialog stays open for another try.
 */
package com.valnonor.sdk.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.LoginErrorMsg;
import com.valnonor.sdk.domain.LoginResult;
import com.valnonor.sdk.domain.LogincallBack;
import com.valnonor.sdk.domain.OnLoginListener;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.ValnonorCallback;

/**
 * Login screen: account and password go to the server; its answer goes to the listener. The
 * dialog closes only on a successful login.
 */
public class LoginDialog extends BaseDialog {

    private EditText etAccount;
    private EditText etPassword;

    public LoginDialog(final Context context, final OnLoginListener listener) {
        super(context);

        setContentView("valnonor_dialog_login");
        canceledOnTouchOutside(false);
        etAccount = findViewById("et_account");
        etPassword = findViewById("et_password");
        setClickListener("tv_login", new DialogClickListener() {
            @Override
            public void onClick(BaseDialog dialog, View v) {
                String username = etAccount.getText().toString();
                String password = etPassword.getText().toString();
                // The account is checked first, so with both fields empty only its prompt shows
                // and nothing is sent; a field of spaces counts as filled.
                if (TextUtils.isEmpty(username)) {
                    Toast.makeText(context, "请输入账号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                GetDataImpl.getInstance(context).login(username, password, new ValnonorCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult data) {
                        if ("1".equals(data.getA())) {
                            // Stored before the callback so code run by loginSuccess, and a later
                            // showPay reading discounts, sees this user.
                            ValnonorSDKAppService.userinfo = data.getC();
                            dismiss();
                            LogincallBack callBack = new LogincallBack();
                            callBack.username = data.getC().username;
                            listener.loginSuccess(callBack);
                        } else {
                            fail(data.getB());
                        }
                    }

                    @Override
                    public void onFail(Exception e) {
                        Logger.msg(e.getLocalizedMessage());
                        // The exception's text goes only to the log; the user and the listener get
                        // this fixed message.
                        fail("登录失败，请稍后再试");
                    }

                    private void fail(String msg) {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        LoginErrorMsg errorMsg = new LoginErrorMsg();
                        errorMsg.msg = msg;
                        listener.loginError(errorMsg);
                    }
                });
            }
        });
    }
}
