/*
 * Shared helpers for the login screens. The input checks each show their own toast and return
 * false at the first bad field. handleLoginResponse reads the member id and token from a login
 * reply, saves the account to the database and the last-account files, clears the first-install
 * flag and starts YTAppService with a login_success extra. The remaining methods are thin wrappers
 * that start the user-info, notice and last-account loads or the real-name dialog. Shared state
 * passes through static fields on YTAppService.
 */
package com.game.sdk.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.NetResponse;
import com.game.sdk.bean.SdkSession;
import com.game.sdk.bean.UserInfo;
import com.game.sdk.bean.UserInfoBean;
import com.game.sdk.callback.login.LoginNetCallBack;
import com.game.sdk.db.UserDbHelper;
import com.game.sdk.domain.SdkNetCodeData;
import com.game.sdk.domain.SdkNetData;
import com.game.sdk.domain.base.NetworkChecker;
import com.game.sdk.domain.base.ResponseUtil;
import com.game.sdk.floatview.FloatRealNameHost;
import com.game.sdk.utils.FilesUtil;
import com.game.sdk.utils.JsonUtil;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.PermissionUtils;
import com.game.sdk.utils.PreferencesUtil;
import com.game.sdk.utils.RomUtils;

import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUtil {

    /**
     * 校验账号登录信息
     */
    public static boolean validateAccount(Activity activity, String username, String password) {
        if (TextUtils.isEmpty(username)) {
            ResponseUtil.showToast(activity, "请输入账号", null);
            return false;
        }

        if (TextUtils.isEmpty(password)) {
            ResponseUtil.showToast(activity, "请输入密码", null);
            return false;
        }

        // Only characters in this range are rejected; punctuation and other non-ASCII characters
        // are not checked here.
        Pattern chinesePattern = Pattern.compile("[\u4e00-\u9fa5]");

        // Length bounds are inclusive: 6 and 16 pass, 5 and 17 fail. The network check comes last,
        // so format errors are reported even when offline.
        if (username.length() < 6 || username.length() > 16 || chinesePattern.matcher(username).find()) {
            ResponseUtil.showToast(activity, "账号只能由6至16位英文或数字组成", null);
            return false;
        }

        if (password.length() < 6 || password.length() > 16 || chinesePattern.matcher(password).find()) {
            ResponseUtil.showToast(activity, "密码只能由6至16位英文或数字组成", null);
            return false;
        }

        if (!NetworkChecker.isNetworkAvailable(activity)) {
            ResponseUtil.showToast(activity, "网络连接错误，请检查当前网络状态！", null);
            return false;
        }

        return true;
    }

    /**
     * 校验手机号，格式错误时自行Toast，返回 false
     */
    public static boolean validatePhone(Activity activity, String phone) {
        if (TextUtils.isEmpty(phone)) {
            ResponseUtil.showToast(activity, "手机号码不能为空", null);
            return false;
        }
        // Only the length is checked, so any 11-character string passes whether or not it is all
        // digits.
        if (phone.length() != 11) {
            ResponseUtil.showToast(activity, "手机号码格式错误", null);
            return false;
        }
        return true;
    }

    /**
     * 校验密码，格式错误时自行Toast，返回 false
     */
    public static boolean validatePassword(Activity activity, String pwd) {
        if (TextUtils.isEmpty(pwd)) {
            ResponseUtil.showToast(activity, "密码不能为空", null);
            return false;
        }
        // The bounds match validateAccount, 6 to 16 inclusive, but this method has no character
        // check.
        if (!TextUtils.isEmpty(pwd) && pwd.length() < 6) {
            ResponseUtil.showToast(activity, "密码太短，至少6位", null);
            return false;
        }
        if (!TextUtils.isEmpty(pwd) && pwd.length() > 16) {
            ResponseUtil.showToast(activity, "密码太长，最多16位", null);
            return false;
        }
        return true;
    }

    /**
     * 校验用户名，格式错误时自行Toast，返回 false
     */
    public static boolean validateUsername(Activity activity, String username) {
        if (TextUtils.isEmpty(username)) {
            ResponseUtil.showToast(activity, "请输入账号", null);
            return false;
        }
        if (username.length() < 6) {
            ResponseUtil.showToast(activity, "账号太短，至少6位", null);
            return false;
        }
        if (username.length() > 16) {
            ResponseUtil.showToast(activity, "账号太长，最多16位", null);
            return false;
        }
        // matches must cover the whole name, so the name has to end in a letter or digit that is
        // preceded somewhere by the other kind. abc123 and 1abcde pass; abcdef, 123456 and ab12!
        // fail.
        Pattern p = Pattern.compile(".*[a-zA-Z].*[0-9]|.*[0-9].*[a-zA-Z]");
        Matcher m = p.matcher(username);
        if (!m.matches()) {
            ResponseUtil.showToast(activity, "账号必须包含英文跟数字", null);
            return false;
        }
        return true;
    }

    /**
     * 密码校验（使用 Toast 提示）
     *
     * @return true 表示校验通过
     */
    public static boolean showPasswordError(Activity activity, String pwd) {
        // The literal text null counts as no password. Unlike the other checks, this one toasts
        // directly through Toast.
        if (!TextUtils.isEmpty(pwd) && !"null".equals(pwd)) {
            if (pwd.length() < 6) {
                Toast.makeText(activity, "密码太短，至少6位", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (pwd.length() > 16) {
                Toast.makeText(activity, "密码太长，最多16位", Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        }
        Toast.makeText(activity, "请输入密码", Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * 处理登录响应，保存用户信息并启动服务
     */
    public static void handleLoginResponse(
            Context context,
            NetResponse response,
            String username,
            String password,
            UserInfo userInfo) {
        try {
            // Success depends only on field a. When JsonUtil.isNull reports it null, nothing is
            // saved and the method returns without any message. Fields a and b become mem_id and
            // user_token.
            JSONObject json = new JSONObject(response.data);
            boolean isFailed = JsonUtil.isNull(json, "a");
            if (!isFailed) {
                String mem_id = json.getString("a");
                String user_token = json.getString("b");

                // A null userInfo is replaced with a blank one, so the service always receives an
                // object carrying at least the id and token.
                if (userInfo == null) {
                    userInfo = new UserInfo();
                }
                userInfo.setMem_id(mem_id);
                userInfo.setUser_token(user_token);

                // Both stores are written before startLoginService publishes the logged-in state
                // to YTAppService.
                saveAccountToDb(context, username, password);
                saveLastAccount(context, username, password);

                PreferencesUtil.saveISFIRST_INSTALL(context, false);
                startLoginService(context, userInfo);
            }
        } catch (JSONException e) {
            // getString throws when b is missing, which stops the method before anything is saved;
            // the exception is only logged.
            Log.e("catch", "err: ", e);
        }
    }

    /**
     * 保存上一次登录信息(外部存储其他应用可读，只记账号)
     */
    public static void saveLastAccount(Context context, String username, String password) {
        // The external file gets only the username. The internal file gets username and password
        // joined by a comma, which AccountLoadTask splits again. A comma inside either value
        // therefore shifts the parts that are read back.
        if (PermissionUtils.checkPermissions(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) {
            FilesUtil.saveLastAccountFile(
                    context,
                    username,
                    FilesUtil.WHERE_EXTERNAL
            );
        }
        FilesUtil.saveLastAccountFile(
                context,
                username + "," + password,
                FilesUtil.WHERE_INTERNAL
        );
    }

    /**
     * 保存账号到本地数据库
     */
    public static void saveAccountToDb(Context context, String username, String password) {
        // An existing entry is deleted and saved again, so the stored password becomes the one
        // just used.
        if (!UserDbHelper.getInstance(context).hasAccount(context, username)) {
            UserDbHelper.getInstance(context).saveAccount(context, username,
                    password);
        } else {
            UserDbHelper.getInstance(context).deleteAccount(context, username);
            UserDbHelper.getInstance(context).saveAccount(context, username,
                    password);
        }
    }

    /**
     * 启动登陆服务
     */
    private static void startLoginService(Context context, UserInfo userInfo) {
        // The user and token are set on YTAppService before the service starts. userToken is
        // copied only when userInfo is non-null.
        YTAppService.loggedIn = true;
        YTAppService.userInfo = userInfo;
        if (YTAppService.userInfo != null) {
            YTAppService.userToken = userInfo.user_token;
        }
        Intent intent = new Intent(context,
                YTAppService.class);
        intent.putExtra("login_success", "login_success");
        context.startService(intent);
    }

    // ==================== 网络请求方法 ====================

    /**
     * 请求用户信息
     *
     * @param activity  上下文
     * @param callBack  登录网络回调
     * @param action    请求附带的标识
     */
    public static void requestUserInfo(
            Activity activity,
            LoginNetCallBack callBack,
            String action) {

        // A null callback only logs and returns. The tag and action set on the callback travel
        // with the request.
        if (callBack == null) {
            Logger.msg("登录页面接口请求回调为null");
            return;
        }

        callBack.setRequestTag("sdkUserInfo");
        callBack.setAction(action);
        SdkNetData.sdkUserInfoNet(activity, callBack);
    }

    /**
     * 加载上一次登录的账号信息（本地存储 + 数据库），完成后回调
     * listener.onResult(UserInfo)
     *
     * @param activity  上下文
     * @param listener  加载结果回调
     */
    public static void loadLastAccount(Activity activity, final LoginResultListener listener) {
        AccountLoadTask task = new AccountLoadTask(activity, listener);
        // Each call creates a new cached thread pool for this single task.
        task.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * 请求公告信息
     *
     * @param activity  上下文
     * @param callBack  登录网络回调
     */
    public static void requestNotice(Activity activity, LoginNetCallBack callBack) {
        // A null activity returns without ever touching callBack.
        if (activity == null) {
            return;
        }
        callBack.setRequestTag("sdkNotice");
        SdkNetCodeData.getNoticeData(activity, YTAppService.appKey, callBack);
    }

    /**
     * 实名认证弹窗
     *
     * @param activity  上下文（用于 FloatRealNameHost 弹窗）
     * @param userInfo  用户信息实体
     */
    public static void showIdentityDialog(Activity activity, UserInfoBean userInfo) {
        // When the identity switch is under CP control, the SDK never shows the dialog itself.
        if (userInfo.isIdentity_switch_cp_control()) {
            Logger.msg("CP弹窗,SDK内部不自动弹窗");
            return;
        }

        // The dialog is shown only for a user with no real ID and a nonzero identity_switch. The
        // running game Activity is preferred as host when it exists and isn't finishing; otherwise
        // the passed activity is used.
        if (TextUtils.isEmpty(userInfo.getRealID()) && userInfo.getIdentity_switch() != 0) {
            Activity contextActivity = activity;
            if (YTSDKManager.getGameContext() != null
                    && !YTSDKManager.getGameContext().isFinishing()) {
                contextActivity = YTSDKManager.getGameContext();
            }

            SdkSession session = new SdkSession();
            session.setUserInfo(userInfo);
            session.setActivity(contextActivity);
            FloatRealNameHost.getInstance(contextActivity).show(session);
        }
    }

    // ==================== UserInfo 构建 ====================

    /**
     * 使用当前 YTAppService 静态变量构建一个基础 UserInfo 对象
     */
    public static UserInfo buildUserInfo(Activity activity, String username, String password) {
        UserInfo userInfo = new UserInfo();
        // When gameConfig is null, RomUtils.initDeviceMsg runs first, before its imei and
        // deviceInfo are read.
        if (YTAppService.gameConfig == null) {
            RomUtils.initDeviceMsg(activity);
        }
        userInfo.setImeil(YTAppService.gameConfig.imei);
        userInfo.setDeviceinfo(YTAppService.gameConfig.deviceInfo);
        userInfo.setAgent(YTAppService.channelId);
        // A null or empty username or password is passed to the setter as an empty string rather
        // than null.
        userInfo.setUsername(
                TextUtils.isEmpty(username) ? "" : username);
        userInfo.setPassword(
                TextUtils.isEmpty(password) ? "" : password);
        return userInfo;
    }
}
