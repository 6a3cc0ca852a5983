/*
 * Passes version info to the shared UpdateDialog together with a Runnable that calls the stored
 * InitCallback's onInitSuccess when the user skips an optional update or opens its download.
 * setInitCallback must be called before checkUpdate, because the callback is read at the moment
 * checkUpdate runs.
 */
package com.game.sdk.view.dialog;

import android.content.Context;

import com.game.sdk.bean.Version;
import com.game.sdk.init.InitCallback;

/**
 * 初始化时的版本检查：有新版本就弹更新提示，并由它来结束初始化——
 * 可选更新在用户跳过或去下载后回调 onInitSuccess；强制更新停在提示上，不回调。
 */
public class DialogHelper2 {

    private static DialogHelper2 instance;
    private Context context;
    private InitCallback initCallback;

    private DialogHelper2(Context context) {
        this.context = context;
    }

    public static synchronized DialogHelper2 getInstance(Context context) {
        if (instance == null) {
            instance = new DialogHelper2(context);
        }
        // Every getInstance call replaces the stored context, so checkUpdate uses the one passed
        // most recently.
        instance.context = context;
        return instance;
    }

    public void setInitCallback(InitCallback initCallback) {
        this.initCallback = initCallback;
    }

    /**
     * @return true 表示弹出了更新提示，初始化的回调归这里
     */
    public boolean checkUpdate(Version version, String tag) {
        // Copied into a local so that a later setInitCallback does not change which callback this
        // prompt completes.
        final InitCallback callback = initCallback;
        return UpdateDialog.getInstance(context).show(version, tag, new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onInitSuccess("初始化成功");
                }
            }
        });
    }
}
