/* Stand-in for JPush's platform plugin (cn.jpush.android.api.JPluginPlatformInterface): prints one line per call. */
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;

public class JPluginPlatformInterface {

    public JPluginPlatformInterface(Context context) {
        System.out.println("jpush: JPluginPlatformInterface created");
    }

    public void onStart(Activity activity) {
        System.out.println("jpush: onStart");
    }

    public void onStop(Activity activity) {
        System.out.println("jpush: onStop");
    }
}
