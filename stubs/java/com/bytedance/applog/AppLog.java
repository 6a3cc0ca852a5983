/* Stand-in for the Toutiao (ByteDance AppLog) SDK entry point; prints one line per call it gets. */
package com.bytedance.applog;

import android.content.Context;

public class AppLog {

    public static void setEnableLog(boolean enable) {
        System.out.println("toutiao AppLog.setEnableLog " + enable);
    }

    public static void init(Context context, InitConfig config) {
        System.out.println("toutiao AppLog.init appId=" + config.appId + " channel=" + config.channel);
    }

    public static void setUserUniqueID(String id) {
        System.out.println("toutiao AppLog.setUserUniqueID " + id);
    }

    /** The stand-in reads no device id of its own, so an observer is never called back. */
    public static void setOaidObserver(IOaidObserver observer) {
        System.out.println("toutiao AppLog.setOaidObserver " + (observer == null ? "null" : "set"));
    }
}
