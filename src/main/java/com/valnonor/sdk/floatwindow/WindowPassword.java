/*
 * Change-password page that hides the navigation (setHideNav(true)) and collects the old password,
 * the new one twice, and an SMS code. Each eye icon toggles whether its field shows plain or
 * masked text. Confirm checks the inputs locally and then calls setPass. When the server reports
 * success with "1", the user is logged out. The code button requests an SMS code and starts a
 * 60-second countdown on it when the server's getZ() is 1.
 */
package com.valnonor.sdk.floatwindow;

import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.domain.ZBCResult;
import com.valnonor.sdk.util.CountDownTimerUtils;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.ValnonorCallback;

public class WindowPassword extends BaseWindow implements View.OnClickListener {

    private ValnonorWindow window;
    private ImageView ivBack;
    private EditText etOld;
    private EditText etNew;
    private EditText etNew2;
    private EditText etYzm;
    private Button btnYzm;
    private TextView tvConfirm;
    private ImageView iv1;
    private ImageView iv2;
    private ImageView iv3;

    public WindowPassword(ValnonorWindow window) {
        super(window.getContext());
        this.window = window;
        setHideNav(true);
    }

    @Override
    protected String getLayoutId() {
        return "valnonor_window_password";
    }

    @Override
    protected void init() {
        ivBack = findViewById("iv_back");
        ivBack.setOnClickListener(this);
        etOld = findViewById("et_old");
        etNew = findViewById("et_new");
        etNew2 = findViewById("et_new2");
        etYzm = findViewById("et_yzm");
        tvConfirm = findViewById("tv_confirm");
        tvConfirm.setOnClickListener(this);
        btnYzm = findViewById("btn_yzm");
        btnYzm.setOnClickListener(this);
        iv1 = findViewById("iv_1");
        iv1.setOnClickListener(this);
        iv2 = findViewById("iv_2");
        iv2.setOnClickListener(this);
        iv3 = findViewById("iv_3");
        iv3.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == ivBack) {
            // The back icon calls addWindowToStack with null, the same back action WindowRebate
            // uses.
            window.addWindowToStack(null);
        } else if (v == iv1) {
            // The icon's selected state records that the text is visible. Tapping a selected icon
            // restores the masked text-password type, tapping an unselected one switches to the
            // visible-password variation, and then the state flips; iv2 and iv3 do the same for
            // their fields.
            if (iv1.isSelected()) {
                etOld.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                etOld.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            v.setSelected(!v.isSelected());
        } else if (v == iv2) {
            if (iv2.isSelected()) {
                etNew.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                etNew.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            v.setSelected(!v.isSelected());
        } else if (v == iv3) {
            if (iv3.isSelected()) {
                etNew2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else {
                etNew2.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            v.setSelected(!v.isSelected());

        } else if (v == tvConfirm) {
            String old = etOld.getText().toString();
            String new1 = etNew.getText().toString();
            String new2 = etNew2.getText().toString();
            String yzm = etYzm.getText().toString();
            // The checks run in order: matching new passwords, then non-empty old and new, then a
            // non-empty code. Two empty new fields pass the match check and are then stopped by
            // the empty check.
            if (!new1.equals(new2)) {
                Toast.makeText(mContext, "新密码前后不一致", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(old) || TextUtils.isEmpty(new1)) {
                Toast.makeText(mContext, "密码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(yzm)) {
                Toast.makeText(mContext, "验证码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }

            // Sent only after all three checks pass. The server's getB() message is always
            // toasted, whatever the outcome.
            GetDataImpl.getInstance(mContext).setPass(old, new1, yzm, new ValnonorCallback<ABCResult>() {
                @Override
                public void onSuccess(ABCResult data) {
                    Toast.makeText(mContext, data.getB(), Toast.LENGTH_SHORT).show();
                    // Only getA() equal to "1" counts as success; it runs FloatViewImpl.logout()
                    // and then clickEmpty on the host window, the same sequence as the logout
                    // dialog in WindowMain.
                    if ("1".equals(data.getA())) {
                        FloatViewImpl.logout();
                        window.clickEmpty();
                    }
                }

                @Override
                public void onFail(Exception e) {
                    Logger.msg(e.getLocalizedMessage());
                    // Transport failures log the exception's message and show a fixed "change
                    // failed, try later" toast.
                    Toast.makeText(mContext, "修改密码失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            });
        } else if (v == btnYzm) {
            GetDataImpl.getInstance(mContext).getPasswordYzm(new ValnonorCallback<ZBCResult>() {
                @Override
                public void onSuccess(ZBCResult data) {
                    // The server message getD() is always shown; the countdown and the "check your
                    // SMS" toast follow only when getZ() is 1.
                    Toast.makeText(mContext, data.getD(), Toast.LENGTH_SHORT).show();
                    if (data.getZ() == 1) {
                        // Counts down for 60,000 ms in 1,000 ms ticks, that is 60 one-second
                        // steps, shown on btnYzm.
                        new CountDownTimerUtils(getContext(), btnYzm, 60000L,
                                1000L).start();
                        Toast.makeText(getContext(), "获取成功请查收短信", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFail(Exception e) {
                    Toast.makeText(mContext, "发送验证码失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    Logger.msg(e.getLocalizedMessage());
                }
            });
        }
    }

}
