/*
 * Empty Dialog subclass whose static instance field stays null until other code assigns it.
 */
package com.weltania.android.ui;

import android.app.Dialog;
import android.content.Context;

/**
 * 悬浮球菜单；打开时显示请求会被忽略。尚未创建时 instance 为 null。
 */
public class FloatingMenu extends Dialog {
    public static FloatingMenu instance;

    public FloatingMenu(Context context) {
        super(context);
    }
}
