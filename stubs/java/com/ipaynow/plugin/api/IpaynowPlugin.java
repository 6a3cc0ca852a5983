/*
 * Stand-in for the ipaynow payment plugin (WeChat pay), which cannot be had here (billing service).
 * Written from its callers (PayRequests.startIpaynowPay); prints one line per pay(). pay() answers the receiver on the main thread
 * with respCode "02" (cancelled, unpaid) unless a test's own call to setResultForTest chose another answer.
 */
package com.ipaynow.plugin.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

public class IpaynowPlugin {
    private static final IpaynowPlugin INSTANCE = new IpaynowPlugin();
    private static volatile String respCode = "02";
    private static volatile String respMsg = "用户取消";
    private ReceivePayResult receiver;

    public static IpaynowPlugin getInstance() {
        return INSTANCE;
    }

    public IpaynowPlugin init(Context context) {
        return this;
    }

    public IpaynowPlugin unCkeckEnvironment() {
        return this;
    }

    public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    public void pay(String preSignStr) {
        System.out.println("ipaynow pay " + preSignStr + " -> " + respCode);
        final ReceivePayResult target = receiver;
        final ResponseParams params = new ResponseParams();
        params.respCode = respCode;
        params.errorCode = "";
        params.respMsg = respMsg;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onIpaynowTransResult(params);
                }
            }
        });
    }

    /** Only tests call this, e.g. setResultForTest("00", "支付成功"); (null, null) restores cancelled. */
    public static void setResultForTest(String code, String message) {
        respCode = code == null ? "02" : code;
        respMsg = code == null ? "用户取消" : message;
    }
}
