package com.game.sdk;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

import com.game.sdk.bean.DeviceInfo;
import com.game.sdk.bean.GameConfig;
import com.game.sdk.bean.UserInfo;
import com.game.sdk.domain.DesDeclaration;

import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class YTAppService extends Service {
    public static final boolean IS_DEBUG = true;
    public static TreeMap<String, HashMap<String, String>> paramMap;
    public static boolean loggedIn;
    public static UserInfo userInfo;
    public static String version="";
    public static JSONObject configJson;
    public static int registerOneSwitch=1;
    public static String deviceId;
    public static String appKey;
    public static String sessionId;
    public static String sdkVersion="1.1.2";
    public static GameConfig gameConfig;
    public static String channelId;
    public static String serverUrl;
    public static boolean sdkInitialized;
    public static boolean debugMode;
    public static int retryCount;
    public static int openPicCaptcha;
    public static boolean debugEnabled;
    public static String extraInfo="";
    public static boolean networkAvailable;
    public static int heartbeatIntervalSec = 60;
    public static DesDeclaration desCipher;
    public static char[] encryptKey;
    public static String sdkChannel = "";
    /**
     * Read by MyBroadCastReceiver. While true, heartbeat responses never open the update dialog,
     * but heartbeats are still sent.
     */
    public static boolean heartbeatPaused;
    public static String userToken;
    public static String announce = "";
    public static String appId = "";
    public static String gameId = "";
    public static String agentgame = "";
    public static String clientId = "";
    public static int versionCode;
    public static DeviceInfo deviceInfo;
    public static String deviceData;
    /**
     * Shared by the whole SDK. A cached pool creates threads on demand with no upper bound.
     */
    public static ExecutorService threadPool = Executors.newCachedThreadPool();

    public static void startSdkService(Context context) {
        // A service already reported as running is not started again, so this path never
        // re-delivers onStartCommand.
        if (context == null || isServiceRunning(context)) {
            return;
        }
        Intent intent = new Intent(context, YTAppService.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startService(intent);
    }

    public static void stopSdkService(Context context) {
        // Stop is requested only when the service is reported as running.
        if (context == null || !isServiceRunning(context)) {
            return;
        }
        Intent intent = new Intent(context, YTAppService.class);
        context.stopService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only ever started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        initService();
        // START_STICKY lets the system recreate the service after killing it, possibly with a null
        // intent; initService does not read the intent.
        return START_STICKY;
    }

    private void initService() {
        // 每 heartbeatIntervalSec 秒广播给 MyBroadCastReceiver 发心跳；再次启动时按新周期重排
        long interval = heartbeatIntervalSec * 1000L;
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + interval, interval, heartbeatIntent());
    }

    private PendingIntent heartbeatIntent() {
        return PendingIntent.getBroadcast(this, 0, new Intent(this, MyBroadCastReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onDestroy() {
        ((AlarmManager) getSystemService(ALARM_SERVICE)).cancel(heartbeatIntent());
        super.onDestroy();
    }

    public static boolean isServiceRunning(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        // Integer.MAX_VALUE requests the whole list. The match below compares the class name
        // alone, not the package or process.
        List<ActivityManager.RunningServiceInfo> runningServices = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (runningServices == null || runningServices.size() == 0) {
            return false;
        }
        for (int i = 0; i < runningServices.size(); i++) {
            String serviceClassName = runningServices.get(i).service.getClassName();
            if (serviceClassName.equals(YTAppService.class.getName())) {
                return true;
            }
        }
        return false;
    }
}
