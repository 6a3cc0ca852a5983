/*
 * Handles the two payment-screen replies and routes each by action. "payInfoConfig" parses the pay
 * configuration, stores its pay-way map in YTAppService.paramMap and passes it to PayInfoCallback.
 * "payCard" builds a list of CardBean objects for CardCallback. Both paths dismiss the loading
 * dialog first. setAction and the matching setter must be called before the request completes,
 * because the default "" matches neither action and then only the dialog is closed.
 */
package com.game.sdk.callback.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.CardBean;
import com.game.sdk.bean.NetResponse;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.pay.PayConfig;
import com.game.sdk.pay.PayInfoCallback;
import com.game.sdk.pay.PayRequests;
import com.game.sdk.view.dialog.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付界面的网络回调: 按 action 解析结果并交给对应的回调
 * "payInfoConfig" 支付配置(info.php), "payCard" 代金券列表(get_coupon_mem.php)
 */
public class PayCallbackRequest implements NetCallBack {
    /**
     * Matched with equals, so null or unknown text behaves like the default "".
     */
    private String action = "";
    private PayInfoCallback payInfoCallback;
    private CardCallback cardCallback;

    /** 回调由 setPayInfoCallback / setCardCallback 按 action 设置 */
    public PayCallbackRequest(Activity activity, Object owner) {
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setPayInfoCallback(PayInfoCallback payInfoCallback) {
        this.payInfoCallback = payInfoCallback;
    }

    public void setCardCallback(CardCallback cardCallback) {
        this.cardCallback = cardCallback;
    }

    @Override
    public void onNetSuccess(NetResponse response) {
        LoadingDialog.dismiss();
        // A null response is treated as empty data.
        String data = response == null ? "" : response.data;
        try {
            if ("payInfoConfig".equals(action)) {
                // An empty configuration is reported as a failure through onNetFail, with the
                // server msg.
                if (TextUtils.isEmpty(data)) {
                    onNetFail(response);
                    return;
                }
                PayConfig config = PayRequests.parsePayConfig(new JSONObject(data));
                // The global pay-way map is replaced before the callback runs, so the callback
                // already sees the new map.
                YTAppService.paramMap = config.getPayWayMap();
                if (payInfoCallback != null) {
                    payInfoCallback.onPayConfig(config);
                }
            } else if ("payCard".equals(action)) {
                ArrayList<CardBean> cards = new ArrayList<>();
                // Empty data gives an empty list, not an error.
                if (!TextUtils.isEmpty(data)) {
                    JSONArray array = new JSONArray(data);
                    for (int i = 0; i < array.length(); i++) {
                        // optJSONObject yields null for a non-object element, and CardBean(null)
                        // then keeps its default empty fields.
                        cards.add(new CardBean(array.optJSONObject(i)));
                    }
                }
                if (cardCallback != null) {
                    cardCallback.onCardList(cards);
                }
            }
        } catch (Exception e) {
            // Any exception in this block, including one thrown from a callback, is logged and
            // routed to onNetFail.
            Log.e("catch", "err: ", e);
            onNetFail(response);
        }
    }

    @Override
    public void onNetFail(NetResponse response) {
        LoadingDialog.dismiss();
        // Without a response, the callbacks get "" as the message.
        String msg = response == null ? "" : response.msg;
        if ("payInfoConfig".equals(action) && payInfoCallback != null) {
            payInfoCallback.onError(msg);
        } else if ("payCard".equals(action) && cardCallback != null) {
            cardCallback.onError(msg);
        }
    }
}
