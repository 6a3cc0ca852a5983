/*
 * Requests Android runtime permissions and runs a PermissionCallback once they are granted. Each
 * request method checks with selfPermissionGranted and calls hasPermission at once if the
 * permission is held. Otherwise it stores the callback in pendingCallbacks under a fixed request
 * code and asks the system. The host activity must forward its permission result to
 * onRequestPermissionsResult here, which removes the stored callback and runs it only if every
 * requested permission was granted. The check itself depends on the device API level and the app's
 * targetSdkVersion.
 */
package com.game.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.util.Log;

import com.game.sdk.callback.PermissionCallback;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PermissionUtils {

    /**
     * These codes key both the system request and pendingCallbacks, so they must stay distinct; a
     * second request with the same code before the result arrives replaces the first callback.
     */
    public static final int REQUESTCODESTORAGE = 16;  // 读写权限
    public static final int FASTSAVEACCOUNTREQUESTCODE = 32;  // 快速保存账号
    public static final int REQUESTCODEPhONESTATE = 48; // 手机识别码

    public static final int REQUESTCODEPhONESTATEANDSTORAGE = 64; // 手机识别码 和 读写权限一起

    // 等待用户授权的回调，按请求码存放，由 onRequestPermissionsResult 在授权后执行
    private static final HashMap<Integer, PermissionCallback> pendingCallbacks = new HashMap<>();

    /**
     * When the permission is missing, context must be an Activity because it is cast for
     * requestPermissions; a null context returns without calling the callback.
     */
    public static void requestPermissionsPhoneState(Context context,String permissionName,PermissionCallback permissionCallback){
        if (context == null) {
            return;
        }
        if (!selfPermissionGranted(context,permissionName)) {
            Logger.msg("申请权限");
            // Stored before the request so the result handler can find it; a null callback is
            // stored too and is then ignored on result.
            pendingCallbacks.put(REQUESTCODEPhONESTATE, permissionCallback);
            ActivityCompat.requestPermissions((Activity) context,new String[] {permissionName},REQUESTCODEPhONESTATE);
        } else {
            Logger.msg("有权限");
            if (permissionCallback != null) {
                permissionCallback.hasPermission();
            }
        }
    }

    public static void requestPermissionsStorage(Context context,String permissionName,PermissionCallback permissionCallback){
        if (context == null) {
            return;
        }
        if (!selfPermissionGranted(context,permissionName)) {
            Logger.msg("申请权限");
            pendingCallbacks.put(REQUESTCODESTORAGE, permissionCallback);
            ActivityCompat.requestPermissions((Activity) context, new String[] {permissionName},
                    REQUESTCODESTORAGE);
        } else {
            Logger.msg("有权限直接下一步");
            if (permissionCallback != null) {
                permissionCallback.hasPermission();
            }
        }
    }

    /**
     * 申请权限
     * @param context
     * @param permissionName
     * @param permissionCallback
     */
    public static void requestPermissions(Context context,String permissionName,PermissionCallback permissionCallback){
        if (context == null) {
            return;
        }
        if (!selfPermissionGranted(context,permissionName)) {
            Logger.msg("申请权限");
            // Every permission asked through this general method shares code 32, so two such
            // requests pending at once keep only the later callback.
            pendingCallbacks.put(FASTSAVEACCOUNTREQUESTCODE, permissionCallback);
            ActivityCompat.requestPermissions((Activity) context, new String[] {permissionName},
                    FASTSAVEACCOUNTREQUESTCODE);
        } else {
            Logger.msg("有权限直接下一步");
            if (permissionCallback != null) {
                permissionCallback.hasPermission();
            }
        }
    }

    public static void requestPermissionsArray(Context context, PermissionCallback permissionCallback){
        if (context == null) {
            return;
        }
        // The whole array is requested whenever either permission is missing, so the callback runs
        // only if both end up granted.
        String[]  permissionArray = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        //创建一个mPermissionList，逐个判断哪些权限未授予，未授予的权限存储到mPermissionList中
        List<String> mPermissionList = new ArrayList<>();
        for (int i = 0; i < permissionArray.length; i++) {
            if (!checkPermissions(context,permissionArray[i])) {
                mPermissionList.add(permissionArray[i]);
            }
        }
        // 有权限没有通过，需要申请
        if (mPermissionList.size() > 0) {
            Logger.msg("申请权限");
            pendingCallbacks.put(REQUESTCODEPhONESTATEANDSTORAGE, permissionCallback);
            ActivityCompat.requestPermissions((Activity) context, permissionArray,
                    REQUESTCODEPhONESTATEANDSTORAGE);
        } else {
            Logger.msg("有权限直接下一步");
            if (permissionCallback != null) {
                permissionCallback.hasPermission();
            }
        }


    }

    /**
     * 权限申请结果：取出该请求码等待的回调，所申请的权限全部授予时执行。
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // remove rather than get, so a callback runs at most once per request. A result with no
        // stored callback, or with an empty grantResults as sent when the dialog is interrupted,
        // is dropped.
        PermissionCallback permissionCallback = pendingCallbacks.remove(requestCode);
        if (permissionCallback == null || grantResults == null || grantResults.length == 0) {
            return;
        }
        // A single denial returns here and the callback is never called.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                Logger.msg("权限被拒绝");
                return;
            }
        }
        permissionCallback.hasPermission();
    }

    /**
     * 判断权限是否有通过
     * @param context
     * @param permissionName
     */
    public static boolean checkPermissions(Context context, String permissionName) {
        return selfPermissionGranted(context,permissionName);
    }

    /**
     * 判断是否有某项权限
     * @param string_permission 权限
     * @return
     */
    public static boolean selfPermissionGranted(Context context, String string_permission) {
        // Starts true so that devices below API 23, where permissions are granted at install,
        // report every permission as held.
        boolean result = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // android 6.0 及以上按 targetSdkVersion 选择检查方式

            if (getTargetSdkVersion(context) >= Build.VERSION_CODES.M) {
                // Apps targeting 23 or higher use the runtime check; apps with an older target go
                // through PermissionChecker, which also consults app-op state.
                result = ContextCompat.checkSelfPermission(context,
                        string_permission) == PackageManager.PERMISSION_GRANTED;
                Logger.msg("selfPermissionGranted？？" + string_permission + "===" + result);
            } else {
                result = PermissionChecker.checkSelfPermission(context,
                        string_permission) == PermissionChecker.PERMISSION_GRANTED;
            }


        }

        return result;
    }

    /**
     * Falls back to KITKAT when context is null or the package lookup fails, which sends
     * selfPermissionGranted to the PermissionChecker branch.
     */
    private static int getTargetSdkVersion(Context context) {
        if (context == null) {
            return Build.VERSION_CODES.KITKAT;
        }
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        return Build.VERSION_CODES.KITKAT;
    }

    /**
     * Only logs the result of isAppOpsAllowed and changes no state.
     */
    private static void logFloatWindowPermission(Activity activity) {
        if (isAppOpsAllowed(activity)) {
            Logger.msg("浮窗权限开启");
        } else {
            Logger.msg("浮窗权限未开启");
        }
    }

    // 通过反射调用 AppOpsManager.checkOp 检查操作 24 是否被允许
    private static boolean isAppOpsAllowed(Context context) {
        try {
            Object systemService = context.getSystemService(Context.APP_OPS_SERVICE);
            if (systemService == null) return false;
            // checkOp is looked up by name with (int, int, String) parameters. If no such method
            // exists, NoSuchMethodException is caught and the result is false.
            Method method = systemService.getClass().getMethod("checkOp", Integer.TYPE, Integer.TYPE, String.class);
            if (method != null) {
                // Outside a binder call, Binder.getCallingUid returns this process's own uid.
                Object result = method.invoke(systemService, 24, Binder.getCallingUid(), context.getPackageName());
                // A null result or any mode other than MODE_ALLOWED counts as not allowed.
                return result != null && (int) result == AppOpsManager.MODE_ALLOWED;
            }
        } catch (Exception e) {
           Log.e("catch","err",e);
        }
        return false;
    }

}
