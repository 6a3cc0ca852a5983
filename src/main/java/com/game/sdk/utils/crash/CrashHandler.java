/*
 * Builds an error text from an optional tag, a message and a stack trace, logs it, then posts an
 * upload through SdkNetData.addclientlog to the main thread. One instance is shared, and every
 * getInstance call overwrites its tag, so a report carries the tag of whoever asked last. Nothing
 * is uploaded while there is no game Activity; the outcome is only logged.
 */
package com.game.sdk.utils.crash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.NetResponse;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.domain.SdkNetData;
import com.game.sdk.utils.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 把初始化请求的失败（应答码不是 200，或连接出错）经 addclientlog 上报。tag 标明来源。
 */
public class CrashHandler {

    private static CrashHandler instance;
    private String tag;

    private CrashHandler(String tag) {
        this.tag = tag;
    }

    public static synchronized CrashHandler getInstance(String tag) {
        if (instance == null) {
            instance = new CrashHandler(tag);
        }
        // The tag is replaced on every call, even when the instance already exists.
        instance.tag = tag;
        return instance;
    }

    public void reportError(Throwable throwable, String msg) {
        StringBuilder sb = new StringBuilder();
        // Example: tag "init" and msg "code 500" give "init: code 500", then a newline and the
        // stack trace when throwable is non-null.
        if (tag != null && tag.length() > 0) {
            sb.append(tag).append(": ");
        }
        sb.append(msg);
        if (throwable != null) {
            StringWriter sw = new StringWriter();
            throwable.printStackTrace(new PrintWriter(sw));
            sb.append('\n').append(sw);
        }
        Logger.msg("上报错误 " + sb);
        final Context context = YTSDKManager.getGameContext();
        if (context == null) {
            return;
        }
        // The text is copied into a final String so the posted Runnable sends it exactly as built
        // here.
        final String text = sb.toString();
        // 可能在请求线程里调用，转到主线程发请求
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SdkNetData.addclientlog(context, text, new NetCallBack() {
                    @Override
                    public void onNetSuccess(NetResponse response) {
                        Logger.msg("错误已上报");
                    }

                    @Override
                    public void onNetFail(NetResponse response) {
                        Logger.msg("错误上报失败");
                    }
                });
            }
        });
    }
}
