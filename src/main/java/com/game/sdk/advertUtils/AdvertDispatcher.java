/*
 * Fans game events out to the Kuaishou, Toutiao and Baidu helpers through static methods, so
 * callers make one call per event. Each initPlatformSdk call initializes at most one helper,
 * chosen by the group string. Every other method calls its helpers regardless; each helper checks
 * its own initialized flag and only logs when it is unset. Payment reports first load the "public"
 * pay config and report only from its callback. The host Activity should forward onResume, onPause
 * and onRequestPermissionsResult here, and cleanup detaches the Toutiao and Kuaishou observers.
 */
package com.game.sdk.advertUtils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.game.sdk.YTSDKManager;
import com.game.sdk.pay.PayConfig;
import com.game.sdk.pay.PayInfoCallback;
import com.game.sdk.pay.PayRequests;
import com.game.sdk.utils.Logger;

public class AdvertDispatcher {

    public static void initPlatformSdk(Context context,int appId,String appName,String channel,String group){
        // A null or empty group initializes nothing, and so does an unknown one such as "other".
        // Later reports then reach no SDK and only log.
        if (!TextUtils.isEmpty(group)) {

            if ("kuaishou".equals(group)) {
                // Kuaishou takes the app id as text, so 1234 becomes "1234". Toutiao takes the
                // int, and Baidu widens it to long.
                KuaishouUtil.init( context,String.valueOf(appId),appName,channel);
            }

            if ("toutiao".equals(group)) {
                TouTiaoUtil.init(context, appName, channel, appId);
            }

            if ("baidu".equals(group)) {
                BaiduUtil.init(context, appId, appName);
            }
        }


    }

    public static void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantedResults){
        // Every request code is forwarded to Baidu unfiltered. BaiduUtil drops it while Baidu is
        // uninitialized.
        BaiduUtil.onRequestPermissionsResult(requestCode,permissions,grantedResults);

    }

    public static void onResume(Activity activity){
        KuaishouUtil.onResume(activity);
        // Runs on each resume, so the READ_PHONE_STATE check repeats for as long as the permission
        // stays denied.
        BaiduUtil.requestPermissions(activity);
    }

    public static void onPause(Activity activity){
        KuaishouUtil.onPause(activity);
    }



    public static void reportRegister(String signature){
        KuaishouUtil.stopObserver();
        // Toutiao always gets isSuccess true here.
        TouTiaoUtil.reportRegister( signature,true);
        BaiduUtil.reportRegister( signature);
    }

    /**
     * 快手金额上报
     * @param price 金额
     */

    public static void reportAmount(double price){
        KuaishouUtil.reportAmount( price);
    }


    /**
     * 上报充值
     * @param allPrice 人民币
     */

    public static void reportPurchase(float allPrice){

        // The same amount goes to Kuaishou's reportRefund and to Baidu as a COMPLETE_ORDER in fen,
        // so 6.0 becomes 600.0. Toutiao is not called.
        KuaishouUtil.reportRefund(allPrice);
        BaiduUtil.reportOrder(allPrice);

    }

    public static void reportPayment(String orderId, String productName, String paymentType, float allPrice, boolean isSuccess ){
        // Only delegates, so nothing is reported before the pay config arrives.
        reportPaymentIfEligible( orderId, productName, paymentType, allPrice,isSuccess);
    }
    /**
     * 当创建角色的时候上报
     */
    public static void reportCreateRole(String roleName, String serverId){
        TouTiaoUtil.reportCreateGameRole(roleName);
        // serverId goes to Kuaishou's reportLogin. String.valueOf turns a null serverId into
        // "null".
        KuaishouUtil.reportLogin(String.valueOf(serverId));
        BaiduUtil.reportCreateRole(roleName);
    }

    /**
     * 角色等级上报
     * @param level 等级
     */
    public static void reportLevel(String level){
        if (!TextUtils.isEmpty(level)) {
            // Integer.parseInt throws an uncaught NumberFormatException for text such as "12a" or
            // " 12". Plain "12" yields 12 for both Toutiao and Kuaishou.
            int levelNumber = Integer.parseInt(level);
            TouTiaoUtil.reportLevelUpdate(levelNumber);
            KuaishouUtil.reportLevel(levelNumber);
        }
    }

    /**
     * 登陆广告上报
     * @param loginType 登陆类型
     */
    public static void reportLogin(String loginType){
        // Toutiao always receives isSuccess true. Kuaishou gets its login report only through
        // reportCreateRole.
        TouTiaoUtil.reportLogin( loginType, true);
        BaiduUtil.reportLogin( loginType);
    }

    /**
     * @param userId 用户id
     */
    public static void setUserId(String userId)  {
        // Only Toutiao is given the user id.
        TouTiaoUtil.setUserUniqueId(userId);

    }

    public static void cleanup(){
        // Each helper skips its step with a log when its SDK was not initialized.
        TouTiaoUtil.clearOaidObserver();
        KuaishouUtil.destroyObserver();
    }

    /**
     * Asynchronous: this returns before anything is reported. Reports go out only when the loaded
     * "public" pay config exists and is enabled. onError only logs, so nothing is reported on
     * failure. A failed payment reaches Toutiao with its flag, and Kuaishou and Baidu not at all.
     */
    public static void reportPaymentIfEligible(String orderId,String productName,String paymentType, final float price, final boolean isSuccess) {
        // Without a game context the pay config cannot be loaded, so the event is dropped after a
        // log.
        if (YTSDKManager.getGameContext() == null) {
            Logger.msg("数据上报上下文依据 is null");
            return;
        }
        PayRequests.loadPayInfo(YTSDKManager.getGameContext(), "public", new PayInfoCallback() {
            @Override
            public void onPayConfig(PayConfig payConfig) {
                // A null config is treated the same as a disabled one.
                if (payConfig != null && payConfig.isAdCallbackEnabled()) {
                    Logger.msg("充值金额满足，上报头条");
                    if (isSuccess) {
                        KuaishouUtil.reportPurchase(price);
                    }
                    // String.valueOf turns 6.0f into "6.0", which TouTiaoUtil truncates to 6. A
                    // price below 1 is not sent to Toutiao at all.
                    TouTiaoUtil.reportPurchase( orderId, productName, paymentType, isSuccess, String.valueOf(price));

                    if (isSuccess) {
                        BaiduUtil.reportPurchase(price);
                    }
                }else{
                    Logger.msg("门槛不够，不上报头条");
                }

            }

            @Override
            public void onError(String msg) {
                Logger.msg(msg);
            }
        });

    }

    public static void setOaid(String oaid){
        // Only Baidu is given the OAID here. BaiduUtil.setOaid drops a null or empty value.
        BaiduUtil.setOaid(oaid);
    }
}
