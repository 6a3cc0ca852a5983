/*
 * Three flags carry the flow: openOutside sets appLaunched when it hands a scheme to another app,
 * onStop turns that into leftForApp once this page is hidden, and onResume then queries the order
 * without closing. leavePage queries with closing set, and report sends every outcome through one
 * guarded call that notifies the right receiver and finishes.
 */
package com.game.sdk.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.game.sdk.bean.NetResponse;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.pay.PayManager;
import com.game.sdk.pay.PayRequests;
import com.game.sdk.pay.RechargeManager;
import com.game.sdk.ui.base.BaseActivity;

/**
 * H5收银台：打开下单返回的支付地址，支付宝/微信的 scheme 交给对应应用；
 * 从应用返回或关闭页面时查询订单状态，把结果交给游戏(orderType "game")或充值页(orderType "rechargeptb")
 */
public class PayH5WebActivity extends BaseActivity {
    private String orderId;
    private String payway;
    private String orderType;
    private float chargeMoney;
    private boolean appLaunched; // 已跳转到支付应用
    private boolean leftForApp; // 支付应用到了前台, 本页面已不可见
    private boolean reported; // 结果只上报一次

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWebContent("sdk_payway_h5", "title_left_linear");

        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        payway = intent.getStringExtra("payway");
        orderType = intent.getStringExtra("orderType");
        // PayManager puts a float, RechargeManager a double
        chargeMoney = "rechargeptb".equals(orderType) ? (float) intent.getDoubleExtra("charge_money", 0)
                : intent.getFloatExtra("charge_money", 0f);

        String url = intent.getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            // A missing address still reports a failure so the caller is not left waiting; report
            // also finishes the activity.
            report(false, 0, "支付地址为空");
            return;
        }
        // The first address may itself be an app scheme, so it goes through the same check as
        // later redirects.
        if (!openOutside(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * alipays:, weixin: 等非网页地址交给对应的应用
     */
    @Override
    protected boolean openOutside(String url) {
        // Null and http(s) addresses stay in the web view; every other scheme is handled here.
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            appLaunched = true;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "未安装支付应用", Toast.LENGTH_SHORT).show();
        }
        // Returns true even when no app handles the scheme, so the web view never tries to load
        // it.
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStop after a launch means the payment app covered this page; a failed launch leaves
        // appLaunched false.
        leftForApp = appLaunched;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从支付应用返回: 已支付则结束
        if (leftForApp) {
            // Both flags reset first so a later resume without a new launch does not query again.
            leftForApp = false;
            appLaunched = false;
            queryStatus(false);
        }
    }

    @Override
    protected void leavePage() {
        queryStatus(true);
    }

    /**
     * 查询订单状态; code 1 为已支付
     *
     * @param closing 用户关闭页面, 未支付也上报
     */
    private void queryStatus(final boolean closing) {
        PayRequests.queryOrderStatus(this, orderType, orderId, new NetCallBack() {
            @Override
            public void onNetSuccess(NetResponse response) {
                // Any success response counts as paid; its code is passed on as is.
                report(true, response.code, "支付成功");
            }

            @Override
            public void onNetFail(NetResponse response) {
                // After returning from the app an unpaid order is ignored so the user can keep
                // paying; only a close reports failure.
                if (closing) {
                    report(false, response == null ? 0 : response.code,
                            response == null || TextUtils.isEmpty(response.msg) ? "支付未完成" : response.msg);
                }
            }
        });
    }

    private void report(boolean paid, int code, String msg) {
        // Guards against the resume query and the close query both reporting and finishing twice.
        if (reported) {
            return;
        }
        reported = true;
        if ("rechargeptb".equals(orderType)) {
            RechargeManager.sendResultToJs(this, paid ? "1" : "0", paid ? "充值成功" : "充值失败", payway);
        } else {
            PayManager.notifyH5Result(this, paid, code, msg, payway, chargeMoney);
        }
        finish();
    }
}
