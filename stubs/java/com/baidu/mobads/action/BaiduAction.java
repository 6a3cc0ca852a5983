/* Stand-in for the Baidu OCPC action (attribution) SDK; prints one line per call it gets. */
package com.baidu.mobads.action;

import android.content.Context;

import org.json.JSONObject;

import java.util.Arrays;

public class BaiduAction {

    public static void setPrintLog(boolean print) {
        System.out.println("baidu setPrintLog " + print);
    }

    public static void init(Context context, long appId, String secretKey) {
        System.out.println("baidu init appId=" + appId);
    }

    public static void setActivateInterval(Context context, int days) {
        System.out.println("baidu setActivateInterval " + days);
    }

    public static void setPrivacyStatus(int status) {
        System.out.println("baidu setPrivacyStatus " + status);
    }

    public static void setOaid(String oaid) {
        System.out.println("baidu setOaid " + oaid);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        System.out.println("baidu onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions)
                + " " + Arrays.toString(grantResults));
    }

    public static void logAction(String actionType, JSONObject params) {
        System.out.println("baidu logAction " + actionType + " " + params);
    }
}
