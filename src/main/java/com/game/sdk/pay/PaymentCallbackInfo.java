/*
 * Plain public fields; money is a float amount, not integer cents.
 */
package com.game.sdk.pay;

/**
 * 支付成功的金额(元)和提示。
 */
public class PaymentCallbackInfo {
    public float money;
    public String msg;
}
