/*
 * Builds the user-center home page of the floating window. init binds the header and action views
 * and then loads the user data. onClick ignores every tap until that data has arrived. After that,
 * taps copy account and role details to the clipboard, open the trumpet or settings pages, confirm
 * and perform logout, or open the box app, optionally with an action id. getData fills in the
 * nickname, account and avatar, and shows btn1 only when the server reports a positive count.
 */
package com.valnonor.sdk.floatwindow;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.dialog.BaseDialog;
import com.valnonor.sdk.domain.UserCencerResult;
import com.valnonor.sdk.util.GetDataImpl;
import com.valnonor.sdk.util.Logger;
import com.valnonor.sdk.util.MResource;
import com.valnonor.sdk.util.Util;
import com.valnonor.sdk.util.ValnonorCallback;

public class WindowMain extends BaseWindow implements View.OnClickListener {

    private final ValnonorWindow window;

    public WindowMain(ValnonorWindow window) {
        super(window.getContext());
        this.window = window;
    }

    private TextView tvCopy;
    private TextView tvNickname;
    private TextView tvUsername;
    private ImageView ivUser;

    private TextView tv1;
    private LinearLayout btn1;
    private TextView tv2;
    private LinearLayout btn2;
    private TextView tv3;
    private LinearLayout btn3;
    private TextView tv4;


    @Override
    protected String getLayoutId() {
        return "valnonor_window_main";
    }

    @Override
    protected void init() {
        tvCopy = findViewById("tv_copy");
        tvCopy.setOnClickListener(this);
        tvNickname = findViewById("tv_nickname");
        tvUsername = findViewById("tv_username");
        ivUser = findViewById("iv_user");
        // Clips the avatar image to the view's outline, so it takes on the shape of the view's
        // background.
        ivUser.setClipToOutline(true);
        tv1 = findViewById("tv_1");
        tv1.setOnClickListener(this);
        tv2 = findViewById("tv_2");
        tv2.setOnClickListener(this);
        tv3 = findViewById("tv_3");
        tv3.setOnClickListener(this);
        tv4 = findViewById("tv_4");
        tv4.setOnClickListener(this);
        btn1 = findViewById("btn_1");
        btn1.setOnClickListener(this);
        btn2 = findViewById("btn_2");
        btn2.setOnClickListener(this);
        btn3 = findViewById("btn_3");
        btn3.setOnClickListener(this);

        getData();
    }

    /**
     * Inner C part of the user-center response; it stays null until getMainData succeeds, and
     * onClick returns early while it is null.
     */
    private UserCencerResult.CBean data;

    @Override
    public void onClick(View v) {
        if (data == null) {
            return;
        }

        if (v == tvCopy) {
            String gamename = data.getGamename();
            ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // The copied text always holds the game name and the trumpet username; server, role
            // name and role id lines are added only when roleInfo is set.
            String txt = "游戏名：" + gamename + "\n游戏账号（小号账号）：" + ValnonorSDKAppService.userinfo.trumpetusername;
            if (ValnonorSDKAppService.roleInfo != null) {
                txt += "\n区服：" + ValnonorSDKAppService.roleInfo.getServerName() + "\n角色名：" + ValnonorSDKAppService.roleInfo.getName() + "\n角色ID：" + ValnonorSDKAppService.roleInfo.getId();
            }
            // Places the built text on the system clipboard as plain text, replacing whatever was
            // there.
            cmb.setPrimaryClip(ClipData.newPlainText("simple text", txt));
            Toast.makeText(getContext(), "复制成功", Toast.LENGTH_SHORT).show();
        } else if (v == tv1) {
            window.addWindowToStack(new WindowTrumpet(window));
        } else if (v == tv2) {
            window.addWindowToStack(new WindowSetting(window));
        } else if (v == tv3) {
            new BaseDialog(getContext())
                    .setContentView("valnonor_dialog_logout")
                    .setClickListener("tv_confirm", new BaseDialog.DialogClickListener() {
                        @Override
                        public void onClick(BaseDialog dialog, View v) {
                            // Order on confirm: close the dialog, set the static isCloseQuick
                            // flag, log out through FloatViewImpl, then call clickEmpty on the
                            // host window.
                            dialog.dismiss();
                            ValnonorSDKAppService.isCloseQuick = true;
                            FloatViewImpl.logout();
                            window.clickEmpty();
                        }
                    })
                    .setClickListener("tv_cancel", new BaseDialog.DialogClickListener() {
                        @Override
                        public void onClick(BaseDialog dialog, View v) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else if (v == tv4) {
            Util.skipToBox(getContext());
        } else if (v == btn1) {
            // btn1 and btn2 open the box app with a Bundle carrying actionId 14 or 9 plus the
            // logged-in username; tv4 opens it with no extras.
            Bundle bundle = new Bundle();
            bundle.putInt("actionId", 14);
            bundle.putString("username", ValnonorSDKAppService.userinfo.username);
            Util.skipToBox(getContext(), bundle);
        } else if (v == btn2) {
            Bundle bundle = new Bundle();
            bundle.putInt("actionId", 9);
            bundle.putString("username", ValnonorSDKAppService.userinfo.username);
            Util.skipToBox(getContext(), bundle);
        }
    }

    private void getData() {
        GetDataImpl.getInstance(getContext()).getMainData(new ValnonorCallback<UserCencerResult>() {
            @Override
            public void onSuccess(UserCencerResult data) {
                // Keeps the C part for later taps; btn1's visibility below reads getD() from the
                // outer response, not from this field.
                WindowMain.this.data = data.getC();
                // An empty nickname falls back to a placeholder label.
                tvNickname.setText(TextUtils.isEmpty(WindowMain.this.data.getUinfo().getNicename()) ? "昵称" : WindowMain.this.data.getUinfo().getNicename());
                tvUsername.setText("账号：" + ValnonorSDKAppService.userinfo.username);
                // The avatar is loaded with Glide only when it is non-empty and starts with
                // "http"; otherwise a default drawable is looked up by name.
                if (TextUtils.isEmpty(WindowMain.this.data.getUinfo().getAvatar()) || !WindowMain.this.data.getUinfo().getAvatar().startsWith("http")) {
                    ivUser.setImageResource(MResource.getIdByName(WindowMain.this.getRootView().getContext(), "drawable", "mily_user_logo"));
                } else {
                    Glide.with(ivUser).load(WindowMain.this.data.getUinfo().getAvatar()).into(ivUser);
                }
                // btn1 is shown only when getD() is positive; 0 or less sets it to GONE, so it
                // takes up no space.
                btn1.setVisibility(data.getD() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFail(Exception e) {
                // On failure the data field stays null, so every tap on this page is still
                // ignored.
                Logger.msg(e.getLocalizedMessage());
            }
        });

    }


}
