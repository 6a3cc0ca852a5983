/*
 * Stand-in for the LayaAir engine's APK updater (layaair.autoupdateversion.AutoUpdateAPK), used only when
 * config.ini sets IsHandleUpdateAPK to non-0. This stand-in finds no newer APK: it reports 1 (go on) at once.
 */
package layaair.autoupdateversion;

import android.content.Context;
import android.webkit.ValueCallback;

public class AutoUpdateAPK {
    private static AutoUpdateAPK instance;
    /** Set when a download waits for the install-sources permission. */
    public boolean isUpdateRequestPermission = false;

    public AutoUpdateAPK(Context context, ValueCallback<Integer> callback) {
        instance = this;
        System.out.println("engine update: no newer APK");
        callback.onReceiveValue(1);
    }

    public static AutoUpdateAPK getInstance() {
        return instance;
    }

    public void downloadAPK() {
        isUpdateRequestPermission = false;
        System.out.println("engine update: downloadAPK, nothing to download");
    }
}
