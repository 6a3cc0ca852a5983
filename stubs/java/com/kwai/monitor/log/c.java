/* Stand-in for the Kuaishou monitor SDK entry point; prints one line per call it gets. */
package com.kwai.monitor.log;

import android.app.Activity;
import android.content.Context;

public class c {

    /** Start: the SDK pulls the OAID from the config's provider. */
    public static void a(d config) {
        String oaid = config.oaidProvider == null ? null : config.oaidProvider.a();
        System.out.println("kuaishou init appId=" + config.appId + " appName=" + config.appName
                + " channel=" + config.channel + " debug=" + config.enableDebug + " oaid=" + oaid);
    }

    public static void a(Activity activity) {
        System.out.println("kuaishou onResume " + activity.getClass().getSimpleName());
    }

    public static void b(Activity activity) {
        System.out.println("kuaishou onPause " + activity.getClass().getSimpleName());
    }

    public static void b() {
        System.out.println("kuaishou activate");
    }

    public static void e() {
        System.out.println("kuaishou register");
    }

    public static void a(double amount) {
        System.out.println("kuaishou amount " + amount);
    }

    public static void d(double amount) {
        System.out.println("kuaishou order " + amount);
    }

    public static void e(float amount) {
        System.out.println("kuaishou purchase " + amount);
    }

    public static void a(String id) {
        System.out.println("kuaishou login/role " + id);
    }

    public static void a(int level) {
        System.out.println("kuaishou level " + level);
    }

    public static void a() {
        System.out.println("kuaishou stop");
    }

    /** The stand-in reads no device id of its own, so the callback is never called. */
    public static void a(Context context, a callback) {
        System.out.println("kuaishou fetch oaid");
    }
}
