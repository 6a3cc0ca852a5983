/*
 * Stand-in for the Alipay payment SDK's PayTask, which cannot be had here (billing service).
 * Written from its callers (PayManager, RechargeManager); prints one line per payV2. payV2 answers "6001" (cancelled, unpaid) unless a
 * test's own call to setResultForTest chose another answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile String resultStatus = "6001";
    private static volatile String memo = "用户取消";

    public PayTask(Activity activity) {
    }

    /** Blocks like the real call; answers the status set for tests, else cancelled. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        System.out.println("alipay PayTask.payV2 " + orderInfo + " -> " + resultStatus);
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("memo", memo);
        result.put("result", "");
        return result;
    }

    /** Only tests call this, e.g. setResultForTest("9000", "支付成功"); (null, null) restores cancelled. */
    public static void setResultForTest(String status, String message) {
        resultStatus = status == null ? "6001" : status;
        memo = status == null ? "用户取消" : message;
    }
}
