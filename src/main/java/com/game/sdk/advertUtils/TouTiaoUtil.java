/*
 * Wraps the Toutiao AppLog SDK. init configures and starts AppLog, then registers an OAID observer
 * from a background thread. The report methods forward game events through GameReportHelper. A
 * static initialized flag gates each method except fetchOaid; while it is unset, they only log.
 * The observer writes into YTAppService.gameConfig, the same object Kuaishou's OAID supplier
 * reads, and clearOaidObserver removes it during cleanup.
 */
package com.game.sdk.advertUtils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.game.sdk.YTAppService;
import com.game.sdk.bean.GameConfig;
import com.game.sdk.utils.Logger;

public class TouTiaoUtil {
    /**
     * Set inside init's try block, before AppLog.init runs.
     */
    public static boolean initialized;

    /**
     * 初始化
     * @param context activity
     * @param appName  游戏名称
     * @param channel  渠道
     * @param appId  游戏id
     */
    static void init(Context context, String appName, String channel, int appId) {
        try {
            Logger.msg("头条初始化：appid=" + appId + "-----appName=" + appName + "------channel =" + channel+"Logger.DEBUG = "+Logger.DEBUG);
            initialized = true;
            InitConfig initConfig = new InitConfig(String.valueOf(appId), channel);
            initConfig.setUriConfig(0);
            // Log output follows the SDK-wide debug flag.
            AppLog.setEnableLog(Logger.DEBUG);
            initConfig.setEnablePlay(true);
            AppLog.init(context, initConfig);
            //OAID
            fetchOaid();
        } catch (Exception e) {
            // Any exception during setup is logged and swallowed, so init never throws to
            // AdvertDispatcher.
            Log.e("catch","err: ",e);
        }

    }

    /**
     * 用户id上传
     */
    static void setUserUniqueId(String userId){
        if (initialized) {
            Logger.msg("toutiao 设置uid = "+ userId);
            AppLog.setUserUniqueID(userId);
        }else {
            Logger.msg("头条没有初始化");
        }
    }

    /**
     * 注册上报
     */
    static void reportRegister( String method, boolean isSuccess){
        if (initialized) {
            Logger.msg("toutiao 注册上报 is_success = "+isSuccess);
            GameReportHelper.onEventRegister(method, isSuccess);
        }else {
            Logger.msg("头条没有初始化");
        }
    }

    /**
     * 登录上报
     */
    static void reportLogin( String method, boolean isSuccess){
        if (initialized) {
            Logger.msg("toutiao 登录上报 is_success = "+isSuccess);
            GameReportHelper.onEventLogin( method, isSuccess);
        }else {
            Logger.msg("头条没有初始化");
        }

    }

    /**
     * 上报创建角色
     */
    static void reportCreateGameRole(String method ){
        if (initialized) {
            GameReportHelper.onEventCreateGameRole( method);
        }else {
            Logger.msg("头条没有初始化");
        }

    }

    /**
     * 等级上报
     */
    static void reportLevelUpdate(int level){
        if (initialized) {
            GameReportHelper.onEventUpdateLevel(level);
        }else {
            Logger.msg("头条没有初始化");
        }

    }
    /**
     *支付上报
     */
    static void reportPurchase( String orderId,String productName,String paymentType,boolean isSuccess,String money){
        if (initialized) {
            // The amount is whole yuan because the text is parsed and then truncated: "6.99"
            // becomes 6 and "0.5" becomes 0. Null or empty money stays 0.
            int amount = 0;
            if (!TextUtils.isEmpty(money)) {
                amount = (int) Double.parseDouble(money);
            }
            // Amounts below 1 are dropped without even a log.
            if (amount >= 1) {
                Logger.msg("toutiao 支付上报+ money = " + amount);
                // Content type is empty, the count is fixed at 1 and the currency at RMB.
                GameReportHelper.onEventPurchase(orderId, productName, "", 1,
                        paymentType, "RMB", isSuccess, amount);
            }
        }else {
            Logger.msg("头条没有初始化");
        }
    }

    /**
     * 获取oaid
     */
   static void fetchOaid(){
       // Only logs; the observer is registered whether or not init ran.
       if (!initialized) {
           Logger.msg("toutiao取oaid没有初始化");
       }
        Logger.msg("toutiao oaid 获取");
        new Thread(new Runnable() { //保存Oaid
            @Override
            public void run() {
                try {
                    // Waits 200 ms before registering. An interrupt only prints its stack trace,
                    // and registration still goes ahead.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                AppLog.setOaidObserver(new IOaidObserver() {
                    @Override
                    public void onOaidLoaded(Oaid oaid) {
                        // A null OAID leaves the shared config untouched. Otherwise the new value
                        // overwrites any OAID stored by Kuaishou or MiitHelper.
                        if (oaid != null) {
                            if (YTAppService.gameConfig == null) {
                                YTAppService.gameConfig = new GameConfig();
                            }
                            YTAppService.gameConfig.oaid = oaid.id;
                            Logger.msg("头条回调 oaid = "+ oaid.id);
                        }
                    }
                });
            }
        }).start();

    }

    static void clearOaidObserver(){
        if (initialized) {
            Logger.msg("头条setOaidObserver = null");
            // Passing null detaches the observer registered by fetchOaid.
            AppLog.setOaidObserver(null);
        }else {
            Logger.msg("头条没有初始化");
        }

    }
}
