/*
 * Starts the game: it loads startup data over the network, works out where the game build lives,
 * and runs it in the embedded engine, with dialogs for network, permission and loading errors.
 * onCreate reads the launch extras, or else the saved preferences, and the manifest metadata. Once
 * the network permission is granted, getChannelInfo starts a worker thread. Old packaging loads
 * one config.json from APP_RES_URL. New packaging loads channel info, then the main zone's config,
 * then optionally a server's version. Worker threads report by posting codes to CallHandle on the
 * UI thread: failures pass through retryGetChannelInfo and then errorDialog, and success runs
 * checkApkUpdate and then initEngine, which builds ASSETS_ROOT_URL and hands index.js to the
 * engine. toVersion saves a target server and version and relaunches the app with them as extras.
 */
package game;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;

import cn.jpush.android.api.JPluginPlatformInterface;

import com.tormelix.czsg.duojiao2.R;
import com.game.sdk.YTSDKManager;
import com.game.sdk.utils.Logger;

import game.alertDialog.AlertDialogButton;
import game.alertDialog.AlertDialogUtil;
import game.network.NetWorkManager;
import game.network.NetWorkState;
import game.network.NetworkType;
import game.network.NetworkUtil;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Random;

import layaair.autoupdateversion.AutoUpdateAPK;
import layaair.autoupdateversion.DialogHelper;
import layaair.autoupdateversion.NetHelper;
import layaair.game.IMarket.IPlugin;
import layaair.game.IMarket.IPluginRuntimeProxy;
import layaair.game.Market.GameEngine;
import layaair.game.config.config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All startup state lives in fields shared by the UI thread and the fetch threads; launch extras,
 * metadata and fetched JSON are stored here before initEngine reads them.
 */
public class MainActivity extends Activity {
    /**
     * Codes 2 to 10 serve both as the errorCode passed to retryGetChannelInfo and as the msg.what
     * posted to CallHandle, each with its own dialog text; they must stay distinct from
     * GET_CHANNEL_INFO_COMPLETE (1).
     */
    private static final int ERROR_GET_CHANNEL_INFO_FAIL = 2;//获取渠道信息失败
    private static final int ERROR_GET_CHANNEL_INFO_ERROR = 3;//渠道信息错误
    private static final int ERROR_GET_CHANNEL_ZONE_INFO_FAIL = 4;//获取渠道区服信息失败
    private static final int ERROR_GET_CHANNEL_ZONE_INFO_ERROR = 5;//渠道区服信息错误
    private static final int ERROR_HANDLE_CHANNEL_OR_ZONE_INFO_ERROR = 6;//解析渠道或区服信息错误
    private static final int ERROR_HANDLE_CHANNEL_INFO_ERROR = 7;//解析渠道信息失败
    private static final int ERROR_HANDLE_CHANNEL_ZONE_INFO_ERROR = 8;//解析渠道区服信息失败
    private static final int ERROR_GET_CONFIG_INFO_FAIL = 9;
    private static final int ERROR_INIT_ENGINE_ERROR = 10;//初始化游戏错误
    private static final int GET_CHANNEL_INFO_COMPLETE = 1;

    /**
     * Last exception message from a fetch or from engine start; CallHandle puts it in place of {0}
     * in the error text, so a null message shows as "null". Static, so it is shared across
     * instances.
     */
    private static String ERROR_MSG = "";
    /**
     * Both counters below are compared with this limit in retryGetChannelInfo; a counter reaching
     * 3 ends the retries for its stage.
     */
    private int GET_CHANNEL_INFO_MAX_NUMBER = 3;//最大尝试获取渠道信息数
    /**
     * Reset to 0 by each getChannelInfo(false) call and raised once per started fetch, so it holds
     * the attempt number, e.g. 3 on the third try.
     */
    private int getChannelInfoNumber = 0;//获取渠道信息数
    /**
     * Raised at the start of each getChannelZoneInfo call, its nested retries included.
     */
    private int getChannelZoneInfoNumber = 0;//获取渠道区服信息数

    /**
     * Static, but onCreate overwrites it from the CHANNEL_VERSION metadata, and Bundle.getBoolean
     * gives false when the key is absent. False selects the single config.json fetch from
     * APP_RES_URL and true the channel-service fetch, both in getChannelInfo and in initEngine.
     */
    public static boolean IS_NEW_VERSION = true;// 是否为新的打包方式
    public static final String MESSAGE_RECEIVED_ACTION = "com.tormelix.czsg.jiguang.MESSAGE_RECEIVED_ACTION";// 极光推送广播交互标识
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    /**
     * Checked in onCreate and in onRequestPermissionsResult; only permission results that include
     * one of these entries start the fetch or bring up the re-request dialog.
     */
    private String[] PERMISSIONS = {Manifest.permission.INTERNET};// 权限申请
    /**
     * Stays null until initEngine; the lifecycle methods call into it only after isLoad is true.
     */
    private IPlugin mPlugin = null;// 游戏引擎
    private IPluginRuntimeProxy mProxy = null;

    /**
     * Created and shown in onCreate, before any fetch starts.
     */
    public static SplashDialog mSplashDialog = null;// 遮罩层
    /**
     * Static; set true in onResume and false in onPause.
     */
    public static boolean isForeground = false;// 判断应用是否切换至后台
    /**
     * Request code for the unknown-sources settings screen; both onActivityResult and
     * onRequestPermissionsResult check for it.
     */
    public static final int REQUESTCODE_INSTALL_PACKAGES = 100;

    /**
     * Holds at most one dialog: every method that shows a new one cancels the current one first
     * and stores the new one here.
     */
    public AlertDialog dialog;//错误提示框
    /**
     * Set true in initEngineRun after the engine view is attached; until then onPause, onResume
     * and onDestroy skip the engine calls.
     */
    boolean isLoad = false;// 是否加载完，加载完再执行暂停和恢复
    boolean isExit = false;// 是否退出应用
    /**
     * Volatile because the UI thread sets them and the fetch threads change them.
     * isRunGetChannelInfo is true while a fetch is in flight, and isGetChannelInfo becomes true
     * once config is loaded; either one makes getChannelInfo return at once.
     */
    private volatile boolean isRunGetChannelInfo = false;
    private volatile boolean isGetChannelInfo = false;

    /**
     * Codes passed to settingNetwork; onActivityResult resumes the update check for 1 and the
     * channel fetch for 2.
     */
    public static final int AR_CHECK_UPDATE = 0x0001;
    public static final int AR_SETTING_NETWORK = 0x0002;

    /**
     * Created in onCreate; the wake lock is acquired in onResume and released in onPause, so it is
     * held only while the activity is in the foreground.
     */
    PowerManager powerManager = null;
    PowerManager.WakeLock wakeLock = null;

    /**
     * Loaded with GET_META_DATA in onCreate; the fetch threads read every URL and client key from
     * its metaData.
     */
    public ApplicationInfo appInfo;//获取app的信息
    /**
     * Filled on the fetch thread by ChannelBean.write; getMainChannelZoneBean and initEngine read
     * its zone list.
     */
    public ChannelBean channelBean = null;//渠道信息

    /**
     * Set from the APP_CLIENT_VERSION metadata. The three ints below hold its first three
     * dot-separated parts: "2.5.1" gives 2, 5 and 1, and all three stay 0 when there are fewer
     * than three parts.
     */
    public String clientVersion = ""; //当前客户端的版本
    public int clientVersion1 = 0; //当前客户端的版本_1
    public int clientVersion2 = 0; //当前客户端的版本_2
    public int clientVersion3 = 0; //当前客户端的版本_3
    public String appName = "";
    /**
     * gameConfigInfo is the parsed config.json. gameLocalConfig is the locale entry getLocalConfig
     * picks from it for the device language, and it is null when nothing matches and no entry is
     * marked default.
     */
    public JSONObject gameConfigInfo = null;//获取游戏配置
    public JSONObject gameLocalConfig = null;//获取当前语言适应的配置
    /**
     * Used only by old packaging: the APP_RES_URL metadata with one trailing slash removed.
     */
    private String APP_RES_URL = "";//获取本地资源路径
    /**
     * Base URL of the game build, ending with the locale directory and "/"; index.js is loaded
     * from here.
     */
    public String ASSETS_ROOT_URL = "";// 加载资源实际路径
    /**
     * Code of the error dialog now shown, or 0; errorDialog rebuilds the dialog only when a
     * different code arrives.
     */
    private int errorDialogErrorCode = 0;//错误提示类型
    /**
     * Target build version, server ID and zone. They come from the restart extras, or else from
     * saved preferences, and getChannelZoneInfo may replace toGameVersion with the server's
     * version. A null or empty toGameVersion means the zone's default version is used.
     */
    public String toGameVersion = "";
    public String toGameServerID = "";
    public int toBigZoneId = 0;
    public boolean isToVersion = false;// 判断是否为版本升级完毕
    /**
     * A CallHandle built on the UI thread in onCreate; fetch threads post their result codes to
     * it.
     */
    public Handler callHandle;

    /**
     * Picks the zone that the fetch and the engine use. When toBigZoneId is above 0, it takes the
     * zone with that bigZoneId; otherwise it takes the first zone flagged isFirst. Example:
     * toBigZoneId 0 with zones [A (isFirst false), B (isFirst true)] gives B.
     */
    public ChannelZoneBean getMainChannelZoneBean() {
        //获取默认的区服信息，看前端是否传了服务器ID，如果传了就选取该服的信息
        if (toBigZoneId > 0) {
            for (ChannelZoneBean item : channelBean.channelZones) {
                if (item.bigZoneId == toBigZoneId) {
                    return item;
                }
            }
        } else {
            for (ChannelZoneBean item : channelBean.channelZones) {
                if (item.isFirst) {
                    return item;
                }
            }
        }
        // Fallback when the requested zone is not listed or no zone is flagged; get(0) throws on
        // an empty list, and every caller here catches that as a loading error.
        return channelBean.channelZones.get(0);
    }

    /**
     * Sets up a fullscreen window that keeps the screen on, reads the launch data, shows the
     * splash, then starts the fetch or first asks for the permission. Every step sits in one try,
     * so any exception (for instance a non-numeric part in APP_CLIENT_VERSION) is logged and the
     * remaining steps, including creating callHandle and jPluginPlatformInterface, are skipped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            Intent intent = getIntent();
            super.onCreate(savedInstanceState);
            // requestFeature has to run before any content is added, so these window calls come
            // before anything calls setContentView.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            // The wake lock is only created here; onResume acquires it.
            wakeLock = this.powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, this.getClass().getCanonicalName());

            // From API 28 the content is kept out of the display cutout; notchScreenTop only
            // probes below that level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                getWindow().setAttributes(attributes);
            }
            //获取游戏名称
            try {
                PackageManager packageManager = getPackageManager();
                ApplicationInfo applicationInfo = getApplicationInfo();
                CharSequence label = packageManager.getApplicationLabel(applicationInfo);
                // If the label lookup throws, appName keeps its initial empty value.
                appName = String.valueOf(label);
            } catch (Throwable e) {
                Log.e("MainActivity", ">>>>> onCreate getAppName >> e:" + e.toString());
            }
            //获取跳转包的内容
            String isToVersion = intent.getStringExtra("IsToVersion");
            // reStartApp sets IsToVersion to "true"; any other value leaves isToVersion false.
            if (isToVersion != null) {
                this.isToVersion = isToVersion.equals("true");
            }
            toGameServerID = intent.getStringExtra("ToServerID");
            toGameVersion = intent.getStringExtra("ToServerVersion");
            // Missing extras give null for the two strings and 0 for toBigZoneId, which the checks
            // below treat as a normal launch.
            toBigZoneId = intent.getIntExtra("toBigZoneId", 0);
            appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            this.IS_NEW_VERSION = appInfo.metaData.getBoolean("CHANNEL_VERSION");
            clientVersion = this.appInfo.metaData.getString("APP_CLIENT_VERSION");

            String[] cvs = clientVersion.split("\\.");
            if (cvs != null && cvs.length > 2) {
                clientVersion1 = Integer.parseInt(cvs[0]);
                clientVersion2 = Integer.parseInt(cvs[1]);
                clientVersion3 = Integer.parseInt(cvs[2]);
            }

            //初始化游戏画面
            YTSDKManager.onCreateSdk(this);
            YTSDKManager.setScreenViewStatus(1, this);

            Logger.setLog(false);

            // JSBridge gets this activity before any fetch or engine start.
            JSBridge.mMainActivity = this;// 初始化JSBridge
            //启动遮罩层
            mSplashDialog = new SplashDialog(this);
            mSplashDialog.showSplash();
            //判断是否为跳转包
            if (toGameVersion == null || toGameVersion.isEmpty() || toGameVersion.equals("") || toGameVersion.equals("null")) {//不为跳转包
                loadSharedData();
            }
            // Has to exist before getChannelInfo, because the fetch thread posts its result here.
            callHandle = new CallHandle(this);

            //动态的申请权限
            if (!PermissionUtil.checkPermission(MainActivity.this, PERMISSIONS)) {//检查是否授权
                requestPermission(PERMISSIONS, AR_SETTING_NETWORK);//请求权限
            } else {
                getChannelInfo(false);//获取渠道信息
            }

            // Created after the fetch has started; onStart and onStop use it.
            jPluginPlatformInterface = new JPluginPlatformInterface(this);

        } catch (Exception e) {

            Log.e("MainActivity", ">>>>> onCreate: " + e.toString());
        }
    }

    public YTSDKManager ttwsdkmanager;

    @Override
    protected void onStart() {
        super.onStart();
        // Registers this activity with NetWorkManager; onDestroy unregisters it.
        NetWorkManager.getInstance().register(this);
        jPluginPlatformInterface.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        jPluginPlatformInterface.onStop(this);
    }

    JPluginPlatformInterface jPluginPlatformInterface;

    /**
     * 监听网络状态改变
     **/
    public void onNetWorkStateChange(NetWorkState state) {
        Log.i("TAG", "onNetWorkStateChange >>> :" + state.networkType.name());
        if (state.networkType != NetworkType.NETWORK_NO) {
            getChannelInfo(false);

        }
    }

    /**
     * 获取渠道信息
     **/
    private void getChannelInfo(final boolean isRetry) {
        // Both flags stay true after a successful load, so every later call returns here.
        if (isGetChannelInfo || isRunGetChannelInfo) {
            return;
        }

        if (!isRetry) {
            this.getChannelInfoNumber = 0;
        }
        // 判断网络状态
        NetWorkState networkState = NetworkUtil.getNetworkType(this);
        // With no network at all, the settings dialog is shown instead of fetching;
        // onActivityResult calls this method again for AR_SETTING_NETWORK.
        if(networkState.networkType == NetworkType.NETWORK_NO){
            settingNetwork(this,AR_SETTING_NETWORK);
            return;
        }

        // A network that exists but is not available or not connected goes to the dialog in the
        // else branch.
        if (networkState.isAvailable && networkState.isConnected) {
            // Set before the thread starts, so a second call on the UI thread during the fetch
            // returns at the guard.
            isRunGetChannelInfo = true;
            getChannelInfoNumber ++ ;

            // Old packaging: one config.json under APP_RES_URL, with no channel or zone lookup.
            if(!this.IS_NEW_VERSION){
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            APP_RES_URL = appInfo.metaData.getString("APP_RES_URL");
                            // Removes one trailing slash, so ".../res/" becomes ".../res"; an
                            // empty or missing value throws here and is reported as error 6.
                            if (APP_RES_URL.substring(APP_RES_URL.length() - 1).equals("/")) {
                                APP_RES_URL = APP_RES_URL.substring(0, APP_RES_URL.length() - 1);
                            }
                            // The time plus a random number in r make every URL different, so no
                            // cached copy is served.
                            String configUrl = APP_RES_URL+"/config.json?r=" + System.currentTimeMillis() + new Random().nextInt();
                            String configInfoString = NetHelper.httpStringGet(configUrl);
                            // A null or empty body counts as a failed request and goes through the
                            // retry path as error 9.
                            if (configInfoString == null || configInfoString.isEmpty() || configInfoString.equals("")) {
                                retryGetChannelInfo(ERROR_GET_CONFIG_INFO_FAIL);
                                return;
                            }
                            gameConfigInfo = new JSONObject(configInfoString);
                            gameLocalConfig = getLocalConfig(gameConfigInfo);
                            // isRunGetChannelInfo stays true on success; with both flags set,
                            // getChannelInfo returns at once from now on.
                            isGetChannelInfo = true;
                            callHandle.sendEmptyMessage(GET_CHANNEL_INFO_COMPLETE);
                        } catch (Exception e) {
                            //获取渠道信息或解析错误，重启APP时提示错误信息
                            ERROR_MSG = e.getMessage();
                            // On this path a failure is shown at once through the handler, with no
                            // retry; cleared so that the dialog's retry and the re-fetch can start.
                            isRunGetChannelInfo = false;
                            callHandle.sendEmptyMessage(ERROR_HANDLE_CHANNEL_OR_ZONE_INFO_ERROR);
                        }
                    }
                }.start();
                return;
            }

            //子线程获取渠道信息

            new Thread() {
                @Override
                public void run() {
                    try {
                        int channelPacketId = appInfo.metaData.getInt("APP_CHANNEL_PACKET_ID");
                        String channelInfoUrl = appInfo.metaData.getString("APP_CHANNEL_INFO_URL");
                        // String.valueOf turns a missing metadata key into the text "null" and a
                        // numeric value into its digits.
                        String channelId = String.valueOf(appInfo.metaData.get("APP_CHANNEL_ID"));
                        String clientId = String.valueOf(appInfo.metaData.get("APP_CLIENT_ID"));
                        String clientKey = String.valueOf(appInfo.metaData.get("APP_CLIENT_KEY"));
                        String clientType = String.valueOf(appInfo.metaData.get("APP_CLIENT_TYPE"));

                        // Example query: "?channelId=7&clientType=2&clientVersion=1.0.0&r=<random
                        // int>" appended to the base URL.
                        channelInfoUrl = channelInfoUrl + "?channelId=" + channelId;
                        channelInfoUrl = channelInfoUrl + "&clientType=" + clientType;
                        channelInfoUrl = channelInfoUrl + "&clientVersion=" + appInfo.metaData.get("APP_CLIENT_VERSION");
                        channelInfoUrl = channelInfoUrl + "&r=" + new Random().nextInt();

                        Log.d("MainActivity", ">>>>> setChannelInfo channelInfoUrl: " + channelInfoUrl);
                        String channelInfoString = NetHelper.httpStringGet(channelInfoUrl);
                        Log.d("MainActivity", ">>>>> setChannelInfo channelInfo: " + channelInfoString);
                        // A null or empty body is retried as error 2.
                        if (channelInfoString == null || channelInfoString.isEmpty() || channelInfoString.equals("")) {//渠道信息失败
                            retryGetChannelInfo(ERROR_GET_CHANNEL_INFO_FAIL);//重新获取渠道信息
                            return;
                        }
                        JSONObject channelJson = new JSONObject(channelInfoString);
                        // getJSONObject throws when "errorCode" is missing, which lands in the
                        // outer catch as error 6; a code other than 0 is retried as error 3.
                        JSONObject errorJson = channelJson.getJSONObject("errorCode");
                        if (errorJson != null && errorJson.getInt("code") == 0) {//渠道信息获取成功
                            // A failure while parsing the data block is retried as error 7,
                            // carrying the exception message, apart from the transport errors.
                            try {
                                channelBean = new ChannelBean();
                                channelBean.appClientId = clientId;
                                channelBean.appClientKey = clientKey;
                                channelBean.appClientType = clientType;
                                channelBean.write(channelJson.getJSONObject("data"));
                            } catch (Exception e) {//解析渠道信息失败
                                ERROR_MSG = e.getMessage();
                                retryGetChannelInfo(ERROR_HANDLE_CHANNEL_INFO_ERROR);//重新获取渠道信息
                                return;
                            }

                            ChannelZoneBean channelZoneBean = getMainChannelZoneBean();
                            // Neither branch changes the config URL below; the version is used
                            // later in initEngine.
                            if (toGameVersion == null || toGameVersion.isEmpty() || toGameVersion.equals("")) {
                                String defaultVersion = "" + channelZoneBean.gameVersion1 + "." + channelZoneBean.gameVersion2 + "." + channelZoneBean.gameVersion3;
                            } else {
                                String[] versionT = toGameVersion.split("\\.");
                                toGameVersion = "" + versionT[0] + "." + versionT[1] + "." + versionT[2];
                            }
                            // config.json is always read from the "0.0.0/" directory under the
                            // zone's assets URL, with the same cache-busting r value.
                            String configUrl = channelZoneBean.clientAssetsUrl + "0.0.0/"  + "config.json?r=" + System.currentTimeMillis() + new Random().nextInt();
                            String configInfoString = NetHelper.httpStringGet(configUrl);
                            if (configInfoString == null || configInfoString.isEmpty() || configInfoString.equals("")) {
                                retryGetChannelInfo(ERROR_GET_CONFIG_INFO_FAIL);
                                return;
                            }
                            gameConfigInfo = new JSONObject(configInfoString);
                            gameLocalConfig = getLocalConfig(gameConfigInfo);

                            // Set before the zone lookup; retryGetChannelInfo clears it again once
                            // that lookup has failed three times.
                            isGetChannelInfo = true;
                            // A target server ID needs that server's version, so the zone lookup
                            // runs on this same thread before completion is posted.
                            if (toGameServerID != null && !toGameServerID.equals("") && !toGameServerID.isEmpty()) {//获取渠道分服信息
                                getChannelZoneInfo();
                            } else {
                                callHandle.sendEmptyMessage(GET_CHANNEL_INFO_COMPLETE);
                            }


                        } else {
                            // The server answered with an error code other than 0.
                            retryGetChannelInfo(ERROR_GET_CHANNEL_INFO_ERROR);
                        }
                    } catch (Exception e) {
                        //获取渠道信息或解析错误，重启APP时提示错误信息
                        ERROR_MSG = e.getMessage();
                        // Any other exception, including JSON and index errors, is retried as
                        // error 6.
                        retryGetChannelInfo(ERROR_HANDLE_CHANNEL_OR_ZONE_INFO_ERROR);
                    }
                }
            }.start();
        } else {
            // The first button retries with a fresh counter; the second restarts the app.
            if (dialog != null) {
                dialog.cancel();
                dialog = null;
            }
            dialog = AlertDialogUtil.alertDialog(this,
                            getResources().getString(R.string.lan01),
                            getResources().getString(R.string.lan13),
                            new AlertDialogButton(getResources().getString(R.string.lan03), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getChannelInfo(false);
                                }
                            }),
                            new AlertDialogButton(getResources().getString(R.string.lan04), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    reStartApp("", "", 0);
                                }
                            })
            );
        }
    }

    /**
     * 获取渠道区服信息
     **/
    private void getChannelZoneInfo() {
        try {
            // Raised before the request, so the third call reaches the limit in
            // retryGetChannelInfo.
            this.getChannelZoneInfoNumber ++ ;
            String channelServerInfoUrl = String.valueOf(appInfo.metaData.get("APP_CHANNEL_SERVER_INFO_URL"));
            // Example query: "?appid=1&regionsId=12" for a main zone whose bigZoneId is 12.
            channelServerInfoUrl = channelServerInfoUrl + "?appid=1";
            channelServerInfoUrl = channelServerInfoUrl + "&regionsId=" + getMainChannelZoneBean().bigZoneId;

            String channelServerInfoString = NetHelper.httpStringGet(channelServerInfoUrl);
            if (channelServerInfoString == null || channelServerInfoString.isEmpty() || channelServerInfoString.equals("")) {//渠道分服信息,获取失败
                retryGetChannelInfo(ERROR_GET_CHANNEL_ZONE_INFO_FAIL);
                return;
            }
            JSONObject channelServerInfoJson = new JSONObject(channelServerInfoString);
            JSONObject errorJson = channelServerInfoJson.getJSONObject("errorCode");
            // getJSONObject and getJSONArray throw when a key is missing, and that ends in the
            // catch below as error 8.
            if (errorJson.getInt("code") == 0) {//渠道分服信息, 获取成功
                JSONArray datas = channelServerInfoJson.getJSONArray("appServers");
                for (int i = 0; i < datas.length(); i++) {
                    JSONObject serverInfo = (JSONObject) datas.get(i);
                    // IDs are compared as text, so a server ID of "0012" never equals id 12.
                    if (String.valueOf(serverInfo.getInt("id")).equals(toGameServerID)) {
                        JSONObject serverData = serverInfo.getJSONObject("data");
                        if (serverData != null) {
                            // The first matching server's version replaces toGameVersion; without
                            // a match, toGameVersion keeps its earlier value.
                            toGameVersion = serverData.getString("version");
                            break;
                        }
                    }
                }
                // Posted whether or not a matching server was found.
                callHandle.sendEmptyMessage(GET_CHANNEL_INFO_COMPLETE);
            } else {
                retryGetChannelInfo(ERROR_GET_CHANNEL_ZONE_INFO_ERROR);//重新获取渠道信息
            }
        } catch (Exception e) {
            ERROR_MSG = e.getMessage();
            retryGetChannelInfo(ERROR_HANDLE_CHANNEL_ZONE_INFO_ERROR);//重新获取渠道信息
        }
    }

    /**
     * Channel and config failures re-enter getChannelInfo(true) until getChannelInfoNumber reaches
     * 3, then post the code to the UI handler. Zone failures call getChannelZoneInfo again with
     * their own counter. Retries run with no delay: getChannelInfo on the UI thread (its network
     * check may show a dialog), the zone lookup on the calling thread.
     */
    private void retryGetChannelInfo(int errorCode) {
        switch (errorCode) {
            case ERROR_GET_CHANNEL_INFO_FAIL:
            case ERROR_GET_CHANNEL_INFO_ERROR:
            case ERROR_HANDLE_CHANNEL_OR_ZONE_INFO_ERROR:
            case ERROR_HANDLE_CHANNEL_INFO_ERROR:
            case ERROR_GET_CONFIG_INFO_FAIL:
                // Cleared first so the guard in getChannelInfo lets the retry through;
                // isGetChannelInfo is still false for these codes, because it is set only after
                // the config loads.
                isRunGetChannelInfo = false;
                // Example: the counter is 3 after the third failed try, so the code is posted and
                // errorDialog takes over.
                if (getChannelInfoNumber >= GET_CHANNEL_INFO_MAX_NUMBER) {
                    callHandle.sendEmptyMessage(errorCode);
                } else {
                    // Sent to the UI thread because getChannelInfo may show a dialog there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getChannelInfo(true);
                        }
                    });
                }
                break;
            case ERROR_GET_CHANNEL_ZONE_INFO_FAIL:
            case ERROR_GET_CHANNEL_ZONE_INFO_ERROR:
            case ERROR_HANDLE_CHANNEL_ZONE_INFO_ERROR:
                if (getChannelZoneInfoNumber >= GET_CHANNEL_INFO_MAX_NUMBER) {
                    // Cleared, so the dialog's retry and the re-fetch can start again.
                    isGetChannelInfo = false;
                    isRunGetChannelInfo = false;
                    callHandle.sendEmptyMessage(errorCode);
                } else {
                    // Runs again at once on the current fetch thread.
                    getChannelZoneInfo();
                }
                break;
        }
    }

    /**
     * Runs on the UI thread through CallHandle. A code different from the one shown replaces the
     * dialog; the same code keeps the dialog already shown. For every code except 10, a new fetch
     * is also scheduled one second later, so failures repeat in rounds of up to three tries while
     * the dialog stays up.
     */
    private void errorDialog(int errorCode, String msg) {
        // No dialog and no scheduled fetch once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        if (errorCode != errorDialogErrorCode) {
            errorDialogErrorCode = errorCode;
            if (dialog != null) {
                dialog.cancel();
                dialog = null;
            }
            String title = getResources().getString(R.string.lan01);
            // For the engine error (10), the positive button restarts the app and the negative one
            // exits the process; for the other errors, the positive button retries with a fresh
            // counter and the negative one restarts.
            String positiveText = errorCode == ERROR_INIT_ENGINE_ERROR ?
                    getResources().getString(R.string.lan04) : getResources().getString(R.string.lan03);
            AlertDialogButton positiveBtt = new AlertDialogButton(
                    positiveText
                    , new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (errorCode == ERROR_INIT_ENGINE_ERROR) {
                        reStartApp("", "", 0);
                    } else {
                        // Cleared so that a later failure with the same code shows a new dialog.
                        errorDialogErrorCode = 0;
                        getChannelInfo(false);
                    }
                }
            });
            String negativeText = errorCode == ERROR_INIT_ENGINE_ERROR ?
                    getResources().getString(R.string.lan14) : getResources().getString(R.string.lan04);
            DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (errorCode == ERROR_INIT_ENGINE_ERROR) {
                        System.exit(0);
                    } else {
                        reStartApp("", "", 0);
                    }
                }
            };
            AlertDialogButton cancelBtt = new AlertDialogButton(negativeText, cancel);
            dialog = AlertDialogUtil.alertDialog(
                    this
                    , title
                    , msg
                    , positiveBtt
                    , cancelBtt
            );
        }
        if (errorCode != ERROR_INIT_ENGINE_ERROR) {
            // This Handler is created on the UI thread, so the delayed call runs there, and
            // getChannelInfo returns at once if a fetch is already running. No fetch is scheduled
            // for the engine error.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getChannelInfo(false);
                }
            }, 1000);
        }
    }

    /**
     * Restores the target saved by setServerInfo from the "data" preferences. Keys that were never
     * written leave the fields as they are, which is null for both strings on a normal launch.
     */
    private void loadSharedData() {
        SharedPreferences userInfo = getSharedPreferences("data", MODE_PRIVATE);

        if (userInfo.contains("toGameVersion")) {
            toGameVersion = userInfo.getString("toGameVersion", "");
            if (toGameVersion == null || toGameVersion.isEmpty() || toGameVersion.equals("")) {
                toGameVersion = "";
            }
        }
        if (userInfo.contains("toGameServerID")) {
            toGameServerID = userInfo.getString("toGameServerID", "");
            if (toGameServerID == null || toGameServerID.isEmpty() || toGameServerID.equals("")) {
                toGameServerID = "";
            }
        }
        if (userInfo.contains("toBigZoneId")) {
            toBigZoneId = userInfo.getInt("toBigZoneId", 0);
        }
    }

    /**
     * Switches to another server build: it stores the target in the fields and in preferences,
     * then exits or relaunches through reStartGame.
     */
    public void toVersion(String version, String serverID, int bigZoneId, int type) {
        isToVersion = true;
        toGameVersion = version;
        toGameServerID = serverID;
        this.toBigZoneId = bigZoneId;
        setServerInfo(serverID, version, bigZoneId);
        reStartGame(serverID, version, bigZoneId, type);
    }

    public void setServerInfo(String serverID, String version, int bigZoneId) {
        SharedPreferences userInfo = getSharedPreferences("data", MODE_PRIVATE);
        SharedPreferences.Editor editor = userInfo.edit();
        editor.putString("toGameVersion", version);
        editor.putString("toGameServerID", serverID);
        editor.putInt("toBigZoneId", bigZoneId);
        // commit writes synchronously, so the values are stored before reStartGame can end the
        // process; apply would write in the background.
        editor.commit();
    }

    /**
     * Type 0 ends the process without relaunching, and the next launch restores the target from
     * preferences; any other type relaunches at once with the target as extras.
     */
    public void reStartGame(final String serverID, String version, int bigZoneId, int type) {
        if (type == 0) {
            System.exit(0);
        } else {
            reStartApp(serverID, version, bigZoneId);
        }
    }

    /**
     * Relaunches through the package's launch intent, then ends this process with System.exit.
     */
    public void reStartApp(String serverID, String version, int bigZoneId) {
        Intent i = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Extras are added for any non-null pair, including the empty strings that other callers
        // pass. onCreate then sees IsToVersion "true" with an empty version and falls back to the
        // saved preferences.
        if (serverID != null && version != null) {
            i.putExtra("IsToVersion", "true");
            i.putExtra("ToServerID", serverID);
            i.putExtra("ToServerVersion", version);
            i.putExtra("toBigZoneId", bigZoneId);
        }
        startActivity(i);
        System.exit(0);
    }

    /**
     * Example: an English, United States locale gives "en-US", and a locale with no country gives
     * "en-"; getLocalConfig compares this text with each "source" entry.
     */
    public String getLanguage() {
        Locale l = getResources().getConfiguration().locale;
        return l.getLanguage() + "-" + l.getCountry();
    }

    /**
     * 获取资源地址，加载引擎并显示初始游戏画面
     **/
    public void initEngine() {
        try {
            mProxy = new RuntimeProxy(this);
            mPlugin = new GameEngine(this);
            mPlugin.game_plugin_set_runtime_proxy(mProxy);
            mPlugin.game_plugin_set_option("localize", "false");

            // The locale directory is version.target from the chosen locale entry.
            String locale = this.getLocalLanguage(gameLocalConfig);
            String versionRootDirectory = gameConfigInfo.getString("versionRootDirectory");
            // Ensures a trailing slash: "ver" becomes "ver/", and an empty value becomes "/".
            if(versionRootDirectory == null || versionRootDirectory.equals("") || !versionRootDirectory.substring(versionRootDirectory.length()-1).equals("/")){
                versionRootDirectory += "/";
            }
            String versionDefaultDirectory = gameConfigInfo.getString("versionDefaultDirectory");
            // Gets a trailing slash the same way; an empty value throws here.
            if(!versionDefaultDirectory.substring(versionDefaultDirectory.length()-1).equals("/")){
                versionDefaultDirectory += "/";
            }
            boolean versionNumberDirectory = gameConfigInfo.getBoolean("versionNumberDirectory");

            if(!this.IS_NEW_VERSION){
                // Old packaging uses the target version as the directory only when
                // versionNumberDirectory is true and a target is set. Example: APP_RES_URL
                // ".../res", root "/ver/", target "1.2.0" and locale "en" give
                // ".../res/ver/1.2.0/en/".
                if(versionNumberDirectory && toGameVersion != null && !toGameVersion.isEmpty() && !toGameVersion.equals("")){
                    versionDefaultDirectory = toGameVersion + "/";
                }
                ASSETS_ROOT_URL = APP_RES_URL + versionRootDirectory + versionDefaultDirectory + locale + "/";
            }else{
                ChannelZoneBean channelZoneBean = getMainChannelZoneBean();
                if(versionNumberDirectory){
                    if (toGameVersion == null || toGameVersion.isEmpty() || toGameVersion.equals("")) {
                        // Without a target, the zone's three version numbers form the directory,
                        // so 1, 2 and 3 give "1.2.3/".
                        versionDefaultDirectory = "" + channelZoneBean.gameVersion1 + "." + channelZoneBean.gameVersion2 + "." + channelZoneBean.gameVersion3 + "/";
                    } else {
                        String[] versionT = toGameVersion.split("\\.");
                        toGameVersion = "" + versionT[0] + "." + versionT[1] + "." + versionT[2];
                        versionDefaultDirectory = toGameVersion + "/";
                    }
                }
                // clientAssetsUrl is joined straight to a directory name, as in the "0.0.0/"
                // config URL, so a root of only "/" is dropped. Example: root "/", version
                // "1.2.3/" and locale "en" give clientAssetsUrl + "1.2.3/en/".
                if (versionRootDirectory.equals("/")) {
                   versionRootDirectory = "";
                }

                ASSETS_ROOT_URL = channelZoneBean.clientAssetsUrl + versionRootDirectory + versionDefaultDirectory + locale + "/";

            }
            // Same cache-busting r value as the config requests.
            String path = ASSETS_ROOT_URL + "index.js?r=" + System.currentTimeMillis() + new Random().nextInt();
            initEngineRun(path);
        } catch (Exception e) {
            ERROR_MSG = e.getMessage();
            callHandle.sendEmptyMessage(ERROR_INIT_ENGINE_ERROR);
        }
    }

    // 下载 引擎主逻辑 js
    private void initEngineRun(String path) {
        mPlugin.game_plugin_set_option("gameUrl", path);
        mPlugin.game_plugin_init(3);
        setContentView(mPlugin.game_plugin_get_view());

        isLoad = true;
    }

    /**
     * Chooses the locale.config entry for the device language tag. An entry matches when any
     * comma-separated part of its "source" equals the tag, ignoring case; the parts are not
     * trimmed. The first match wins, then the first entry with "default" true, then null. Example:
     * for tag "en-US", entries "zh-CN" (default) and "en-us,en-GB" give the second.
     */
    public JSONObject getLocalConfig(JSONObject game_config_info) throws JSONException {
        String localeString = getLanguage();
        JSONObject localeJson = game_config_info.getJSONObject("locale");
        String clientVersion = localeJson.getString("clientVersion");

        JSONArray config = localeJson.getJSONArray("config");

        JSONObject default_config = null;

        JSONObject matched_config = null;
        for (int i = 0; i < config.length(); i++) {
            JSONObject json = (JSONObject) config.get(i);
            boolean isDefault = false;
            // "default" is optional and counts as false when absent; a missing "source" throws
            // JSONException.
            if (json.has("default")) isDefault = json.getBoolean("default");
            if (isDefault && default_config == null) {
                default_config = json;
            }
            String source = json.getString("source");
            String[] sources = source.split(",");
            for (int o = 0; o < sources.length; o++) {
                if (sources[o].toLowerCase().equals(localeString.toLowerCase())) {
                    matched_config = json;
                    break;
                }
            }
            // Scanning stops at the first match, so later entries, defaults included, are not
            // read.
            if (matched_config != null) {
                break;
            }
        }
        if (matched_config != null) return matched_config;
        return default_config;
    }

    /**
     * Returns version.target from the chosen locale entry; initEngine uses it as the locale
     * directory. A null entry throws NullPointerException.
     */
    public String getLocalLanguage(JSONObject game_config_info) throws JSONException {
        JSONObject versionJson = game_config_info.getJSONObject("version");
        return versionJson.getString("target");
    }

    /**
     * 检查网络
     **/
    public boolean isOpenNetwork(Context context) {
        if (!config.GetInstance().m_bCheckNetwork) {
            return true;
        }
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connManager.getActiveNetworkInfo() != null
                && (connManager.getActiveNetworkInfo().isAvailable()
                && connManager.getActiveNetworkInfo().isConnected())) {
            return true;
        }
        return false;
    }

    /**
     * Replaces the dialog shown with one that either opens network settings through NetworkUtil or
     * exits the process. type is passed on to NetworkUtil, and onActivityResult resumes the update
     * check for AR_CHECK_UPDATE and the channel fetch for AR_SETTING_NETWORK.
     */
    public void settingNetwork(final Context context, final int type) {
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
        dialog = AlertDialogUtil.alertDialog(
                    this
                    , getResources().getString(R.string.lan15)
                    , getResources().getString(R.string.lan16)
                    , new AlertDialogButton(getResources().getString(R.string.lan17), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            NetworkUtil.settingNetwork(context,type);
                        }
                    })
                    , new AlertDialogButton(getResources().getString(R.string.lan14), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            System.exit(0);
                        }
                    })
            );
    }

    /**
     * 检查更新
     **/
    public void checkApkUpdate(Context context, final ValueCallback<Integer> callback) {
        if (isOpenNetwork(context)) {
            String isHandle = config.GetInstance().getProperty("IsHandleUpdateAPK", "0");
            if (!"0".equals(isHandle)) {//自动处理更新
                Log.e("0", "==============Java流程 checkApkUpdate");
                new AutoUpdateAPK(context,
                        new ValueCallback<Integer>() {
                            @Override
                            public void onReceiveValue(Integer value) { //value 1成功 0失败
                                Log.e("", ">>>>>>>>>>>>>>>>>>");
                                callback.onReceiveValue(value);
                            }
                        }
                );

            } else {
                //不处理更新
                Log.e("0", "==============Java流程 checkApkUpdate 不许要自己管理update");
                callback.onReceiveValue(1);
            }
        } else {
            settingNetwork(context, AR_CHECK_UPDATE);
        }
    }

    // 读取配置并检查更新，成功后初始化引擎
    public void checkApkUpdate(Context context) {
        InputStream configStream = getClass().getResourceAsStream("/assets/config.ini");
        config.GetInstance().init(configStream);
        this.checkApkUpdate(context, new ValueCallback<Integer>() {
            @Override
            public void onReceiveValue(Integer value) { //value 1成功 0失败
                if (value == 1) {
                    initEngine();
                }
            }
        });
    }

    // 版本更新 判断apk安装权限是否开启 泛化
    public boolean isHasInstallPermissionWithO(Context context) {
        if (context == null) {
            return false;
        }
        return context.getPackageManager().canRequestPackageInstalls();
    }

    // 版本更新 弹窗 判断是否允许安装apk权限未开启
    public void showRequestPermissionDialog(final Context context) {
        DialogHelper.Confirm(this,
                getResources().getString(R.string.lan19),
                getResources().getString(R.string.lan34),
                getResources().getString(R.string.lan35),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startInstallPermissionSettingActivity(context);
                        }
                    }
                },
                false, "",
                null);
    }

    // 进入设置 允许安装app 页面
    private void startInstallPermissionSettingActivity(Context context) {
        if (context == null) {
            return;
        }
        Uri packageURI = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        startActivityForResult(intent, REQUESTCODE_INSTALL_PACKAGES);
    }

    /**
     * The three request codes handled are 1, 2 and 100; any other code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case AR_CHECK_UPDATE:
                this.checkApkUpdate(MainActivity.this);
                break;
            case AR_SETTING_NETWORK:
                getChannelInfo(false);
                break;
            case REQUESTCODE_INSTALL_PACKAGES:
                if (AutoUpdateAPK.getInstance().isUpdateRequestPermission) {
                    AutoUpdateAPK.getInstance().downloadAPK();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The engine is paused only once it is loaded, and the wake lock acquired in onResume is
     * released here.
     */
    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
        if (isLoad) mPlugin.game_plugin_onPause();
        JSBridge.toBackground();

        this.wakeLock.release();

        YTSDKManager.onPauseSdk(this);
    }

    /**
     * The engine resumes only once it is loaded, and the wake lock is held until the next onPause.
     */
    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
        if (isLoad) mPlugin.game_plugin_onResume();
        JSBridge.toFront();
        this.wakeLock.acquire();

        YTSDKManager.onResumeSdk(this);
    }

    /**
     * Drops the listener added in onStart; the engine is destroyed only if it was loaded.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetWorkManager.getInstance().unregister(this);
        if (isLoad) mPlugin.game_plugin_onDestory();
        YTSDKManager.onDestroySdk(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        YTSDKManager.onWindowFocusChangedSdk(this);
    }

    /**
     * No bottom inset is reported.
     */
    public int notchScreenBottom() {
        return 0;
    }

    /**
     * Height reserved at the top for a notch, probed only below API 28, where onCreate does not
     * set the cutout mode. Three vendor probes run through reflection or system features: a later
     * success overrides an earlier one, and the third returns at once. A probe that throws is
     * skipped. On API 28 and later the result is 0.
     */
    public int notchScreenTop() {
        int top = 0;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            ////华为
            try {
                ClassLoader cl = getClassLoader();
                // Reflective probe: the second element of the returned size array is taken as the
                // top height, and any failure resets top to 0.
                Class hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                Method get = hwNotchSizeUtil.getMethod("hasNotchInScreen");
                boolean hasNotchInScreen = (boolean) get.invoke(hwNotchSizeUtil);
                if (hasNotchInScreen) {
                    get = hwNotchSizeUtil.getMethod("getNotchSize");
                    int[] notchSize = (int[]) get.invoke(hwNotchSizeUtil);
                    top = notchSize[1];
                }
            } catch (Exception e) {
                top = 0;
            }

            //oppo
            try {
                final String FEATURE_COS_FULL = "com.oppo.feature.screen.heteromorphism";
                // If this system feature is present, the fixed value 80 replaces any earlier
                // result.
                boolean hasOppoNotch = this.getPackageManager().hasSystemFeature(FEATURE_COS_FULL);
                if (hasOppoNotch) {
                    top = 80;
                }
            } catch (Exception e) {

            }
            //vivo
            try {
                ClassLoader cl = getClassLoader();
                Class vivoSDK = cl.loadClass("android.util.FtFeature");
                Method get = vivoSDK.getMethod("isFeatureSupport", int.class);
                // A true result returns 32 dp converted to pixels at once, e.g. 64 at density 2.0.
                boolean hasNotchInScreen = (boolean) get.invoke(vivoSDK, 0x00000020);
                if (hasNotchInScreen) {
                    return dp2px(this, 32);
                }
            } catch (Exception e) {

            }
        }
        return top;
    }

    /**
     * Starts from the framework's config_showNavigationBar resource, which is false when the
     * identifier is not found. The qemu.hw.mainkeys system property can override it: "1" means no
     * bar, "0" means a bar, and anything else keeps the resource value. SystemProperties is
     * reached by reflection, and any failure keeps the resource value.
     */
    public static boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;

    }

    /**
     * Reads the framework's navigation_bar_height dimension in pixels; a missing resource throws
     * Resources.NotFoundException, which is caught here and gives 0.
     */
    public static int getNavigationBarHeight(Context context) {
        try {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height",
                    "dimen", "android");
            //获取NavigationBar的高度
            return resources.getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Multiplies by the display density and truncates: 32 dp at density 2.75 gives 88 px.
     */
    private int dp2px(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * 权限请求相关
     */
    private void requestPermission(String[] permissions, int requestCode) {
        if (!PermissionUtil.checkPermission(this, permissions)) {
            PermissionUtil.requestPermission(this, permissions, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //for YTSDKManager
        YTSDKManager.requestPermissionResult(requestCode, permissions, grantResults);
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUESTCODE_INSTALL_PACKAGES) {
            // If granted, the pending APK download resumes; if denied on API 26 or later, a dialog
            // offers the settings page.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (AutoUpdateAPK.getInstance().isUpdateRequestPermission) {
                    AutoUpdateAPK.getInstance().downloadAPK();
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    showRequestPermissionDialog(this);
                }
            }
        }

        boolean isPermission = false;

        // Results that mention no entry of PERMISSIONS, such as ones the SDK asked for, stop at
        // the check below.
        for (String s : permissions) {
            for (String k : PERMISSIONS) {
                if (s.equals(k)) {
                    isPermission = true;
                    break;
                }
            }
        }
        if (!isPermission) {
            return;
        }

        // If granted, the fetch starts with a fresh counter; otherwise a dialog lets the user ask
        // again or exit.
        if (PermissionUtil.checkPermission(MainActivity.this, PERMISSIONS)) {
            getChannelInfo(false);
        } else {
            if (dialog != null) {
                dialog.cancel();
                dialog = null;
            }

            String title = getResources().getString(R.string.lan01);
            String msg = getResources().getString(R.string.lan18);

            String left = getResources().getString(R.string.lan19);
            DialogInterface.OnClickListener grantListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    requestPermission(PERMISSIONS, AR_SETTING_NETWORK);
                }
            };
            AlertDialogButton grantBtt = new AlertDialogButton(left, grantListener);
            String right = getResources().getString(R.string.lan14);
            DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    System.exit(0);
                }
            };
            AlertDialogButton cancelBtt = new AlertDialogButton(right, exitListener);
            dialog = AlertDialogUtil.alertDialog(
                    this
                    , title
                    , msg
                    , grantBtt
                    , cancelBtt
            );
        }
    }

    /**
     * Created in onCreate on the UI thread, so handleMessage runs there even when a fetch thread
     * posts. It maps each error code to its dialog text, with ERROR_MSG in place of {0} for the
     * parse and engine errors.
     */
    private class CallHandle extends Handler {
        /**
         * Used only for the completion case; the error cases call the outer errorDialog directly.
         */
        MainActivity mainActivity = null;

        CallHandle(MainActivity activity) {
            this.mainActivity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ERROR_GET_CHANNEL_INFO_FAIL:
                    errorDialog(msg.what, getResources().getString(R.string.lan05));
                    break;
                case ERROR_GET_CHANNEL_INFO_ERROR:
                    errorDialog(msg.what, getResources().getString(R.string.lan06));
                    break;
                case ERROR_GET_CHANNEL_ZONE_INFO_FAIL:
                    errorDialog(msg.what, getResources().getString(R.string.lan07));
                    break;
                case ERROR_GET_CHANNEL_ZONE_INFO_ERROR:
                    errorDialog(msg.what, getResources().getString(R.string.lan08));
                    break;
                case ERROR_HANDLE_CHANNEL_OR_ZONE_INFO_ERROR:
                    errorDialog(msg.what, getResources().getString(R.string.lan09).replace("{0}", "" + ERROR_MSG));
                    break;
                case ERROR_HANDLE_CHANNEL_INFO_ERROR:
                    errorDialog(msg.what, getResources().getString(R.string.lan10).replace("{0}", "" + ERROR_MSG));
                    break;
                case ERROR_HANDLE_CHANNEL_ZONE_INFO_ERROR:
                    errorDialog(msg.what, getResources().getString(R.string.lan11).replace("{0}", "" + ERROR_MSG));
                    break;
                case ERROR_INIT_ENGINE_ERROR:
                    errorDialog(msg.what, getResources().getString(R.string.lan12).replace("{0}", "" + ERROR_MSG));
                    break;
                case ERROR_GET_CONFIG_INFO_FAIL:
                    errorDialog(msg.what, getResources().getString(R.string.lan37));
                    break;
                case GET_CHANNEL_INFO_COMPLETE:
                    // A dialog left open by an earlier failure is closed, and its code forgotten,
                    // once either packaging has its data.
                    if (dialog != null) {
                        dialog.cancel();
                        dialog = null;
                    }
                    errorDialogErrorCode = 0;
                    // The update check ends in initEngine when it reports 1.
                    mainActivity.checkApkUpdate(mainActivity);
                    break;
            }
        }

    }
}
