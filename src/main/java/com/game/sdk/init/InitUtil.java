/*
 * Runs the SDK start-up sequence. sdkInit shows a loading dialog, clears NetDataSource.huoshuId
 * and marks the SDK as not initialised. RomInfoTask then gathers ROM details off the main thread
 * and passes them to requestInit, which sends them to the init endpoint through InitTask. On
 * success the JSON reply sets up the advert platforms and fills static fields on YTAppService
 * (heartbeat, register and captcha switches, debug and anticheat settings). A version check may
 * then take over the flow; otherwise the caller's InitCallback gets onInitSuccess. On failure a
 * static counter allows one delayed re-run of the whole sequence through the Handler before
 * onInitFail is reported.
 */
package com.game.sdk.init;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.YTAppService;
import com.game.sdk.advertUtils.AdvertDispatcher;
import com.game.sdk.advertUtils.KuaishouUtil;
import com.game.sdk.advertUtils.TouTiaoUtil;
import com.game.sdk.bean.NetResponse;
import com.game.sdk.bean.Version;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.callback.RomInfoCallBack;
import com.game.sdk.domain.InitTask;
import com.game.sdk.domain.RomInfoTask;
import com.game.sdk.domain.base.NetDataSource;
import com.game.sdk.domain.base.NetworkChecker;
import com.game.sdk.domain.base.ResponseUtil;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.ParamJson;
import com.game.sdk.utils.ParamsObjUtil;
import com.game.sdk.utils.PreferencesUtil;
import com.game.sdk.utils.RomUtils;
import com.game.sdk.view.dialog.DialogHelper2;
import com.game.sdk.view.dialog.LoadingDialog;

import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class InitUtil {
    /**
     * Captured by the first getInstance call and never replaced, so buildInitParams always works
     * with that first Context.
     */
    private Context context;
    private static InitUtil instance;

    /**
     * Counts ordinary failures that went to the retry path. Being static, it is shared by every
     * sdkInit call, and it goes back to 0 whenever a failure is finally reported.
     */
    private static int failCount = 0;
    /**
     * With 2, failCount goes from 0 to 1 on the first failure, which schedules one retry. The
     * second failure takes it to 2, which meets the limit, so the failure is reported and the
     * counter resets.
     */
    private static final int MAX_RETRY_COUNT = 2;

    private InitUtil(Context context) {
        this.context = context;
    }

    /**
     * Returns the one shared instance; the Context argument only matters on the very first call.
     */
    public static InitUtil getInstance(Context context) {
        if (instance == null) {
            instance = new InitUtil(context);
        }
        return instance;
    }

    /**
     * This is the entry point, and the retry Runnable also calls it again. That is why the dialog
     * is shown only when it is not already visible. The inited flag is cleared before every
     * attempt, so a pending or failed attempt never leaves it true.
     */
    public static void sdkInit(final Context context,
                               final Handler handler,
                               final InitCallback initCallback) {
        if (!LoadingDialog.isShowing()) {
            LoadingDialog.setCancelable(true);
            LoadingDialog.show(context, "加载中...");
        }

        NetDataSource.huoshuId = null;
        Logger.msg("test,先去保存初始化状态");
        PreferencesUtil.saveInitedStatus(false, context);
        Logger.msg("test,保存成功准备获取设备信息以供初始化");

        runRomInfoTask(context, handler, initCallback);
    }

    /**
     * 第一步：异步获取 ROM 信息
     */
    private static void runRomInfoTask(final Context context,
                                       final Handler handler,
                                       final InitCallback initCallback) {
        Logger.msg("test,准备执行RomInfoTask任务");

        // RomInfoCallBack only reports success here, so the network request starts only once the
        // ROM info is ready. Each run creates a fresh cached thread pool.
        new RomInfoTask(context, new RomInfoCallBack() {
            @Override
            public void onSuccess(String romInfo) {
                Logger.msg("test,准备调用初始化接口");
                requestInit(context, handler, initCallback, romInfo);
            }
        }).executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * 第二步：调用网络初始化接口
     */
    private static void requestInit(final Context context,
                                    final Handler handler,
                                    final InitCallback initCallback,
                                    String romInfo) {
        // requestInitNet is an instance method, so this fetches the singleton, creating it with
        // this Context on first use.
        getInstance(context).requestInitNet(context, romInfo, new NetCallBack() {
            @Override
            public void onNetSuccess(NetResponse response) {
                Logger.msg("test,初始化结果");
                // Any network success clears the first-install flag, even one whose data then
                // fails to parse.
                PreferencesUtil.saveISFIRST_INSTALL(context, false);

                JSONObject obj = null;
                try {
                    obj = new JSONObject(response.data);
                } catch (JSONException e) {
                    Log.e("catch", "err: ", e);
                }

                // When the data doesn't parse, the flow ends here: the loading dialog stays up and
                // neither onInitSuccess nor onInitFail is called.
                if (obj == null) {
                    return;
                }

                // 广告SDK初始化
                initToutiao(context, obj);
                initKuaishou(context, obj);
                initBaidu(context, obj);

                // 解析心跳配置
                applyHeartbeatConfig(context, obj);

                // 解析注册一键登录开关
                applyRegisterOneSwitch(context, obj);

                // 解析验证码配置
                applyCaptchaConfig(context, obj);

                // 解析版本更新
                boolean versionShown = checkVersion(initCallback, context, obj);

                // The dialog is dismissed only after checkVersion has decided whether to show an
                // update dialog. applyDevConfig still runs after that, even when the version
                // dialog is shown.
                if (LoadingDialog.isShowing()) {
                    LoadingDialog.dismiss();
                }

                // 解析调试开关与反作弊配置
                applyDevConfig(obj);

                // When an update dialog was shown, the callback has already been handed to
                // DialogHelper2 in checkVersion, so onInitSuccess is not called here.
                if (versionShown) {
                    return;
                }

                Logger.msg("test,初始化准备回调");
                if (initCallback != null) {
                    Logger.msg("test,初始化开始回调" + response.msg);
                    // A non-empty server message is passed through as is; otherwise the fixed
                    // success text is sent.
                    if (response.msg != null && !response.msg.equals("")) {
                        initCallback.onInitSuccess(response.msg);
                    } else {
                        initCallback.onInitSuccess("初始化成功");
                    }
                }
            }

            @Override
            public void onNetFail(NetResponse response) {
                // Every failure path clears the inited flag, including the ones that go on to
                // retry.
                PreferencesUtil.saveInitedStatus(false, context);

                // A null response with a recorded NetDataSource exception counts as a connection
                // failure. It is reported at once, with a toast and onInitFail, no retry is made,
                // and the counter is reset.
                if (response == null && NetDataSource.lastException != null) {
                    failCount = 0;
                    if (LoadingDialog.isShowing()) {
                        LoadingDialog.dismiss();
                    }
                    ResponseUtil.showToast(context, "服务器连接失败!", null);
                    if (initCallback != null) {
                        initCallback.onInitFail("服务器连接失败");
                    }
                    return;
                }

                // For example, the first failure makes failCount 1, which is below
                // MAX_RETRY_COUNT, so sdkInit is re-posted after 1000 ms. If that attempt fails
                // too, failCount becomes 2, and onInitFail gets the server msg when it is
                // non-empty, or the fixed network text otherwise.
                failCount++;
                if (failCount >= MAX_RETRY_COUNT) {
                    failCount = 0;
                    if (LoadingDialog.isShowing()) {
                        LoadingDialog.dismiss();
                    }
                    if (initCallback != null) {
                        if (response != null && !TextUtils.isEmpty(response.msg)) {
                            initCallback.onInitFail(response.msg);
                        } else {
                            initCallback.onInitFail("网络异常");
                        }
                    }
                    ResponseUtil.showToast(context, "网络异常", response);
                } else {
                    // Without a Handler, no retry is scheduled and nothing is reported, so
                    // failCount stays raised into the next sdkInit call.
                    if (handler != null) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sdkInit(context, handler, initCallback);
                            }
                        }, 1000L);
                    }
                }
            }
        });
    }

    /**
     * 解析心跳周期并保存初始化状态
     */
    private static void applyHeartbeatConfig(Context context, JSONObject obj) {
        // optInt returns 0 when heartbeat_cycle is missing or not numeric, so in that case the
        // interval is set to 0.
        YTAppService.heartbeatIntervalSec = obj.optInt("heartbeat_cycle");
        // This is the only place in this class that sets the inited flag to true, so it turns true
        // only after the reply has parsed as JSON.
        PreferencesUtil.saveInitedStatus(true, context);
    }

    /**
     * 解析版本更新并弹窗
     */
    private static boolean checkVersion(InitCallback initCallback, Context context, JSONObject obj) {
        // optJSONObject returns null when version_check is absent, and the Version is built from
        // that value either way.
        JSONObject versionObj = obj.optJSONObject("version_check");
        Version version = new Version(versionObj);

        boolean shown = false;
        // While heartbeatPaused is true, no update check runs and false is returned, so init
        // always finishes through onInitSuccess.
        if (!YTAppService.heartbeatPaused) {
            // The callback is stored before checkUpdate runs, so DialogHelper2 already holds it
            // when it decides to show the dialog.
            DialogHelper2.getInstance(context).setInitCallback(initCallback);
            shown = DialogHelper2.getInstance(context).checkUpdate(version, "init");
        }
        return shown;
    }

    /**
     * 初始化头条SDK
     */
    private static void initToutiao(Context context, JSONObject obj) {
        JSONObject appInfo = obj.optJSONObject("toutiao_appinfo");
        if (appInfo == null) {
            return;
        }
        // optInt and optString give 0 and an empty string for missing keys. Either value marks
        // TouTiaoUtil as not initialised instead of calling the dispatcher, while an empty channel
        // is still passed through.
        int appid = appInfo.optInt("appid");
        String appname = appInfo.optString("appname");
        String channel = appInfo.optString("channel");
        if (appid == 0 || TextUtils.isEmpty(appname)) {
            TouTiaoUtil.initialized = false;
        } else {
            AdvertDispatcher.initPlatformSdk(context, appid, appname, channel, "toutiao");
        }
    }

    /**
     * 初始化快手SDK
     */
    private static void initKuaishou(Context context, JSONObject obj) {
        // Same validation as the Toutiao path, but here the appinfo object is logged whether or
        // not it was present.
        JSONObject appInfo = obj.optJSONObject("kuaishou_appinfo");
        if (appInfo != null) {
            int appid = appInfo.optInt("appid");
            String appname = appInfo.optString("appname");
            String channel = appInfo.optString("channel");
            if (appid == 0 || TextUtils.isEmpty(appname)) {
                KuaishouUtil.initialized = false;
            } else {
                AdvertDispatcher.initPlatformSdk(context, appid, appname, channel, "kuaishou");
            }
        }
        Logger.msg("快手data == " + appInfo);
    }

    /**
     * 初始化百度SDK
     */
    private static void initBaidu(Context context, JSONObject obj) {
        JSONObject appInfo = obj.optJSONObject("baidu_appinfo");
        if (appInfo == null) {
            return;
        }
        int appid = appInfo.optInt("appid");
        String appname = appInfo.optString("appname");
        // Invalid Baidu data just skips setup without changing any flag. The channel is always
        // passed as an empty string.
        if (appid != 0 && !TextUtils.isEmpty(appname)) {
            AdvertDispatcher.initPlatformSdk(context, appid, appname, "", "baidu");
        }
    }

    /**
     * 解析注册一键登录开关
     */
    private static void applyRegisterOneSwitch(Context context, JSONObject obj) {
        try {
            // The field is overwritten only when the key is present, so an earlier value survives
            // a reply that lacks it.
            if (obj.has("open_register_one")) {
                YTAppService.registerOneSwitch = obj.optInt("open_register_one");
            }
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        }
    }

    /**
     * 解析验证码配置
     */
    private static void applyCaptchaConfig(Context context, JSONObject obj) {
        // Each key is applied only when present. The captcha switch lives only in a static field,
        // while the vendor is persisted to preferences.
        if (obj.has("open_pic_captcha")) {
            YTAppService.openPicCaptcha = obj.optInt("open_pic_captcha");
        }
        if (obj.has("pic_captcha_vendor")) {
            PreferencesUtil.savecaptcha_vendor(obj.optInt("pic_captcha_vendor"), context);
        }
    }

    /**
     * 解析调试模式与反作弊配置
     */
    private static void applyDevConfig(JSONObject obj) {
        try {
            // The opt methods return false, null and empty string for missing keys, so all three
            // fields are overwritten on every successful init.
            YTAppService.debugEnabled = obj.optBoolean("can_dev_mode");
            YTAppService.configJson = obj.optJSONObject("anticheat");
            YTAppService.sessionId = obj.optString("debug");
        } catch (Exception e) {
            Logger.msg("解析数据出错");
        }
    }

    /**
     * With no network, a toast is shown and the dialog dismissed, but callBack is never invoked,
     * so neither a retry nor onInitFail follows.
     */
    private void requestInitNet(Context context, String romInfo, NetCallBack callBack) {
        if (NetworkChecker.isNetworkAvailable(context)) {
            Logger.msg("test,初始化initNet");

            JSONObject initParams = buildInitParams(romInfo);
            String url = "https://api.gamesdk.example/sdk/init.php";
            String params = initParams.toString();
            // Each request gets a new cached thread pool. InitTask receives the Context, the URL
            // and the JSON body, followed by four boolean flags.
            new InitTask(callBack).executeOnExecutor(
                    Executors.newCachedThreadPool(),
                    context, url, params, true, true, true, true
            );
        } else {
            ResponseUtil.showToast(context, "请检查网络", null);
            LoadingDialog.dismiss();
        }
    }

    private JSONObject buildInitParams(String romInfo) {
        ParamJson paramJson = new ParamJson();

        Logger.msg("初始化公共参数_____________________________________________hao _____");

        // sdkChannel is built in two steps: appandGpu is applied to the ROM info, then appandUuid
        // to that result. The final string is stored in both sdkChannel and deviceData, and this
        // happens before setPublicParams fills the request.
        YTAppService.sdkChannel = RomUtils.appandGpu(romInfo);
        YTAppService.deviceData = YTAppService.sdkChannel = RomUtils.appandUuid(this.context, YTAppService.sdkChannel);

        ParamsObjUtil.setPublicParams(paramJson, "init");
        return paramJson.buildParams();
    }
}
