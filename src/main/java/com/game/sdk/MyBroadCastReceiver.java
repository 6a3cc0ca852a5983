package com.game.sdk;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.game.sdk.bean.NetResponse;
import com.game.sdk.bean.Version;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.domain.SdkNetData;
import com.game.sdk.utils.Logger;
import com.game.sdk.view.dialog.UpdateDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBroadCastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        // 处理定时器的广播事件

        Logger.msg("定时服务计时");

        // Heartbeats are sent only while this app's own process is in the foreground; background
        // ticks only write the log line above.
        if (!isAppInForeground(context, context.getPackageName())){
            return;
        }

            sendHeartbeat(context);

    }

    /***
     * 定时器发送心跳
     * @param context
     */
    public void sendHeartbeat(final Context context){
        SdkNetData.heart(context, new NetCallBack() {
            @Override
            public void onNetSuccess(NetResponse response) {

                Logger.msg("定时服务发送请求成功");

                // The pause flag is checked when the response arrives, not before sending. The
                // request still goes out, and a pause set mid-flight still suppresses the update
                // dialog.
                if (!YTAppService.heartbeatPaused) {
                    try {
                        // A malformed body is logged and dropped. A missing version_check key
                        // gives null, which is passed to Version as is.
                        JSONObject json = new JSONObject(response.data);
                        JSONObject version_check = json.optJSONObject("version_check");
                        Version version = new Version(version_check);
                        UpdateDialog.getInstance(context).showUpdate(version, "heat");
                    } catch (JSONException e) {
                        Log.e("catch", "err: ", e);
                    }
                }
            }

            @Override
            public void onNetFail(NetResponse response) {
                Logger.msg("定时服务发送请求失败");
            }
        });
    }


    /**
     * 判断栈顶Activity 是否属于自己的App
     *
     * @param context
     * @return
     */
    public boolean isTopActivityOwnApp(Context context) {

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
        if (!runningTasks.isEmpty()) {
            ActivityManager.RunningTaskInfo topTask = runningTasks.get(0);
            ComponentName topActivity = topTask.topActivity;
            Logger.msg("前台运行的页面对应的包名：" + topActivity.getPackageName()
                    + "&&当前运行的应用包名：" + context.getPackageName());
            Toast.makeText(context, "前台运行的页面对应的包名：" + topActivity.getPackageName()
                    + "&&当前运行的应用包名：" + context.getPackageName(), Toast.LENGTH_SHORT).show();
            //判断页面对应的包名与当前应用的包名是否一致
            if (topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断应用是否在前台运行
     *
     * @param context
     * @param appPackageName 自己应用的包名
     * @return
     */
    public boolean isAppInForeground(Context context, String appPackageName) {
        // A null or empty package name counts as not in the foreground.
        if (TextUtils.isEmpty(appPackageName)) return false;
        // 获取 ActivityManager 对象
        ActivityManager activityManager =(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) return false;

        // 获取正在运行的App进程
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) return false;

        // 遍历进程信息
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Null entries are skipped rather than ending the scan.
            if (appProcess == null)continue;

            // 取得进程名
            String processName = appProcess.processName;
            Logger.msg("自己的程序包名："+appPackageName);
            // 获取前台运行进程
            if (processName.equals(appPackageName)&& appProcess.importance ==  ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                Logger.msg("前台运行的程序包名："+processName);
                return true;
            }
        }
        return false;
    }



}
