/*
 * Gives the game a single entry point to the SDK. Static lifecycle hooks record the current game
 * Activity, copy manifest meta-data into YTAppService fields and start or stop the SDK service.
 * Instance methods build the inputs for login, payment, role reports, the exit prompt and
 * real-name checks, then hand them to the float-view managers, AccountApi and AdvertDispatcher.
 * Login state lives in YTAppService.loggedIn, userInfo and userToken, and the float ball is only
 * shown or hidden while loggedIn is true. showFloatView and getGameContext rely on gameActivity,
 * which stays null until onCreateSdk runs.
 */
package com.game.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;

import com.game.sdk.advertUtils.AdvertDispatcher;
import com.game.sdk.advertUtils.MiitHelper;
import com.game.sdk.bean.NetResponse;
import com.game.sdk.bean.SdkSession;
import com.game.sdk.bean.UserInfoBean;
import com.game.sdk.callback.ClickCallback;
import com.game.sdk.callback.GameOutCallback;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.callback.RealNameCallback;
import com.game.sdk.floatview.FloatAgreementHost;
import com.game.sdk.floatview.FloatMenu;
import com.game.sdk.floatview.FloatRealNameHost;
import com.game.sdk.floatview.FloatViewManager;
import com.game.sdk.floatview.FloatViewManager3;
import com.game.sdk.floatview.FloatViewManager4;
import com.game.sdk.init.InitCallback;
import com.game.sdk.init.InitUtil;
import com.game.sdk.login.AccountApi;
import com.game.sdk.login.OnLoginListener;
import com.game.sdk.login.RolekCallback;
import com.game.sdk.pay.OnPaymentListener;
import com.game.sdk.pay.PayInfo;
import com.game.sdk.pay.PaymentErrorMsg;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.MResource;
import com.game.sdk.utils.PermissionUtils;
import com.game.sdk.utils.PreferencesUtil;
import com.game.sdk.utils.RomUtils;
import com.game.sdk.utils.VirtualkeyboardHeight;
import com.game.sdk.view.login.LoginPageManager;
import com.game.sdk.view.dialog.LoadingDialog;

/**
 * SDK 对外入口：游戏只和这个类打交道，每个方法把工作交给做事的那个类。
 */
public class YTSDKManager {

    /**
     * Created lazily by getInstance and never replaced, so every caller in the process shares one
     * manager and its loginListener.
     */
    private static YTSDKManager instance;
    /**
     * Set by onCreateSdk and cleared by onDestroySdk only when that same Activity is destroyed, so
     * destroying an older Activity cannot wipe a newer one.
     */
    private static Activity gameActivity;
    /**
     * Static and shared by every caller, defaulting to 1 until setScreenViewStatus stores another
     * value.
     */
    private static int screenView = 1;

    /** 最近一次 showLogin 的监听，reshowLogin 传 null 时沿用 */
    private OnLoginListener loginListener;

    /**
     * Private so instances come only from getInstance.
     */
    private YTSDKManager() {
    }

    /**
     * 初始化入口（JSBridge 的 ChannelInit），在 UI 线程调用。
     */
    public static synchronized YTSDKManager getInstance(Activity activity, InitCallback initCallback) {
        // Unlike the one-argument overload, every call runs InitUtil.sdkInit again, even when the
        // singleton already exists; InitUtil receives a Handler bound to the main looper.
        YTSDKManager manager = getInstance(activity);
        InitUtil.sdkInit(activity, new Handler(Looper.getMainLooper()), initCallback);
        return manager;
    }

    /**
     * 取实例，不会重新初始化。
     */
    public static synchronized YTSDKManager getInstance(Activity activity) {
        // The activity argument is not used here; synchronized stops two threads from both seeing
        // null and creating two managers.
        if (instance == null) {
            instance = new YTSDKManager();
        }
        return instance;
    }

    public static Activity getGameContext() {
        return gameActivity;
    }

    // ------------------------------------------------------------ 生命周期

    public static void onCreateSdk(Activity activity) {
        gameActivity = activity;
        readMetaData(activity);
        RomUtils.initDeviceMsg(activity);
        MiitHelper.start(activity);
        YTAppService.startSdkService(activity);
    }

    /** 从清单 meta-data 读出请求要带的应用参数 */
    private static void readMetaData(Activity activity) {
        // Everything shares one try, so a failure such as an unknown package is only logged:
        // fields assigned before the failure keep their new values and the rest keep their old
        // ones.
        try {
            PackageManager pm = activity.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = appInfo.metaData;
            // With no meta-data block the app fields keep their previous values, but versionCode
            // is still read below.
            if (meta != null) {
                // String.valueOf turns a missing key into the text "null" rather than Java null,
                // and turns a numeric manifest value such as 123 into "123".
                YTAppService.appId = String.valueOf(meta.get("DJ_APPID"));
                // gameId is always the same text as appId.
                YTAppService.gameId = YTAppService.appId;
                YTAppService.appKey = String.valueOf(meta.get("DJ_APPKEY"));
                YTAppService.channelId = String.valueOf(meta.get("APP_CHANNEL_ID"));
                YTAppService.agentgame = String.valueOf(meta.get("APP_CHANNEL_PACKET_ID"));
                YTAppService.clientId = String.valueOf(meta.get("APP_CLIENT_ID"));
                // trim removes whitespace around the value; a missing key still yields "null".
                YTAppService.version = String.valueOf(meta.get("APP_CLIENT_VERSION")).trim();
            }
            PackageInfo packageInfo = pm.getPackageInfo(activity.getPackageName(), 0);
            YTAppService.versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            Logger.msg("读取meta-data失败 " + e);
        }
    }

    public static void setScreenViewStatus(int status, Activity activity) {
        // Updates the in-memory value and also persists it through PreferencesUtil, so both stay
        // the same.
        screenView = status;
        PreferencesUtil.savecreenView(activity, status);
    }

    public static void onPauseSdk(Activity activity) {
        AdvertDispatcher.onPause(activity);
        // Before login there is no float ball to hide, so the ball is only touched while loggedIn
        // is true; onResumeSdk mirrors this check.
        if (YTAppService.loggedIn) {
            FloatViewManager4.getInstance(activity).hide();
        }
    }

    public static void onResumeSdk(Activity activity) {
        AdvertDispatcher.onResume(activity);
        if (YTAppService.loggedIn) {
            FloatViewManager4.getInstance(activity).show();
        }
    }

    public static void onDestroySdk(Activity activity) {
        // Tears down in a fixed order: float menu, float view, advert state, SDK service, then any
        // loading dialog.
        FloatMenu.close();
        FloatViewManager4.getInstance(activity).removeFloatView();
        AdvertDispatcher.cleanup();
        YTAppService.stopSdkService(activity);
        LoadingDialog.dismiss();
        // Reference comparison, so only the Activity that onCreateSdk stored clears the field.
        if (gameActivity == activity) {
            gameActivity = null;
        }
    }

    public static void onWindowFocusChangedSdk(Activity activity) {
        VirtualkeyboardHeight.hideBottomUIMenu(activity);
    }

    public static void requestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both permission dispatchers always see the result before the special case below.
        AdvertDispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 注册成功后保存账号图片的权限被拒绝：不保存图片，直接登录
        if (requestCode == PermissionUtils.FASTSAVEACCOUNTREQUESTCODE && LoginPageManager.getInstance().successView != null
                && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            // An empty grantResults, which Android delivers when the request is interrupted,
            // counts as a denial here too, so the account is saved without the image.
            LoginPageManager.getInstance().successView.saveAccount(false);
        }
    }

    /** 悬浮球，只在登录后显示 */
    public static void showFloatView() {
        // Does nothing before onCreateSdk or before login.
        if (gameActivity != null && YTAppService.loggedIn) {
            FloatViewManager4.getInstance(gameActivity).show();
        }
    }

    public static void destroyWebView(WebView webView) {
        // A null view is ignored.
        if (webView == null) {
            return;
        }
        // The view is taken out of its parent before destroy, because Android expects a WebView to
        // be detached from the view hierarchy before it is destroyed.
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
    }

    // ------------------------------------------------------------ 实例方法

    public int getScreenView() {
        // Returns the static value, the same for every caller.
        return screenView;
    }

    public void showLogin(final Activity activity, final boolean accountLoginEnabled, final OnLoginListener listener) {
        // Stored before the agreement step, so reshowLogin can fall back to it even if the
        // agreement was never confirmed.
        this.loginListener = listener;
        // 第一次登录前先同意隐私协议
        FloatAgreementHost.showIfNeeded(activity, new ClickCallback() {
            @Override
            public void confirm() {
                FloatViewManager.getInstance(activity).showLogin(activity, accountLoginEnabled, listener);
            }
        });
    }

    /**
     * 会话失效（-240）：清掉登录状态，重新打开登录窗口。listener 为 null 时沿用上次的。
     */
    public void reshowLogin(Activity activity, String requestName, boolean accountLoginEnabled, OnLoginListener listener) {
        Logger.msg("会话失效，重新登录：" + requestName);
        if (YTAppService.userInfo != null) {
            // The logout result is discarded through roleCallBack(null); it only runs when a user
            // object exists, because mem_id and user_token are read from it.
            AccountApi.logout(YTAppService.userInfo.mem_id, YTAppService.userInfo.user_token, activity, roleCallBack(null));
        }
        // Local login state is cleared at once instead of waiting for the logout request to
        // finish.
        YTAppService.loggedIn = false;
        YTAppService.userInfo = null;
        YTAppService.userToken = null;
        // Also removes the saved user bean that showRealName reads later.
        PreferencesUtil.deleteBean(activity, "userInfobean");
        FloatViewManager4.getInstance(activity).hide();
        // showLogin stores whatever listener it gets, so the fallback keeps the last non-null
        // listener for future calls.
        showLogin(activity, accountLoginEnabled, listener != null ? listener : loginListener);
    }

    public void showPay(Activity activity, String roleId, String money, String serverId, String productId,
                        String productName, String productDesc, String attach, String serverName, String roleName,
                        OnPaymentListener listener) {
        // Counts as not logged in when userInfo is missing or mem_id is null or empty; the
        // listener, if any, gets code -1 and nothing is sent.
        if (YTAppService.userInfo == null || YTAppService.userInfo.mem_id == null || YTAppService.userInfo.mem_id.equals("")) {
            if (listener != null) {
                PaymentErrorMsg errorMsg = new PaymentErrorMsg();
                errorMsg.code = -1;
                errorMsg.msg = "请先登录";
                // Float.parseFloat throws on null or non-numeric text, even on this error path.
                errorMsg.money = Float.parseFloat(money);
                listener.paymentError(errorMsg);
            }
            return;
        }
        PayInfo payInfo = new PayInfo();
        // Text such as "6.00" becomes 6.0f.
        payInfo.setAmount(Float.parseFloat(money));
        payInfo.setServerId(serverId);
        payInfo.setProductId(productId);
        payInfo.setProductName(productName);
        payInfo.setProductDesc(productDesc);
        payInfo.setExtra(attach);
        payInfo.setRoleName(roleName);
        FloatViewManager3.getInstance(activity).showPay(activity, payInfo, listener);
    }

    /** 退出确认（dialog_outapp_layout）：退出走 onSuccess，取消或返回键走 onFail */
    public void doOutAdavert(final Activity activity, boolean cancelable, final GameOutCallback callback) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(activity).inflate(MResource.getIdByName(activity, "layout", "dialog_outapp_layout"), null);
        dialog.setContentView(view);
        // cancelable decides whether the back key or a touch outside can close the dialog, and
        // those closings reach the cancel listener.
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                // dismiss() in the button handlers does not trigger this listener, so each way of
                // closing reports exactly one result.
                callback.onFail("取消退出");
            }
        });
        view.findViewById(MResource.getIdByName(activity, "", "btn_out_sdk")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The float view and advert state are released before onSuccess, so the game can
                // finish right after the callback.
                FloatViewManager4.getInstance(activity).removeFloatView();
                AdvertDispatcher.cleanup();
                callback.onSuccess("退出游戏");
            }
        });
        view.findViewById(MResource.getIdByName(activity, "", "cacel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.onFail("取消退出");
            }
        });
        dialog.show();
    }

    public void addUserRole(Activity activity, String serverName, String serverId, String roleName, String roleId,
                            String level, final RolekCallback callback) {
        // Creating a role reports both the new role and its level; upGradeRole below reports only
        // the level but sends the same server request.
        AdvertDispatcher.reportCreateRole(roleName, serverId);
        AdvertDispatcher.reportLevel(level);
        AccountApi.addUserRole(activity, serverName, serverId, roleName, roleId, level, roleCallBack(callback));
    }

    public void upGradeRole(Activity activity, String serverName, String serverId, String roleName, String roleId,
                            String level, final RolekCallback callback) {
        AdvertDispatcher.reportLevel(level);
        AccountApi.addUserRole(activity, serverName, serverId, roleName, roleId, level, roleCallBack(callback));
    }

    /**
     * A null callback means results are dropped; the failure path passes a null msg when no
     * response arrived.
     */
    private static NetCallBack roleCallBack(final RolekCallback callback) {
        return new NetCallBack() {
            @Override
            public void onNetSuccess(NetResponse response) {
                if (callback != null) {
                    // The success path reads response.msg without a null check, so it relies on a
                    // response being present.
                    callback.onSuccess(response.msg);
                }
            }

            @Override
            public void onNetFail(NetResponse response) {
                if (callback != null) {
                    callback.onFailure(response == null ? null : response.msg);
                }
            }
        };
    }

    /** 实名认证窗口；JSBridge 不在 UI 线程调用，这里转到 UI 线程 */
    public void showRealName(final Activity activity, final RealNameCallback callback) {
        // runOnUiThread runs the block immediately when already on the UI thread, otherwise it
        // posts it there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkSession session = new SdkSession();
                session.setActivity(activity);
                // User info comes from the saved preferences bean, not from YTAppService.userInfo,
                // so it reflects what was last persisted.
                session.setUserInfo((UserInfoBean) PreferencesUtil.readsharedPreferencesBean(activity, "userInfobean"));
                session.setRealNameCallback(callback);
                FloatRealNameHost.getInstance(activity).show(session);
            }
        });
    }
}
