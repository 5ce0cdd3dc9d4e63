// Stand-in for the ReYun tracking SDK's Tracking (analytics), not a rebuild of it: setPayment
// only logs the payment.
package com.reyun.tracking.sdk;

import android.util.Log;

public class Tracking {

    public static void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount) {
        Log.d("Tracking", "setPayment " + transactionId + " " + paymentType + " " + currencyType + " " + currencyAmount);
    }
}
