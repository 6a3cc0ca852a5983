/*
 * Wraps the Baidu action SDK. After init, each report sets the privacy status if needed and then
 * sends one named action with a small JSON payload. Two static flags hold the state: initialized
 * gates every method except init and setOaid, and privacyAgreed makes the privacy status go out
 * once per process. init sets initialized before calling setPrivacyAgreed, so the status is sent
 * during init itself. Money arrives in yuan and is sent multiplied by 100, as fen.
 */
package com.game.sdk.advertUtils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobads.action.BaiduAction;
import com.game.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduUtil {

    /**
     * Set by init and never cleared in this class. While it is false, each report only logs.
     */
    public static boolean initialized;
    /**
     * Becomes true on the first setPrivacyAgreed call after init. Later calls only log.
     */
    public static boolean privacyAgreed;
    public static void init(Context context, long appId, String secretKey) {
        Logger.msg( "baidu_action 百度初始化");
        Logger.msg("百度日志是否打开 = "+Logger.DEBUG);
        BaiduAction.setPrintLog(Logger.DEBUG); // true/false(测试/正式)
        //BaiduAction激活初始化
        BaiduAction.init(context, appId, secretKey);
        // Must come before setPrivacyAgreed, whose initialized check would otherwise skip sending
        // the privacy status.
        BaiduUtil.initialized = true;
        setPrivacyAgreed();
        BaiduAction.setActivateInterval(context, 7); //设置上报激活间隔天数
    }

    public static void setPrivacyAgreed(){
        // Status 1 is sent once, and only after init. Before init the else branch runs and nothing
        // is sent.
        if (!privacyAgreed && initialized) {
            //设置隐私协议确认状态
            Logger.msg("baidu_action 百度设置隐私协议同意");
            BaiduAction.setPrivacyStatus(1);
            privacyAgreed = true;
        } else {
            Logger.msg("隐私协议已经设置");
        }
    }

    public static void setOaid(String oaid){
        // Null or empty values are skipped. Unlike the other methods, this one does not check
        // initialized.
        if (!TextUtils.isEmpty(oaid)) {
            BaiduAction.setOaid(oaid);
        }
    }

    public static void requestPermissions(Activity activity){
        if (initialized) {
            setPrivacyAgreed();
            // Runtime permission checks exist only from API 23. Below that, nothing is requested.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Logger.msg("baidu_action 百度申请权限");
                List<String> needRequestPermissionList = new ArrayList<>();
                // Only READ_PHONE_STATE is checked, so the list holds zero or one entry.
                if (activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    Logger.msg("baidu_action 没有READ_PHONE_STATE权限");
                    needRequestPermissionList.add(Manifest.permission.READ_PHONE_STATE);
                }else {
                    Logger.msg("baidu_action 有READ_PHONE_STATE权限");
                }
                if (needRequestPermissionList.size() > 0) {
                    Logger.msg("baidu_action 百度继续申请权限");
                    String[] permissions = new String[needRequestPermissionList.size()];
                    needRequestPermissionList.toArray(permissions);
                    // The result arrives in the host Activity's onRequestPermissionsResult. It
                    // reaches Baidu only when that method forwards it through AdvertDispatcher.
                    activity.requestPermissions(permissions, 1024);
                }

            }
        } else {
            Logger.msg("百度sdk未初始化");
        }

    }

    public static void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantedResults){
        if (initialized) {
            setPrivacyAgreed();
            Logger.msg("baidu_action 百度申请权限回传 requestCode ：" + requestCode);
            // The code is passed on as received, including codes from unrelated permission
            // requests.
            BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantedResults);
        } else {
            Logger.msg("百度sdk未初始化");
        }

    }

    /**
     * 上报注册
     * @param registerType 注册方式
     */
    public static void reportRegister(String registerType){
        if (initialized) {
            try {
                setPrivacyAgreed();
                Logger.msg("baidu_action 百度注册上报");
                JSONObject options = new JSONObject();
                // org.json's put removes the key for a null value, so a null registerType is sent
                // as an action without that key.
                options.put("registerType", registerType);

                BaiduAction.logAction("REGISTER", options);
            } catch (JSONException e) {
                Log.e("err", "catch", e);
            }
        } else {
            Logger.msg("百度sdk未初始化");
        }
    }

    public static void reportPurchase(float price){
        if (initialized) {
            try {
                setPrivacyAgreed();
                Logger.msg("baidu_action 百度支付上报");
                // Converts yuan to fen as a float: 6.0 becomes 600.0, while 0.1 gives about 10.0
                // after float rounding. put then widens the value to double.
                float value = price * 100; //单位为分
                JSONObject options = new JSONObject();
                options.put("purchase_money", value);
                Logger.msg("baidu_action 金额" +value);
                BaiduAction.logAction("PURCHASE", options);
            } catch (JSONException e) {
                Log.e("err", "catch", e);
            }
        } else {
            Logger.msg("百度sdk未初始化");
        }

    }
    /**
     * 登录上报
     * @param loginType 登陆类型
     */
    public static void reportLogin(String loginType){
        if (initialized) {
            try {
                setPrivacyAgreed();
                Logger.msg("baidu_action 百度登录上报");
                JSONObject options = new JSONObject();
                options.put("loginType", loginType);

                BaiduAction.logAction("LOGIN", options);
            } catch (JSONException e) {
                Log.e("err", "catch", e);
            }
        } else {
            Logger.msg("百度sdk未初始化");
        }


    }

    /**
     * 创角上报
     * @param roleName 角色名
     */
    public static void reportCreateRole(String roleName){
        if (initialized) {
            try {
                setPrivacyAgreed();
                Logger.msg("baidu_action 百度创角上报");
                JSONObject options = new JSONObject();
                options.put("roleName", roleName);

                BaiduAction.logAction("CREATE_ROLE", options);
            } catch (JSONException e) {
                Log.e("err", "catch", e);
            }
        } else {
            Logger.msg("百度sdk未初始化");
        }

    }

    /**
     * 下单上报
     * @param money 金额
     */
    public static void reportOrder(float money){
        if (initialized) {
            try {
                setPrivacyAgreed();
                Logger.msg("baidu_action 百度下单上报");

                float value = money * 100; //单位为分
                JSONObject options = new JSONObject();
                // This uses the key purchaseAmount, where reportPurchase uses purchase_money. For
                // example, 30.0 is sent as 3000.0.
                options.put("purchaseAmount", value);
                Logger.msg("baidu_action 金额" +value);
                BaiduAction.logAction("COMPLETE_ORDER", options);

            } catch (JSONException e) {
                Log.e("err", "catch", e);
            }
        } else {
            Logger.msg("百度sdk未初始化");
        }
    }
}
