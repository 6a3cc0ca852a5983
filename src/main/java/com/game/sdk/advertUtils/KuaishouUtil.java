/*
 * Wraps the Kuaishou monitor SDK behind package-private static methods that AdvertDispatcher
 * calls. A static initialized flag, set at the start of init, gates each method except fetchOaid;
 * while it is unset, they only log. init builds the SDK setup with an OAID supplier that reads
 * YTAppService.gameConfig at call time, so it sees an OAID that any helper stores later. It then
 * calls fetchOaid, whose callback writes the OAID into that same shared config.
 */
package com.game.sdk.advertUtils;

import android.app.Activity;
import android.content.Context;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.GameConfig;
import com.game.sdk.utils.Logger;

public class KuaishouUtil {
    /**
     * Set at the start of init and never cleared in this class.
     */
    public static boolean initialized;

    /**
     * 快手初始化
     * @param context activity
     * @param appId 游戏id
     * @param appName  游戏名称
     * @param channel  渠道
     */

    static void init(Context context, String appId, String appName, String channel) {
        Logger.msg("快手初始化：appid=" + appId + "-----appName=" + appName + "------channel =" + channel+"Logger.DEBUG = "+Logger.DEBUG);
        initialized = true;
        com.kwai.monitor.log.c.a(com.kwai.monitor.log.d.a.a(context)
                .a(appId)
                .b(appName)
                .a(new com.kwai.monitor.log.b() {
                    public String a() {
                        // Read on each call, so it returns whichever OAID was stored last by
                        // Toutiao, MiitHelper or fetchOaid. While gameConfig is null it returns an
                        // empty string.
                        if (YTAppService.gameConfig != null) {
                            return YTAppService.gameConfig.oaid;
                        }
                        return "";
                    }
                })
                .c(channel)
                .a(true)
                .a());
        // Runs after setup so the OAID callback can fill the shared config. flushLog then runs
        // with initialized already true.
        fetchOaid(context);
        flushLog();

    }

    /**
     * 快手界面返回
     * @param activity
     */
    static void onResume(Activity activity){
        if (initialized) {
            com.kwai.monitor.log.c.a(activity);
        } else {
            Logger.msg("快手没有初始化");
        }


    }
    /**
     * 快手界面暂停
     * @param activity
     */
    static void onPause(Activity activity){
        if (initialized) {
            com.kwai.monitor.log.c.b(activity);
        } else {
            Logger.msg("快手没有初始化");
        }


    }

    static void flushLog(){
        if (initialized) {
            Logger.msg("快手activi");
            com.kwai.monitor.log.c.b();
        }else {
            Logger.msg("快手没有初始化");
        }

    }

    static void stopObserver(){
        if (initialized) {
            com.kwai.monitor.log.c.e();
        }else {
            Logger.msg("快手没有初始化");
        }

    }

    /**
     * @param revenue 金额
     */
    static void reportAmount(double revenue){
        if (initialized) {
            com.kwai.monitor.log.c.a(revenue);
        }else {
            Logger.msg("快手没有初始化");
        }

    }

    /**
     * @param revenue 充值金额
     */
    static void reportRefund(double revenue){
        if (initialized) {
            com.kwai.monitor.log.c.d(revenue);
        }else {
            Logger.msg("快手没有初始化");
        }

    }

    /**
     * AdvertDispatcher calls this only for successful payments that pass the pay-config check.
     */
    static void reportPurchase(float revenue){
        if (initialized) {
            com.kwai.monitor.log.c.e(revenue);
        }else {
            Logger.msg("快手没有初始化");
        }

    }

    /**
     * AdvertDispatcher.reportCreateRole passes a server id here.
     */
    static void reportLogin(String userId){
        if (initialized) {
            com.kwai.monitor.log.c.a(userId);
        }else {
            Logger.msg("快手没有初始化");
        }

    }

    /**
     * 用户等级上传
     * @param level level
     */
    static void reportLevel( int level){
        if (initialized) {
            com.kwai.monitor.log.c.a(level);
        }else {
            Logger.msg("快手没有初始化");
        }

    }


    static void destroyObserver(){
        if (!initialized) {
            Logger.msg("destroyObserver没有初始化");
            return;
        }
        com.kwai.monitor.log.c.a();
    }

    /**
     * 获取oaid
     * @param context
     */
     static void fetchOaid(Context context){
         // Only logs; the request below is made whether or not init ran.
         if (!initialized) {
             Logger.msg("kuaishou 取oaid没有初始化");
         }
        com.kwai.monitor.log.c.a(context, new com.kwai.monitor.log.a() {
            public void a(String oaid) {
                // Creates the shared config if none exists yet, so the OAID is kept even when this
                // callback arrives first.
                if (YTAppService.gameConfig == null) {
                    YTAppService.gameConfig = new GameConfig();
                }
                // Overwrites any OAID stored earlier by Toutiao or MiitHelper.
                YTAppService.gameConfig.oaid = oaid;
                Logger.msg("得到快手oaid = " + oaid);
                com.kwai.monitor.log.c.a();
            }
        });

    }
}
