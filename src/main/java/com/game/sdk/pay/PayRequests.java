/*
 * Static helpers for the SDK payment flow. Each request method checks connectivity and often shows
 * the loading dialog. It then builds a ParamJson body tagged with an action name by
 * ParamsObjUtil.setPublicParams and runs a PublicTaskCodeSdk task on YTAppService.threadPool,
 * which answers through a NetCallBack. loadPayInfo wraps fetchInfo, parses the reply into a
 * PayConfig and stores its pay-way map in the shared YTAppService.paramMap, which firstPaywayKey
 * and getPaywayId read afterwards; loadCardList then attaches the user's vouchers to that
 * PayConfig. The remaining methods build JSON payload strings or hand a presigned string to the
 * Ipaynow plugin.
 */
package com.game.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.CardBean;
import com.game.sdk.bean.GmVersionBean;
import com.game.sdk.bean.NetResponse;
import com.game.sdk.callback.CardUtil;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.domain.PublicTaskCodeSdk;
import com.game.sdk.domain.base.ResponseUtil;
import com.game.sdk.domain.base.NetworkChecker;
import com.game.sdk.utils.ParamJson;
import com.game.sdk.utils.ParamsObjUtil;
import com.game.sdk.view.dialog.LoadingDialog;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付请求接口封装工具类
 */
public class PayRequests {

    /**
     * 充值平台币 创建充值订单
     */
    static void createPtbRecharge(final Context context, final String userId, final String amount, final NetCallBack listener) {
        // When offline no request is sent and the listener is never called; only the dialog is
        // dismissed and a toast is shown.
        if (NetworkChecker.isNetworkAvailable(context)) {
            LoadingDialog.show(context, "加载中...");
            String params = buildPtbCreateParams(amount, userId).toString();
            PublicTaskCodeSdk requestHelper = new PublicTaskCodeSdk(context, "RechargeActivity", true, listener);
            requestHelper.executeOnExecutor(YTAppService.threadPool, context, "https://api.example/sdk/order/rechargeptb/create.php", params, true, true, true,true);
        } else {
            LoadingDialog.dismiss();
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 组装创建游币订单的请求参数
     *
     * @param amount 充值金额
     * @param userId 用户Id
     */
    private static Object buildPtbCreateParams(String amount, String userId) {

        // Only amount and user id are set here; setPublicParams adds the shared fields plus the
        // action name, and the caller sends the toString of what buildParams returns.
        ParamJson paramJson = new ParamJson();
        paramJson.setAmount(amount);
        paramJson.setUserid(userId);
        ParamsObjUtil.setPublicParams(paramJson, "rechargePtbCreate");
        return paramJson.buildParams();
    }

    /**
     * 支付-平台币、游戏币
     *
     * @param userId       用户id
     * @param amount       充值金额(或者游戏道具金额)
     * @param payway       支付方式(或者道具支付方式)
     * @param sendcode     渠道
     */
    static void payPtb(final Context context, String userId, final String amount, String payway,
                       String sendcode, final NetCallBack listener){
        // No loading dialog is opened on this path, but the offline branch still dismisses one, so
        // a dialog left open by an earlier step gets closed.
        if (NetworkChecker.isNetworkAvailable(context)) {
            String params = buildPtbPayParams(amount,userId,payway,sendcode).toString();
            PublicTaskCodeSdk requestHelper = new PublicTaskCodeSdk(context,"RechargeActivity",true,listener);
            requestHelper.executeOnExecutor(YTAppService.threadPool, context, "https://api.example/sdk/order/rechargeptb/pay.php",
                    params,true, true, true, true);
        } else {
            LoadingDialog.dismiss();
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 组装平台币、游戏币支付的请求参数
     */
    private static Object buildPtbPayParams(String amount, String userId, String payway, String sendcode){
        // The amount is passed through as the caller's text, unlike payGameProps, which converts a
        // float.
        ParamJson paramJson = new ParamJson();
        paramJson.setAmount(amount);
        paramJson.setSendcode(sendcode);
        paramJson.setPayway(payway);
        paramJson.setUserid(userId);
        ParamsObjUtil.setPublicParams(paramJson, "rechargePtbPay");
       return paramJson.buildParams();

    }

    /**
     * 创建游戏内道具订单
     *
     * @param userId      用户id
     * @param userToken   用户token
     * @param amount      商品金额
     * @param server      游戏服务器Id
     * @param productId   商品Id
     * @param productName 商品名称
     * @param productDesc 商品描述
     * @param attach      附加信息
     * @param role        游戏角色名称
     * @param userName    用户名
     * @param password    用户密码
     */
    static void createGameOrder(
            Context context, String userId, String userToken, String amount,
            String server, String productId, String productName, String productDesc, String attach,
            String role, String userName, String password, final NetCallBack listener){

        // Same flow as createPtbRecharge, but the task is tagged "PayGameActivity" and the body
        // carries the full product and account details.
        if (NetworkChecker.isNetworkAvailable(context)) {
            LoadingDialog.show(context, "加载中...");
            String params = buildGameOrderParams(amount, userId,userToken,server,productId,productName,
                    productDesc,attach,role,userName,password).toString();
            PublicTaskCodeSdk requestHelper = new PublicTaskCodeSdk(context, "PayGameActivity", true, listener);
            requestHelper.executeOnExecutor(YTAppService.threadPool, context, "https://api.example/sdk/order/game/create.php", params, true, true, true, true);
        } else {
            LoadingDialog.dismiss();
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 组装创建平台游戏道具订单的请求参数
     */
    private static Object buildGameOrderParams(String amount, String userId, String userToken, String server,
                                               String productId, String productName, String productDesc, String attach,
                                               String role, String userName, String password){
        // Every argument, including user name and password, is copied into the body as given,
        // without checks or trimming.
        ParamJson paramJson = new ParamJson();
        paramJson.setServer(server);
        paramJson.setProductId(productId);
        paramJson.setProductname(productName);
        paramJson.setProductdesc(productDesc);
        paramJson.setAttach(attach);
        paramJson.setAmount(amount);
        paramJson.setRole(role);
        paramJson.setUserid(userId);
        paramJson.setUsername(userName);
        paramJson.setPassword(password);
        paramJson.setUser_token(userToken);
        ParamsObjUtil.setPublicParams(paramJson, "gamePropsCreate");
        return paramJson.buildParams();
    }

    /**
     * 支付-游戏道具
     *
     * @param userId       用户id
     * @param amount       游戏道具金额
     * @param payway       道具支付方式
     * @param sendcode     渠道
     */
    static void payGameProps(final Context context, String userId, float amount, String payway,
                             String sendcode, final NetCallBack listener){

        if (NetworkChecker.isNetworkAvailable(context)) {
            LoadingDialog.show(context, "正在支付请求...");
            String params = buildGamePropsPayParams(amount,userId,payway,sendcode).toString();
            PublicTaskCodeSdk requestHelper = new PublicTaskCodeSdk(context, "PayGameActivity", true, listener);
            requestHelper.executeOnExecutor(YTAppService.threadPool, context, "https://api.example/sdk/order/game/pay.php",
                    params, true, true, true, true);
        } else {
            LoadingDialog.dismiss();
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 组装游戏道具支付的请求参数
     */
    private static Object buildGamePropsPayParams(float amount, String userId, String payway, String sendcode){
        // String.valueOf turns the float into text, so 6f is sent as "6.0".
        ParamJson paramJson = new ParamJson();
        paramJson.setAmount(String.valueOf(amount));
        paramJson.setSendcode(sendcode);
        // A zero or negative amount forces payway "0" whatever the caller chose; for example
        // amount 0.0f sends amount "0.0" with payway "0", while 6.0f keeps the caller's payway.
        if(amount <= 0){
            paramJson.setPayway("0");
        }else {
            paramJson.setPayway(payway);
        }
        paramJson.setUserid(userId);
        ParamsObjUtil.setPublicParams(paramJson, "gamePropsPay");
        return paramJson.buildParams();
    }

    /**
     * 获取支付界面信息信息
     */
    public static void fetchInfo(final Activity activity, final String creator, final NetCallBack callBack) {
        if (NetworkChecker.isNetworkAvailable(activity)) {
            // The "public" creator loads without a dialog; any other creator shows one. The
            // creator string is also passed to the task as its tag.
            if (!"public".equals(creator)) {
                LoadingDialog.show(activity,true, "加载中...");
            }
            String params = buildInfoParams().toString();
            PublicTaskCodeSdk requestHelper = new PublicTaskCodeSdk(activity, creator, true, callBack);
            requestHelper.executeOnExecutor(YTAppService.threadPool,
                    activity, "https://api.example/sdk/info.php", params, true, true, true, true);
        } else {
            Toast.makeText(activity, "请检查网络", Toast.LENGTH_SHORT).show();
            LoadingDialog.dismiss();
        }
    }

    /**
     * 组装信息的请求参数
     */
    private static Object buildInfoParams() {
        ParamJson paramJson = new ParamJson();
        // With no logged-in user the body holds only the public params, with no user id or token.
        if (YTAppService.userInfo != null) {
            paramJson.setUserid(YTAppService.userInfo.mem_id);
            paramJson.setUser_token(YTAppService.userInfo.user_token);
        }
        ParamsObjUtil.setPublicParams(paramJson, "info");
        return paramJson.buildParams();
    }

    /**
     * 查询订单支付状态
     */
    public static void queryOrderStatus(Context context, String orderType, String outTradeNo, final NetCallBack listener) {
        if (NetworkChecker.isNetworkAvailable(context)) {
            String params = buildOrderQueryParams(orderType, outTradeNo);

            PublicTaskCodeSdk requestHelper = new PublicTaskCodeSdk(context, "orderQueryStatus", true,  listener);
            requestHelper.executeOnExecutor(YTAppService.threadPool,
                    context, "https://api.example/sdk/order/query_status.php", params, true, true, true, true);
        } else {
            // Unlike the other request methods, the offline branch here reports to the listener
            // with onNetFail(null), so the listener must be non-null and its onNetFail must accept
            // null.
            listener.onNetFail(null);
            LoadingDialog.dismiss();
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 组装查询订单的请求参数
     *
     * @param orderType 订单类型
     * @param outTradeNo 订单号
     * @return 请求的params
     */
    private static String buildOrderQueryParams(String orderType, String outTradeNo) {

        ParamJson paramJson = new ParamJson();
        // The order type is carried in the product name field and the trade number in the product
        // description field.
        paramJson.setProductname(orderType);
        paramJson.setProductdesc(outTradeNo);
        ParamsObjUtil.setPublicParams(paramJson, "orderQueryStatus");
        return paramJson.buildParams().toString();
    }

    /**
     * 通过现在支付插件发起支付
     */
    static void startIpaynowPay(final Activity activity, final String orderId, final String preSignStr,
                                final String msg, ReceivePayResult resultReceiver) {
        IpaynowPlugin mIpaynowPlugin = null;
        // Any exception from init, the environment call or pay is logged and dropped, so in that
        // case resultReceiver never hears a result.
        try {
            mIpaynowPlugin = IpaynowPlugin.getInstance().init(activity);
            mIpaynowPlugin.unCkeckEnvironment();
            //输出订单信息
            Log.i("TAG", preSignStr);
            mIpaynowPlugin.setCallResultReceiver(resultReceiver)
                    .pay(preSignStr);
        } catch (Exception e) {
            Log.e("err","catch",e);
        }
    }

    /**
     * 加载支付信息
     */
    public static void loadPayInfo(final Activity activity, final String creator, final PayInfoCallback callBack){
        fetchInfo(activity, creator, new NetCallBack() {

            @Override
            public void onNetSuccess(NetResponse netResponse) {
                // A null response dismisses the dialog and shows a no-data toast, and the callback
                // is never invoked.
                if(netResponse == null){
                    LoadingDialog.dismiss();
                    ResponseUtil.showToast(activity, "无数据",null);
                    return;
                }
                String info = netResponse.data;
                // Empty data falls through silently: no callback, no toast and no dismiss here.
                if (!TextUtils.isEmpty(info)) {
                    try {
                        // The callback runs before YTAppService.paramMap is replaced, so
                        // firstPaywayKey or getPaywayId called inside onPayConfig still read the
                        // previous map.
                        PayConfig payConfig = parsePayConfig(new JSONObject(info));
                        if(callBack != null){
                            callBack.onPayConfig(payConfig);
                        }
                        YTAppService.paramMap = payConfig.getPayWayMap();


                    } catch (JSONException e) {
                        // Only JSONException is caught; a NumberFormatException thrown by
                        // parsePayConfig on a non-numeric ratio propagates out of this callback.
                        Log.e("catch","err: ",e);
                        LoadingDialog.dismiss();
                        Toast.makeText(activity, "数据解析错误", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onNetFail(NetResponse netResponse) {
                LoadingDialog.dismiss();
                // A failure with a null response, as sent by queryOrderStatus when offline, only
                // dismisses the dialog without a toast.
                if(netResponse != null){
                    ResponseUtil.showToast(activity, "无数据", netResponse);
                }
            }
        });
    }

    /**
     * 解析支付配置(info.php)
     */
    public static PayConfig parsePayConfig(JSONObject obj) throws JSONException {
        // optString yields an empty string for missing keys, so absent balances are stored as
        // empty strings, while each ratio is only set when its text is non-empty.
        PayConfig payConfig = new PayConfig();
        payConfig.setPtbBalance(obj.optString("ptb_remain"));
        if(!TextUtils.isEmpty(obj.optString("per"))){
            // Float.parseFloat throws NumberFormatException on non-numeric text such as "abc";
            // "0.1" becomes 0.1f.
            payConfig.setPtbRatio(Float.parseFloat(obj.optString("per")));
        }
        if(!TextUtils.isEmpty(obj.optString("ger"))){
            payConfig.setGmbRatio(Float.parseFloat(obj.optString("ger")));
        }
        if(!TextUtils.isEmpty(obj.optString("integral_rebate_rate"))){
            payConfig.setDiscount(Float.parseFloat(obj.optString("integral_rebate_rate")));                 }
        payConfig.setGmbBalance(obj.optString("gmb_remain"));
        //客服QQ
        if(obj.has("contact") && obj.optJSONObject("contact") != null){
            payConfig.setServiceQq(obj.optJSONObject("contact").optString("qq"));
        }

        //GMversion
        if(obj.has("gmversion")){
            // The bean is built whenever the key exists; a value that is not an object reaches
            // GmVersionBean as null.
            JSONObject jsonObject = obj.optJSONObject("gmversion");
            payConfig.setVersionInfo(new GmVersionBean(jsonObject));
        }

        //封装支付方式
        TreeMap<String,HashMap<String,String>> mParamMap = new TreeMap<>();
        if(obj.has("payway20190507")){
            // getJSONObject throws JSONException if the value is not an object, which aborts the
            // whole parse rather than skipping this part.
            JSONObject jsonObject = obj.getJSONObject("payway20190507");
            if(jsonObject.has("and")){
                JSONObject andObj = jsonObject.getJSONObject("and");
                //判断支付宝支付
                if(andObj.has("a")){
                    JSONObject alipayObj = andObj.getJSONObject("a");
                    HashMap<String,String> hashMap = new HashMap<>();
                    // optInt returns 0 for a missing or non-numeric id, which gives the key "0".
                    hashMap.put(String.valueOf(alipayObj.optInt("id")),alipayObj.optString("type"));
                    mParamMap.put("alipay",hashMap);

                }
                //判断微信支付
                if(andObj.has("b")){
                    JSONObject weixinObj = andObj.getJSONObject("b");
                    HashMap<String,String> hashMap = new HashMap<>();
                    hashMap.put(String.valueOf(weixinObj.optInt("id")),weixinObj.optString("type"));
                    mParamMap.put("weixin",hashMap);

                }
            }
            // The map is stored only when the payway key exists, even if it ends up empty; without
            // the key the PayConfig's map is left unset.
            payConfig.setPayWayMap(mParamMap);
        }

        //是否允许广告回调
        payConfig.setAdCallbackEnabled(obj.optBoolean("can_callback_ad"));
        return payConfig;
    }

    /**
     * 加载代金券列表
     */
    public static void loadCardList(final Context context, final PayConfig payConfig, float amount,
                                    final CardListCallback callback){
        // Vouchers are requested only for a logged-in user with a non-empty mem_id; otherwise the
        // dialog is closed and a re-login toast shown, and the callback is not called.
        if(YTAppService.userInfo != null && !TextUtils.isEmpty(YTAppService.userInfo.mem_id)){
            CardUtil.getMyCardInfo(
                    YTAppService.userInfo.mem_id,
                    YTAppService.userInfo.user_token,
                    YTAppService.appKey,
                    context, "获取用户代金券", "0",
                    "0", "1",
                    amount + "",
                    new NetCallBack() {
                        @Override
                        public void onNetSuccess(NetResponse netResponse) {
                            String cards = netResponse.data;
                            ArrayList<CardBean> cardBeans = new ArrayList<>();
                            // Empty data or an array that fails to parse is logged and yields an
                            // empty card list, which still counts as success.
                            if(!TextUtils.isEmpty(cards)){
                                try {
                                    JSONArray array = new JSONArray(cards);
                                    for(int i=0; i<array.length(); i++){
                                        cardBeans.add(new CardBean(array.optJSONObject(i)));
                                    }
                                } catch (JSONException e) {
                                    Log.e("catch", "err: ", e);
                                }

                            }
                            // A null payConfig gets no cards but is still passed to onSuccess as
                            // null.
                            if(payConfig != null){
                                payConfig.setCards(cardBeans);
                            }
                            if(callback != null){
                                callback.onSuccess(payConfig);
                            }
                            // The dialog is closed only after the callback, so work done in
                            // onSuccess happens while it is still showing.
                            LoadingDialog.dismiss();
                        }

                        @Override
                        public void onNetFail(NetResponse netResponse) {
                            if(callback != null){
                                // The failure path hands back the same payConfig without touching
                                // its cards.
                                callback.onFail(payConfig);
                            }
                            LoadingDialog.dismiss();
                        }

                    });
        }else {
            LoadingDialog.dismiss();
            Toast.makeText(context, "请您重新登录", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @return 支付方式
     */
    static String firstPaywayKey(String way){
        // Returns an empty string when the shared map is unset or empty.
        String payWay = "";
        if(YTAppService.paramMap != null && YTAppService.paramMap.size() > 0) {
            HashMap<String, String> hashMap = YTAppService.paramMap.get(way);
            // The loop stops after the first entry; maps built by parsePayConfig hold exactly one
            // entry, so this returns that channel's id text, for example "3".
            for (Map.Entry<String, String> entry : hashMap.entrySet()) {
                payWay = entry.getKey();
                break;
            }
        }
        return payWay;
    }

    /**
     * @return 支付方式id
     */
    static String getPaywayId(String payName,String shortName){
        String paywayId = "";
        if(YTAppService.paramMap != null && YTAppService.paramMap.size() > 0) {
            // Looks up shortName inside the payName map; for maps from parsePayConfig the inner
            // key is the id text and the value is the type string.
            paywayId = YTAppService.paramMap.get(payName).get(shortName);
        }
        return paywayId;
    }

    /**
     * 组装新支付的json
     */
    public static String buildOrderJson(String type, String cardId, float amount, float count){
        try {
            // A card payment with no card id and a ptb payment with a count of zero or less both
            // return an empty string instead of JSON.
            if(TextUtils.isEmpty(cardId) && "card".equals(type)){
                return "";
            }
            if(count <= 0 && "ptb".equals(type)){
                return "";
            }
            JSONObject jsonObject = new JSONObject();

            // Only "card" uses the id form; every other type, including null or empty, uses the
            // count form. For example, type "card" with id "12" and amount 6f gives
            // {"id":"12","amount":"6.0"}.
            if(!TextUtils.isEmpty(type) && type.equals("card")){
                jsonObject.put("id", cardId);
                jsonObject.put("amount",amount + "");
            }else {
                // The count goes in as a number while the amount goes in as text built by string
                // concatenation.
                jsonObject.put("count", count);
                jsonObject.put("amount",amount+"");
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            Log.e("catch","err: ",e);
        }
        return "";
    }

    /**
     * 组装新支付的json
     */
    public static String buildCouponPtbJson(String coupon, String ptb){
        // Stays null until one input is non-empty, so two empty inputs return an empty string.
        JSONObject jsonObject = null;
        if(!TextUtils.isEmpty(coupon)){
            try {
                jsonObject = new JSONObject();
                // The object is created before coupon is parsed, so an invalid coupon string is
                // logged and leaves an empty object behind. With ptb also empty the result is
                // "{}".
                jsonObject.put("coupon", new JSONObject(coupon));
            } catch (JSONException e) {
                Log.e("catch","err: ", e);
            }
        }

        if(!TextUtils.isEmpty(ptb)){
            try {
                if(jsonObject == null) {
                    jsonObject = new JSONObject();
                }
                // Both inputs must be JSON object text; for example coupon {"id":1} and ptb
                // {"count":5} give {"coupon":{"id":1},"ptb":{"count":5}}.
                jsonObject.put("ptb",new JSONObject(ptb));
            } catch (JSONException e) {
                Log.e("catch","err: ", e);
            }
        }
        return jsonObject != null ? jsonObject.toString() : "";
    }

}
