/*
 * Sends text to one chosen app through a plain-text ACTION_SEND intent tied to that app's package,
 * started from the game Activity that YTSDKManager.getGameContext returns. The two public entry
 * points differ only in the target package. When there is no game Activity, only a log line is
 * written.
 */
package com.game.sdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.game.sdk.YTSDKManager;

/**
 * 把网页给的分享内容用系统分享发到 QQ / 微信(由游戏界面启动)。
 */
public class ShareUtils {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String WEIXIN_PACKAGE = "com.tencent.mm";

    public static void onQQShare(String content) {
        share(QQ_PACKAGE, content);
    }

    public static void onweichatShare(String content) {
        share(WEIXIN_PACKAGE, content);
    }

    private static void share(String packageName, String content) {
        Activity activity = YTSDKManager.getGameContext();
        if (activity == null) {
            Logger.msg("分享失败，没有游戏界面");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content == null ? "" : content);
        // setPackage skips the system chooser; if that package is not installed, startActivity
        // throws, and the catch below shows a short toast instead.
        intent.setPackage(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
            Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
        }
    }
}
