package com.valnonor.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import com.valnonor.sdk.domain.OnPaymentListener;
import com.valnonor.sdk.view.PayView;

/**
 * The pay screen: shows a PayView for the OrderInfo in the Intent extra "order". The result goes
 * to paymentListener, which showPay sets before starting this Activity.
 */
public class ChargeActivity extends Activity {
    public static OnPaymentListener paymentListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new PayView(this).getRootView());
    }
}
