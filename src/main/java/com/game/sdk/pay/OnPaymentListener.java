/*
 * Two-method callback delivering PaymentCallbackInfo on success and PaymentErrorMsg on failure.
 */
package com.game.sdk.pay;

/**
 * 支付结果回调。
 */
public interface OnPaymentListener {

    void paymentSuccess(PaymentCallbackInfo callbackInfo);

    void paymentError(PaymentErrorMsg errorMsg);
}
