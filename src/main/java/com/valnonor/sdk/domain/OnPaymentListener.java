package com.valnonor.sdk.domain;

/**
 * Hears the result of the pay screen.
 */
public interface OnPaymentListener {
    void paymentSuccess(PaymentCallbackInfo paymentCallbackInfo);

    void paymentError(PaymentErrorMsg paymentErrorMsg);
}
