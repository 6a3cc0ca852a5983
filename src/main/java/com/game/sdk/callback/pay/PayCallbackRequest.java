package com.game.sdk.callback.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.CardBean;
import com.game.sdk.bean.GmVersionBean;
import com.game.sdk.bean.NetResponse;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.pay.PayConfig;
import com.game.sdk.pay.PayInfoCallback;
import com.game.sdk.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付界面的网络回调: 按 action 解析结果并交给对应的回调
 * "payInfoConfig" 支付配置(info.php), "payCard" 代金券列表(get_coupon_mem.php)
 */
public class PayCallbackRequest implements NetCallBack {
    private Activity activity;
    private String action = "";
    private PayInfoCallback payInfoCallback;
    private CardCallback cardCallback;

    public PayCallbackRequest(Activity activity, Object owner) {
        this.activity = activity;
        if (owner instanceof PayInfoCallback) {
            payInfoCallback = (PayInfoCallback) owner;
        }
        if (owner instanceof CardCallback) {
            cardCallback = (CardCallback) owner;
        }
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
        String data = response == null ? "" : response.data;
        try {
            if ("payInfoConfig".equals(action)) {
                if (TextUtils.isEmpty(data)) {
                    onNetFail(response);
                    return;
                }
                PayConfig config = parseConfig(new JSONObject(data));
                YTAppService.paramMap = config.getPayWayMap();
                if (payInfoCallback != null) {
                    payInfoCallback.onPayConfig(config);
                }
            } else if ("payCard".equals(action)) {
                ArrayList<CardBean> cards = new ArrayList<>();
                if (!TextUtils.isEmpty(data)) {
                    JSONArray array = new JSONArray(data);
                    for (int i = 0; i < array.length(); i++) {
                        cards.add(new CardBean(array.optJSONObject(i)));
                    }
                }
                if (cardCallback != null) {
                    cardCallback.onCardList(cards);
                }
            }
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
            onNetFail(response);
        }
    }

    @Override
    public void onNetFail(NetResponse response) {
        LoadingDialog.dismiss();
        String msg = response == null ? "" : response.msg;
        if ("payInfoConfig".equals(action) && payInfoCallback != null) {
            payInfoCallback.onError(msg);
        } else if ("payCard".equals(action) && cardCallback != null) {
            cardCallback.onError(msg);
        }
    }

    /**
     * 与 PayRequests.loadPayInfo 相同的字段
     */
    private static PayConfig parseConfig(JSONObject obj) throws Exception {
        PayConfig payConfig = new PayConfig();
        payConfig.setUserToken(obj.optString("ptb_remain"));
        if (!TextUtils.isEmpty(obj.optString("per"))) {
            payConfig.setMinAmount(Float.parseFloat(obj.optString("per")));
        }
        if (!TextUtils.isEmpty(obj.optString("ger"))) {
            payConfig.setMaxAmount(Float.parseFloat(obj.optString("ger")));
        }
        if (!TextUtils.isEmpty(obj.optString("integral_rebate_rate"))) {
            payConfig.setDiscount(Float.parseFloat(obj.optString("integral_rebate_rate")));
        }
        payConfig.setChannelCode(obj.optString("gmb_remain"));
        //客服QQ
        if (obj.optJSONObject("contact") != null) {
            payConfig.setNotice(obj.optJSONObject("contact").optString("qq"));
        }
        if (obj.has("gmversion")) {
            payConfig.setVersionInfo(new GmVersionBean(obj.optJSONObject("gmversion")));
        }
        //封装支付方式 alipay: a, weixin: b
        TreeMap<String, HashMap<String, String>> payWayMap = new TreeMap<>();
        JSONObject andObj = obj.optJSONObject("payway20190507") == null ? null : obj.optJSONObject("payway20190507").optJSONObject("and");
        if (andObj != null) {
            String[][] ways = {{"a", "alipay"}, {"b", "weixin"}};
            for (String[] way : ways) {
                JSONObject wayObj = andObj.optJSONObject(way[0]);
                if (wayObj != null) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put(String.valueOf(wayObj.optInt("id")), wayObj.optString("type"));
                    payWayMap.put(way[1], hashMap);
                }
            }
        }
        payConfig.setPayWayMap(payWayMap);
        //是否允许广告回调
        payConfig.setEnabled(obj.optBoolean("can_callback_ad"));
        return payConfig;
    }
}
