/*
 * Dialog showing one centred line of text with 24dp padding, dismissed by a touch outside. It
 * takes its context from SystemContextHolder and its padding from BRUtils, so a channel must have
 * run start before one is built.
 */
package com.weltania.android.ui;

import android.app.Dialog;
import android.view.Gravity;
import android.widget.TextView;

import com.weltania.android.R;
import com.weltania.android.core.SystemContextHolder;
import com.weltania.android.utils.BRUtils;

/**
 * 控制中心：点击悬浮球时在当前 Activity 上打开。
 */
public class ControlCenterDialog extends Dialog {
    public ControlCenterDialog() {
        super(SystemContextHolder.get());
        TextView textView = new TextView(getContext());
        textView.setText(R.string.weltania_control_center);
        textView.setGravity(Gravity.CENTER);
        int padding = BRUtils.dpToPx(24);
        textView.setPadding(padding, padding, padding, padding);
        setContentView(textView);
        setCanceledOnTouchOutside(true);
    }
}
