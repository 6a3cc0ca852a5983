/*
 * Reads the active connection into a NetWorkState for NetWorkManager and others. It also opens the
 * system wireless settings, with a result when started from an Activity.
 */
package game.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * 网络状态工具
 */
public class NetworkUtil {

    /**
     * No active network gives NETWORK_NO; otherwise its type and its available/connected state.
     */
    public static NetWorkState getNetworkType(Context context) {
        NetWorkState state = new NetWorkState();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing active network are handled the same way:
        // both return the defaults.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null) {
            return state;
        }
        // Only Wi-Fi, mobile and Ethernet get their own value. Any other type, such as Bluetooth,
        // becomes NETWORK_UNKNOWN.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                state.networkType = NetworkType.NETWORK_WIFI;
                break;
            case ConnectivityManager.TYPE_MOBILE:
                state.networkType = NetworkType.NETWORK_MOBILE;
                break;
            case ConnectivityManager.TYPE_ETHERNET:
                state.networkType = NetworkType.NETWORK_ETHERNET;
                break;
            default:
                state.networkType = NetworkType.NETWORK_UNKNOWN;
                break;
        }
        // Both flags are copied because they can differ, for example a network that is available
        // but still connecting.
        state.isAvailable = info.isAvailable();
        state.isConnected = info.isConnected();
        return state;
    }

    /**
     * Opens the system network settings; the activity gets requestCode back in onActivityResult.
     */
    public static void settingNetwork(Context context, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // Only an Activity can receive a result. Any other context needs FLAG_ACTIVITY_NEW_TASK to
        // start an activity, and there requestCode is not used.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
