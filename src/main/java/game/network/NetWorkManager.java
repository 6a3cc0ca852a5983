/*
 * Keeps one connectivity BroadcastReceiver per MainActivity in a map. Each broadcast is turned
 * into a fresh NetWorkState and passed to that activity. register and unregister must be called
 * with the same activity object, because the map is keyed by it.
 */
package game.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.HashMap;
import java.util.Map;

import game.MainActivity;

/**
 * Listens for connectivity changes on behalf of each registered activity and hands it the new
 * state through onNetWorkStateChange. Registering twice keeps one receiver.
 */
public class NetWorkManager {
    /**
     * Created lazily by the synchronized getInstance, so callers always share one manager.
     */
    private static NetWorkManager instance;
    /**
     * Holds each registered activity until unregister removes it.
     */
    private final Map<MainActivity, BroadcastReceiver> receivers = new HashMap<MainActivity, BroadcastReceiver>();

    public static synchronized NetWorkManager getInstance() {
        if (instance == null) {
            instance = new NetWorkManager();
        }
        return instance;
    }

    public void register(final MainActivity activity) {
        if (receivers.containsKey(activity)) {
            return;
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                    // The state is read again on each broadcast, not taken from the intent.
                    activity.onNetWorkStateChange(NetworkUtil.getNetworkType(context));
                }
            }
        };
        receivers.put(activity, receiver);
        // Registered on the activity itself, so it must be unregistered through the same activity.
        activity.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void unregister(MainActivity activity) {
        // remove returns null for an activity that was never registered or was already removed,
        // and then nothing is unregistered.
        BroadcastReceiver receiver = receivers.remove(activity);
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
        }
    }
}
