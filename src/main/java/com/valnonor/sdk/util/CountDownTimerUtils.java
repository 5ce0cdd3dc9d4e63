package com.valnonor.sdk.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Counts down on a button: while ticking it is disabled and shows the seconds left, then it is
 * enabled again and offers a new code.
 */
public class CountDownTimerUtils extends CountDownTimer {
    private Button mButton;

    public CountDownTimerUtils(Context context, Button button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mButton = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mButton.setEnabled(false);
        mButton.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        mButton.setText("重新获取");
        mButton.setEnabled(true);
    }
}
