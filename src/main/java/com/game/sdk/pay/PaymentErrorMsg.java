/*
 * Plain public fields; money is a float amount alongside the error code and message.
 */
package com.game.sdk.pay;

/**
 * 支付失败的错误码、提示和金额(元)。
 */
public class PaymentErrorMsg {
    public int code;
    public String msg;
    public float money;
}
