/* Stand-in for the Toutiao (ByteDance AppLog) SDK's game event reporter; prints one line per call it gets. */
package com.bytedance.applog;

public class GameReportHelper {

    public static void onEventRegister(String method, boolean isSuccess) {
        System.out.println("toutiao onEventRegister method=" + method + " success=" + isSuccess);
    }

    public static void onEventLogin(String method, boolean isSuccess) {
        System.out.println("toutiao onEventLogin method=" + method + " success=" + isSuccess);
    }

    public static void onEventCreateGameRole(String role) {
        System.out.println("toutiao onEventCreateGameRole " + role);
    }

    public static void onEventUpdateLevel(int level) {
        System.out.println("toutiao onEventUpdateLevel " + level);
    }

    public static void onEventPurchase(String type, String name, String id, int count, String channel,
            String currency, boolean isSuccess, int amount) {
        System.out.println("toutiao onEventPurchase type=" + type + " name=" + name + " id=" + id + " count=" + count
                + " channel=" + channel + " currency=" + currency + " success=" + isSuccess + " amount=" + amount);
    }
}
