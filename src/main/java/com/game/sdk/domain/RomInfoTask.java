/*
 * Runs device data collection off the UI thread, then hands back a one-line device description on
 * the UI thread. doInBackground fills device identifiers through RomUtils, logs any failure and
 * still builds the description, so onPostExecute always runs the callback. The result looks like
 * "brand=X|model=Y|rom=Z|sdk=30|release=11".
 */
package com.game.sdk.domain;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.game.sdk.callback.RomInfoCallBack;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.RomUtils;

import java.lang.ref.WeakReference;

/**
 * 后台收集 ROM/设备描述并补全设备标识，完成后在 UI 线程回调 onSuccess（总会回调）。
 */
public class RomInfoTask extends AsyncTask<Void, Void, String> {

    /**
     * Weak, so a pending task does not keep the Context alive; if it has been collected, get()
     * passes null to RomUtils.
     */
    private WeakReference<Context> contextRef;
    private RomInfoCallBack callBack;

    public RomInfoTask(Context context, RomInfoCallBack callBack) {
        this.contextRef = new WeakReference<>(context);
        this.callBack = callBack;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            RomUtils.initDeviceMsg(contextRef.get());
        } catch (Exception e) {
            Logger.msg("获取设备信息失败 " + e);
        }
        // The description depends only on Build fields, so it is produced even when collection
        // failed.
        return "brand=" + Build.BRAND + "|model=" + Build.MODEL + "|rom=" + Build.DISPLAY
                + "|sdk=" + Build.VERSION.SDK_INT + "|release=" + Build.VERSION.RELEASE;
    }

    @Override
    protected void onPostExecute(String romInfo) {
        if (callBack != null) {
            callBack.onSuccess(romInfo);
        }
    }
}
