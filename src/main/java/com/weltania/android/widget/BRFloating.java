/*
 * ImageView showing the floating-ball drawable, scaled to fit and centred inside whatever bounds
 * its parent gives it.
 */
package com.weltania.android.widget;

import android.content.Context;
import android.widget.ImageView;

import com.weltania.android.R;

/**
 * 悬浮球本体：主题色的圆球。
 */
public class BRFloating extends ImageView {
    public BRFloating(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        setImageResource(R.drawable.weltania_floating);
    }
}
