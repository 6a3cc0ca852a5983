/*
 * Runs an in-game item purchase as two server requests followed by a payment channel. pay()
 * submits the item order through PayRequests.createGameOrder; on success it works out the cash
 * still owed and createOrder submits it through payGameProps. A non-positive amount is reported as
 * paid at once; otherwise handleOrderResponse reads the order id and url from the reply, and
 * dispatchPayment opens either alipay (an H5 page, or PayTask on a worker thread answered through
 * PayHandler) or weixin (an H5 page or ipaynow). Results reach the caller through the static
 * listener, which each accepted pay() call replaces, so a payment still in flight reports to the
 * newest listener; notifyH5Result is the entry point for the H5 page's outcome.
 */
package com.game.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.game.sdk.YTAppService;
import com.game.sdk.advertUtils.AdvertDispatcher;
import com.game.sdk.bean.NetResponse;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.domain.base.ResponseUtil;
import com.game.sdk.floatview.FloatViewManager3;
import com.game.sdk.ui.PayH5WebActivity;
import com.game.sdk.utils.CommonUtil;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.RomUtils;
import com.game.sdk.utils.ThreadPoolManager;
import com.game.sdk.view.dialog.LoadingDialog;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏充值管理类 全局静态
 */
public class PayManager {
    /**
     * Shared by every callback in this class and null-checked before each use; only pay() assigns
     * it, after its checks pass.
     */
    private static OnPaymentListener listener;
    /**
     * Tags the message that carries the alipay result from the worker thread to PayHandler;
     * PayHandler ignores any other what value.
     */
    private static final int MSG_PAY_RESULT = 1000;

    /**
     * 发起支付
     *
     * @param activity 上下文
     * @param payInfo  支付信息
     * @param listener 支付监听器
     */
    public static void pay(final Activity activity, final PayInfo payInfo, final OnPaymentListener listener) {
        // Without user info the call ends silently, with no toast and no listener callback.
        if (YTAppService.userInfo == null) {
            return;
        }

        if (TextUtils.isEmpty(YTAppService.userInfo.mem_id)) {
            Toast.makeText(activity, "mem_id is null", Toast.LENGTH_SHORT).show();
            return;
        }
        if (payInfo == null) {
            Toast.makeText(activity, " orderInfo is null", Toast.LENGTH_SHORT).show();
            return;
        }
        // Stored only after validation, so a rejected call keeps the previous listener in place.
        PayManager.listener = listener;
        // 创建道具订单
        PayRequests.createGameOrder(activity, YTAppService.userInfo.mem_id, YTAppService.userInfo.user_token, String.valueOf(payInfo.getAmount()),
                payInfo.getServerId(), payInfo.getProductId(), payInfo.getProductName(),
                payInfo.getProductDesc(), payInfo.getExtra(), payInfo.getRoleName(), YTAppService.userInfo.getUsername(), YTAppService.userInfo.getPassword(), new NetCallBack() {
                    @Override
                    public void onNetSuccess(NetResponse response) {
                        // An empty data field ends the flow here without a toast or a callback.
                        if (!TextUtils.isEmpty(response.data)) {
                            try {
                                // The pay way is checked only after the order was submitted.
                                // An empty one stops here with a toast and no listener callback.
                                if (TextUtils.isEmpty(payInfo.getPayWay())) {
                                    ResponseUtil.showToast(activity, "支付方式为空，请重新下单", null);
                                    return;
                                }
                                // The full amount is reported here; createOrder reports again with
                                // the remaining money once payGameProps succeeds.
                                AdvertDispatcher.reportPurchase(payInfo.getAmount());
                                // Combines a "card" part (card id, card money, count 0) with a
                                // "ptb" part (empty id, coin money, coin count) into the coupon
                                // JSON sent with the payment request.
                                String couponJson = PayRequests.buildCouponPtbJson(
                                        PayRequests.buildOrderJson("card",
                                                payInfo.getCardId(),
                                                payInfo.getCardMoney(), 0F), PayRequests.buildOrderJson(
                                                "ptb", "",
                                                payInfo.getPtbMoney(),
                                                payInfo.getPtbCount()));
                                // userInfo is static and is read again here because it can change
                                // while the order request is in flight; null leaves memId as "".
                                String memId = "";
                                if (YTAppService.userInfo !=
                                        null) {
                                    memId = YTAppService.userInfo.mem_id;
                                }
                                // The amount still to pay is calaulateProfit of the amount minus
                                // the coin money minus the card money. A result at or below zero is
                                // clamped, e.g. -2.5 becomes 0, and createOrder then treats the
                                // order as fully covered.
                                float money = CommonUtil.calaulateProfit(payInfo.getAmount() - payInfo.getPtbMoney() - payInfo.getCardMoney());
                                if (money <= 0) {
                                    money = 0;
                                }
                                // getPayWay() arrives in createOrder as payWay and later selects
                                // the channel in dispatchPayment.
                                createOrder(activity, memId, money, payInfo.getPayWay(), couponJson);//支付道具订单
                            } catch (Exception e) {
                                // Any exception is only logged, so the listener gets no callback
                                // and this path does not dismiss the loading dialog.
                                Log.e("catch", "err: ", e);
                            }
                        }
                    }

                    @Override
                    public void onNetFail(NetResponse response) {
                        // Failure to create the item order only shows a toast; the listener is not
                        // called.
                        ResponseUtil.showToast(activity, "下单失败", response);
                    }
                });
    }

    /**
     * 支付道具订单
     */
    private static void createOrder(final Activity activity, String memId, final float money, final String payWay, final String couponJson) {
        // memId carries mem_id from pay(), or "" if userInfo became null in the meantime.
        if (TextUtils.isEmpty(memId)) {
            Toast.makeText(activity, "mem_id is null", Toast.LENGTH_SHORT).show();
            return;
        }
        // 提交道具订单
        String shortName = PayRequests.firstPaywayKey(payWay);
        // The key resolved by firstPaywayKey goes to the server, while the raw payWay is kept to
        // choose the channel after the reply.
        PayRequests.payGameProps(activity, memId, money,
                shortName, couponJson, new NetCallBack() {

                    @Override
                    public void onNetSuccess(NetResponse response) {
                        // Reported as soon as the server accepts the payment, before any channel
                        // has run.
                        AdvertDispatcher.reportPurchase(money);
                        // Money at or below zero means coins and card covered the whole amount, so
                        // success is reported without opening a channel.
                        if (money <= 0) {
                            notifyPaySuccess(activity, response);
                            return;
                        }
                        handleOrderResponse(activity, response, payWay, money);
                    }

                    @Override
                    public void onNetFail(NetResponse response) {
                        // A failed payment request reports an error with money 0 and no code set.
                        LoadingDialog.dismiss();
                        PaymentErrorMsg errorMsg = new PaymentErrorMsg();
                        errorMsg.msg = "购买道具不成功，请重试！";
                        errorMsg.money = 0F;
                        if (listener != null) {
                            listener.paymentError(errorMsg);
                        }
                    }
                });
    }

    /**
     * Success path for fully covered orders: the callback always carries money 0 and the server's
     * msg. The data only has to parse as a JSON object; bad JSON is logged, no callback is made,
     * but the dialog is still dismissed.
     */
    private static void notifyPaySuccess(Activity activity, NetResponse response) {
        if (response == null) {
            Toast.makeText(activity, "支付请求失败!!!", Toast.LENGTH_SHORT).show();
            LoadingDialog.dismiss();
            return;
        }
        if (!TextUtils.isEmpty(response.data)) {
            try {
                // Parsed only to validate the payload; the object itself is discarded.
                new JSONObject(response.data);
                PaymentCallbackInfo callbackInfo = new PaymentCallbackInfo();
                callbackInfo.money = 0f;
                callbackInfo.msg = response.msg;
                if (listener != null) {
                    listener.paymentSuccess(callbackInfo);
                }
                FloatViewManager3.getInstance(activity).hide();
            } catch (JSONException e) {
                Log.e("catch", "err: ", e);
            }
        }
        LoadingDialog.dismiss();
    }

    /**
     * 处理下单结果
     */
    private static void handleOrderResponse(Activity activity, NetResponse response, String payWay, float money) {
        // Reads the order id from key "a" and the pay url from key "b"; a missing key leaves ""
        // and dispatch still runs. The loading dialog is dismissed after dispatch, whatever
        // channel was chosen.
        if (response == null) {
            Toast.makeText(activity, "支付请求失败!!!", Toast.LENGTH_SHORT).show();
            LoadingDialog.dismiss();
            return;
        }

        if (!TextUtils.isEmpty(response.data)) {
            try {

                JSONObject jsonObject = new JSONObject(response.data);
                String orderId = "";
                String url = "";
                if (jsonObject.has("a")) {
                    orderId = jsonObject.optString("a");
                }
                if (jsonObject.has("b")) {
                    url = jsonObject.optString("b");
                }
                Logger.msg("SDK的===" + orderId + "__" + url);
                // money becomes a String here and dispatchPayment parses it back with
                // Float.parseFloat, e.g. 6.0f becomes "6.0" and then 6.0f again.
                dispatchPayment(activity, payWay, url, orderId, String.valueOf(money));
            } catch (JSONException e) {
                Log.e("catch", "err: ", e);
            }
        }

        LoadingDialog.dismiss();
    }

    /**
     * 分发支付  如各种支付和资费界面  各种H5/第三方页面
     */
    private static void dispatchPayment(Activity activity, String payway, String url, String orderId, String chargeMoney) {
        // 拉用支付宝
        if (payway.equals("alipay")) {
            // Only "alipay" and "weixin" open a channel; any other payway launches nothing and no
            // listener callback follows.
            startAlipayPayment(activity, payway, url, orderId, Float.parseFloat(chargeMoney));
        } else if (payway.equals("weixin")) {
            startWeixinPayment(activity, payway, orderId, Float.parseFloat(chargeMoney), url
            );
        }
    }

    /**
     * 启动支付宝支付
     *
     * @param activity 上下文
     * @param payway   支付方式
     * @param url      url
     * @param orderId  订单号
     * @param amount   钱
     */
    private static void startAlipayPayment(final Activity activity, String payway, final String url, final String orderId, final float amount) {
        // An id of "h5" from getPaywayId selects the H5 page; otherwise a short name of "3"
        // selects the Alipay SDK, and any other value does nothing.
        final String shortName = PayRequests.firstPaywayKey(payway);
        // 封装好的H5充值界面
        if ("h5".equals(PayRequests.getPaywayId(payway, shortName))) {
            openPayH5(activity, "alipay", orderId, amount, url);
        } else if ("3".equals(shortName)) {
            // Created on the calling thread, so the no-argument Handler constructor binds it to
            // that thread's Looper and the result is handled back on that thread.
            final PayHandler handler = new PayHandler(activity, amount);
            // 封装好的支付宝充值方式
            ThreadPoolManager.getInstance().addTask(new Runnable() {
                @Override
                public void run() {
                    // Runs on a pool thread because payV2 blocks until the user finishes in the
                    // Alipay UI.
                    PayTask alipay = new PayTask(activity);
                    // 调用支付接口，获取支付结果
                    Map<String, String> result = alipay.payV2(url, true);
                    Message msg = new Message();
                    msg.what = MSG_PAY_RESULT;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * 启动微信支付
     *
     * @param activity 上下文
     * @param payway   支付方式
     * @param orderId  订单号
     * @param amount   钱
     * @param url      url
     */
    private static void startWeixinPayment(Activity activity, String payway, String orderId, float amount, String url) {
        // 如果手机没有安装微信则提示
        if (!RomUtils.isWeixinAvilible(activity)) {
            // A missing WeChat only shows a toast here; the listener gets no callback.
            Toast.makeText(activity, "没有安装好微信，亲", Toast.LENGTH_SHORT).show();
            return;
        }

        final String shortName = PayRequests.firstPaywayKey(payway);
        // 封装好的充值界面，微信支付利用H5充值
        if ("h5".equals(PayRequests.getPaywayId(payway, shortName))) {

            openPayH5(activity, "weixin", orderId, amount, url);

        } else if ("10".equals(shortName)) {// 封装好的微信充值(ipaynow)
            startIpaynowPayment(activity, orderId, amount, url);
        }
    }

    /**
     * H5界面
     *
     * @param activity 上下文
     * @param payway   支付方式
     * @param orderId  订单号
     * @param amount   钱
     * @param url      url
     */
    private static void openPayH5(Activity activity, String payway, String orderId, float amount, String url) {
        // Without an activity the page cannot be started and the call returns with no callback.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, PayH5WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("orderId", orderId);
        intent.putExtra("payway", payway);
        // "game" marks an item order for PayH5WebActivity; RechargeManager uses "rechargeptb" with
        // the same activity.
        intent.putExtra("orderType", "game");
        // Put as a float extra; RechargeManager puts a double under the same key.
        intent.putExtra("charge_money", amount);
        activity.startActivity(intent);
    }

    /**
     * H5收银台(PayH5WebActivity)查询到的支付结果
     */
    public static void notifyH5Result(Activity activity, boolean paid, int code, String msg, String payway, float amount) {
        if (paid) {
            AdvertDispatcher.reportPayment("payOrder", "元宝", payway, amount, true);
            PaymentCallbackInfo callbackInfo = new PaymentCallbackInfo();
            callbackInfo.money = amount;
            callbackInfo.msg = msg;
            if (listener != null) {
                listener.paymentSuccess(callbackInfo);
            }
        } else {
            PaymentErrorMsg errorMsg = new PaymentErrorMsg();
            errorMsg.code = code;
            errorMsg.msg = msg;
            errorMsg.money = amount;
            if (listener != null) {
                listener.paymentError(errorMsg);
            }
        }
        FloatViewManager3.getInstance(activity).hide();
    }

    /**
     * 启动ipaynow微信支付 非H5支付方式
     *
     * @param activity 上下文
     * @param orderId  订单号
     * @param amount   钱
     * @param url      url
     */
    private static void startIpaynowPayment(final Activity activity, String orderId, final float amount, String url) {
        PayRequests.startIpaynowPay(activity, orderId, url, "这是备注信息", new ReceivePayResult() {
            @Override
            public void onIpaynowTransResult(ResponseParams responseParams) {
                // 01 交易失败
                // 00 交易成功
                // 02 交易取消
                // 03 交易未知
                String respCode = "";
                String respMsg = "";
                StringBuilder orderMessage = new StringBuilder();
                if (responseParams != null) {
                    respCode = responseParams.respCode;
                    String errorCode = responseParams.errorCode;
                    respMsg = responseParams.respMsg;
                    // Only codes 01, 03 and unlisted ones show a toast with respMsg; success (00)
                    // and cancel (02) only build the log text.
                    if (respCode.equals("00")) {
                        orderMessage.append("交易状态:成功");
                    } else if (respCode.equals("02")) {
                        orderMessage.append("交易状态:取消");
                    } else if (respCode.equals("01")) {
                        orderMessage.append("交易状态:失败").append("\n")
                                .append("错误码:").append(errorCode);
                        orderMessage.append("原因:" + respMsg);
                        Toast.makeText(activity.getApplicationContext(), respMsg, Toast.LENGTH_SHORT).show();
                    } else if (respCode.equals("03")) {
                        orderMessage.append("交易状态:未知").append("\n");
                        orderMessage.append("原因:" + respMsg);
                        Toast.makeText(activity.getApplicationContext(), respMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        orderMessage.append("respCode=").append(respCode).append("\n");
                        orderMessage.append("respMsg=").append(respMsg);
                        Toast.makeText(activity.getApplicationContext(), respMsg, Toast.LENGTH_SHORT).show();
                    }
                }

                // "00".equals keeps this check working when respCode is still "" from a null
                // result.
                if ("00".equals(respCode)) {
                    PaymentCallbackInfo callbackInfo = new PaymentCallbackInfo();
                    callbackInfo.money = amount;
                    callbackInfo.msg = "支付成功";
                    if (listener != null) {
                        listener.paymentSuccess(callbackInfo);
                    }

                    // 上报给广告的api
                    AdvertDispatcher.reportPayment("payOrder", "元宝", "weixin", amount,
                            true);
                } else {
                    PaymentErrorMsg errorMsg = new PaymentErrorMsg();
                    // 无结果时 respCode 为空，不是数字
                    try {
                        // e.g. "02" becomes 2; an empty respCode throws, is logged, and code keeps
                        // its default value.
                        errorMsg.code = Integer.valueOf(respCode);
                    } catch (NumberFormatException e) {
                        Log.e("catch", "err: ", e);
                    }
                    errorMsg.msg = respMsg;
                    errorMsg.money = amount;
                    if (listener != null) {
                        listener.paymentError(errorMsg);
                    }

                }
                // Hidden after every ipaynow result, including cancel and failure.
                FloatViewManager3.getInstance(activity).hide();
                Logger.msg("result:" + orderMessage.toString());
            }
        });
    }

    /**
     * 支付宝支付的监听器
     */
    private static class PayHandler extends Handler {
        /**
         * Amount and activity are captured when the worker is started, so the result is reported
         * with the amount of that payment.
         */
        private float amount;
        private Activity activity;

        private PayHandler(Activity activity, float amount) {
            this.activity = activity;
            this.amount = amount;
        }

        @Override
        public void handleMessage(Message msg) {
            if (activity == null) {
                return;
            }
            if (msg.what == MSG_PAY_RESULT) {
                @SuppressWarnings("unchecked")
                final Map<String, String> result = (Map<String, String>) msg.obj;
                if (result != null) {
                    // resultStatus arrives as a string; 9000 is treated as success and any other
                    // value is passed on as the error code with memo as the message.
                    int resultStatus = Integer.parseInt(result.get("resultStatus"));// 结果返回码
                    String memo = result.get("memo");
                    if (resultStatus == 9000) {
                        AdvertDispatcher.reportPayment("payOrder", "元宝", "alipay", amount,
                                true);
                        PaymentCallbackInfo callbackInfo = new PaymentCallbackInfo();
                        callbackInfo.money = amount;
                        callbackInfo.msg = "支付成功";
                        if (listener != null) {
                            listener.paymentSuccess(callbackInfo);
                        }
                        FloatViewManager3.getInstance(activity).hide();

                    } else {
                        PaymentErrorMsg errorMsg = new PaymentErrorMsg();
                        errorMsg.code = resultStatus;
                        errorMsg.msg = memo;
                        errorMsg.money = amount;
                        if (listener != null) {
                            listener.paymentError(errorMsg);
                        }

                    }
                } else {
                    PaymentErrorMsg errorMsg = new PaymentErrorMsg();
                    // A missing result map yields a fixed error code and a message saying the
                    // outcome cannot be determined.
                    errorMsg.code = 88888888;
                    errorMsg.msg = "无法判别充值是否成功！具体请查看后台数据";
                    errorMsg.money = amount;
                    if (listener != null) {
                        listener.paymentError(errorMsg);
                    }
                }
                // Reached for every result, so the float view is hidden on failure too; the
                // success branch has already hidden it once.
                FloatViewManager3.getInstance(activity).hide();
                Logger.msg("result:" + result);

            }

        }
    }
}
