/*
 * Runs a platform-coin ("ptb") top-up started from a WebView page and reports the outcome back to
 * that page through JavaScript. recharge() stores the WebView and the callback function name in
 * static fields, creates the recharge through createPtbRecharge and then createRechargeOrder
 * submits payPtb. A non-positive payment is reported as succeeded at once; otherwise
 * startRechargePayment hides the float view and opens alipay (an H5 page, or PayTask answered
 * through RechargeHandler) or weixin (an H5 page or ipaynow). The Alipay SDK, ipaynow and
 * missing-WeChat outcomes go through sendResultToJs, which shows the float view again and calls
 * the stored function; since both fields are static, a newer recharge call redirects any earlier
 * result.
 */
package com.game.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.game.sdk.bean.NetResponse;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.floatview.FloatViewManager2;
import com.game.sdk.ui.PayH5WebActivity;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.RomUtils;
import com.game.sdk.utils.ThreadPoolManager;
import com.game.sdk.view.dialog.LoadingDialog;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值管理
 *
 */

public class RechargeManager {
    /**
     * Holds the page that receives results until the next recharge call replaces it.
     */
    private static WebView webView;
    private static String callbackFunc;
    /**
     * Accepts only an identifier or a dotted path such as "app.onPay"; text like "f();g" fails to
     * match and is never spliced into the javascript: URL.
     */
    private static final Pattern FUNCTION_NAME = Pattern.compile(
            "[\\p{L}_$][\\p{L}\\p{N}_$]*(\\.[\\p{L}_$][\\p{L}\\p{N}_$]*)*");

    /**
     * 发起充值
     *
     * @param activity   上下文
     * @param webView    webview
     * @param funcName   用哪个方法name
     * @param memId      用户id(mem_id)
     * @param rechargeMoney 充值金额
     * @param paymentAmount 支付额
     * @param payway     支付方式
     * @param couponJson 优惠券json
     */
    public static void recharge(final Activity activity, WebView webView, final String funcName, final String memId, final String rechargeMoney, final String paymentAmount, final String payway, final String couponJson) {
        // These are stored before the memId check, so even a call rejected for an empty user
        // replaces the previous callback.
        RechargeManager.webView = webView;
        callbackFunc = funcName;
        if (TextUtils.isEmpty(memId)) {
            Toast.makeText(activity, "mem_id is null", Toast.LENGTH_SHORT).show();
            return;
        }
        // The reply's content is not read beyond checking it is non-empty; the payment step that
        // follows uses paymentAmount, not rechargeMoney.
        PayRequests.createPtbRecharge(activity, memId, rechargeMoney + "", new NetCallBack() {

            @Override
            public void onNetSuccess(NetResponse response) {
                if (!TextUtils.isEmpty(response.data)) {
                    try {
                        // Any exception from starting the payment order is logged and the dialog
                        // dismissed; the page gets no result.
                        createRechargeOrder(activity, memId, paymentAmount, payway, couponJson);
                    } catch (Exception e) {
                        Log.e("catch", "err: ", e);
                        LoadingDialog.dismiss();
                    }
                } else {
                    LoadingDialog.dismiss();
                }
            }

            @Override
            public void onNetFail(NetResponse response) {
                // A null response skips the toast and only dismisses the dialog.
                if (response != null) {
                    Toast.makeText(activity, response.msg, Toast.LENGTH_SHORT).show();
                }
                LoadingDialog.dismiss();
            }
        });
    }

    /**
     * 充值的订单
     *
     * @param activity     上下文
     * @param memId        用户id(mem_id)
     * @param paymentAmount   支付额
     * @param payway       支付方式
     * @param couponJson   优惠券json
     */
    private static void createRechargeOrder(final Activity activity, String memId, final String paymentAmount, final String payway, final String couponJson) {
        // Checked again so that this step does not submit a payment without a user id.
        if (TextUtils.isEmpty(memId)) {
            Toast.makeText(activity, "mem_id is null", Toast.LENGTH_SHORT).show();
            LoadingDialog.dismiss();
            return;
        }
        // The resolved key goes to payPtb, while the raw payway is kept for choosing the
        // channel later.
        String shortName = PayRequests.firstPaywayKey(payway);
        PayRequests.payPtb(activity, memId, paymentAmount + "", shortName, couponJson,
                new NetCallBack() {

                    @Override
                    public void onNetSuccess(final NetResponse response) {
                        String responseText = response.data;
                        if (!TextUtils.isEmpty(responseText)) {
                            try {
                                JSONObject jsonObject = new JSONObject(responseText);
                                String orderId = "";
                                String url = "";
                                if (jsonObject.has("a")) {
                                    orderId = jsonObject.getString("a");
                                }
                                if (jsonObject.has("b")) {
                                    url = jsonObject.getString("b");
                                }

                                // 如果买的金币为0 则直接返回购买成功
                                if (Double.parseDouble(paymentAmount) <= 0) {
                                    // Passing "ptb" keeps the float view as it is, since it was
                                    // never hidden on this path.
                                    sendResultToJs(activity, "1", "充值成功", "ptb");
                                    Toast.makeText(activity, "充值成功", Toast.LENGTH_SHORT).show();

                                } else {
                                    // 拉起支付
                                    startRechargePayment(activity, payway, url, orderId, paymentAmount);
                                    // The dialog is dismissed right after the channel is started,
                                    // not when its result arrives.
                                    LoadingDialog.dismiss();
                                }
                            } catch (JSONException e) {
                                Log.e("catch", "err: ", e);
                                LoadingDialog.dismiss();
                            }

                        } else {
                            LoadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onNetFail(NetResponse response) {
                        // A failed payment request only dismisses the dialog; the page is not
                        // told.
                        LoadingDialog.dismiss();
                    }
                });
    }

    /**
     * 启动充值支付
     *
     * @param activity     上下文
     * @param payway       支付方式
     * @param url          url
     * @param orderId      ID
     * @param paymentAmount   支付额
     */
    private static void startRechargePayment(Activity activity, String payway, String url, String orderId, String paymentAmount) {
        // Hidden before the channel opens; sendResultToJs shows it again for any payway other than
        // "ptb".
        FloatViewManager2.hide();
        // 拉用支付宝
        if (payway.equals("alipay")) {
            // Only "alipay" and "weixin" launch; with any other payway the float view stays
            // hidden.
            startAlipayRecharge(activity, payway, url, orderId, Double.parseDouble(paymentAmount));
        } else if (payway.equals("weixin")) {
            startWeixinRecharge(activity, payway, orderId, Double.parseDouble(paymentAmount), url);
        }
    }

    /**
     * Receives the Alipay SDK result on the Looper of the thread that created it and maps
     * resultStatus 9000 to status "1" and anything else, or a missing map, to "0".
     */
    private static class RechargeHandler extends Handler {
        private double amount;
        private Activity activity;

        public RechargeHandler(Activity activity, double amount) {
            this.activity = activity;
            this.amount = amount;
        }

        @Override
        public void handleMessage(Message msg) {
            // 101 matches the what set in startAlipayRecharge; other messages only go to the
            // superclass.
            if (msg.what == 101) {
                @SuppressWarnings("unchecked")
                final Map<String, String> result = (Map<String, String>) msg.obj;
                if (result != null) {
                    int resultStatus = Integer.parseInt(result.get("resultStatus"));// 结果返回码
                    if (resultStatus == 9000) {
                        sendResultToJs(activity, "1", "充值成功", "alipay");
                    } else {
                        sendResultToJs(activity, "0", "充值失败", "alipay");
                    }
                } else {
                    sendResultToJs(activity, "0", "充值失败", "alipay");
                }
            }
            super.handleMessage(msg);
        }
    }

    /**
     * 启动支付宝充值
     *
     * @param activity     上下文
     * @param payway       支付方式
     * @param url          url
     * @param orderId      订单号
     * @param paymentAmount   支付额
     */
    private static void startAlipayRecharge(final Activity activity, String payway, final String url, final String orderId, final double paymentAmount) {
        final String shortName = PayRequests.firstPaywayKey(payway);
        // The same choice as in PayManager: "h5" opens the page, otherwise short name "3" uses the
        // Alipay SDK and any other value does nothing.
        if (PayRequests.getPaywayId(payway, shortName).equals("h5")) {
            openRechargeH5(activity, "alipay", orderId, paymentAmount, url);
        } else if ("3".equals(shortName)) {
            final RechargeHandler handler = new RechargeHandler(activity, paymentAmount);

            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(activity);
                    // 调用支付接口，获取支付结果
                    Map<String, String> result = alipay.payV2(url, true);

                    Message msg = new Message();
                    msg.what = 101;
                    msg.obj = result;
                    // The result reaches RechargeHandler 1000 ms after payV2 returns.
                    handler.sendMessageDelayed(msg, 1000);
                }
            });
        }
    }

    /**
     * 启动微信支付
     *
     * @param activity     上下文
     * @param payway       支付方式
     * @param orderId      订单号
     * @param paymentAmount   金额
     * @param url          url
     */
    private static void startWeixinRecharge(Activity activity, String payway, String orderId, double paymentAmount, String url) {
        // 如果手机没有安装微信则提示
        if (!RomUtils.isWeixinAvilible(activity)) {
            Toast.makeText(activity, "没有安装好微信，亲", Toast.LENGTH_SHORT).show();
            // The page is told the recharge failed, so it is not left waiting.
            sendResultToJs(activity, "0", "充值失败", "weixin");
            return;
        }

        final String shortName = PayRequests.firstPaywayKey(payway);

        if (PayRequests.getPaywayId(payway, shortName).equals("h5")) {

            // The page result is not sent from here; the H5 flow runs in PayH5WebActivity.
            openRechargeH5(activity, "weixin", orderId, paymentAmount, url);

        } else if (shortName.equals("10")) {
            // Only short name "10" leads to ipaynow; any other non-H5 key does nothing and the
            // page gets no result.
            startIpaynowRecharge(activity, orderId, paymentAmount, url);

        }
    }

    /**
     * H5界面
     *
     * @param activity     上下文
     * @param payway       支付方式
     * @param orderId      订单号
     * @param paymentAmount   金额
     * @param url          url
     */
    private static void openRechargeH5(Activity activity, String payway, String orderId, double paymentAmount, String url) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, PayH5WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("orderId", orderId);
        // "rechargeptb" tells PayH5WebActivity that this is a coin top-up and not an item order.
        intent.putExtra("orderType", "rechargeptb");
        intent.putExtra("payway", payway);
        // Put as a double extra, while PayManager puts a float under the same key.
        intent.putExtra("charge_money", paymentAmount); // 充值金额
        activity.startActivity(intent);

    }

    /**
     * 启动ipaynow微信充值
     *
     * @param activity     上下文
     * @param orderId      订单号
     * @param paymentAmount   支付额
     * @param url          url
     */
    private static void startIpaynowRecharge(final Activity activity, String orderId, double paymentAmount, String url) {

        PayRequests.startIpaynowPay(activity, orderId, url, "这是备注信息", new ReceivePayResult() {
            @Override
            public void onIpaynowTransResult(ResponseParams responseParams) {
                // 00 交易成功
                // 02 交易取消
                // 其他 交易失败
                if (responseParams != null) {
                    // "00" maps to status "1", "02" to "3", and any other code or a null result to
                    // "0".
                    if ("00".equals(responseParams.respCode)) {
                        sendResultToJs(activity, "1", "充值成功", "weixin");

                    } else if ("02".equals(responseParams.respCode)) {
                        sendResultToJs(activity, "3", "充值取消", "weixin");
                    } else {
                        sendResultToJs(activity, "0", "充值失败", "weixin");
                    }
                    Logger.msg(responseParams.respCode + "----" + responseParams.errorCode + "----" + responseParams.respMsg);
                } else {
                    Logger.msg("responseParams == null");
                    sendResultToJs(activity, "0", "充值失败", "weixin");
                }
            }
        });
    }

    /**
     * 发送结果给js
     *
     * @param activity  上下文
     * @param status    状态
     * @param msg       信息
     * @param paywayName 渠道名字
     */
    public static void sendResultToJs(Activity activity, String status, String msg, String paywayName) {
        // The "ptb" path never hid the float view, so it is shown again only for real payment
        // channels.
        if (!"ptb".equals(paywayName)) {
            FloatViewManager2.show();
        }
        // Nothing is sent unless a WebView is stored and the callback name is non-empty and
        // matches FUNCTION_NAME.
        if (webView != null && !TextUtils.isEmpty(callbackFunc)
                && FUNCTION_NAME.matcher(callbackFunc).matches()) {
            JSONObject json = new JSONObject();
            try {
                json.put("status", status); // "1" 成功, "3" 取消, "0" 失败
                json.put("msg", msg);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // e.g. callbackFunc "onPay", status "1" and msg "充值成功" load
            // javascript:onPay({"status":"1","msg":"充值成功"}).
            webView.loadUrl("javascript:" + callbackFunc + "(" + json + ")");
        }
    }
}
