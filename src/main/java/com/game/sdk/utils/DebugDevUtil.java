/*
 * Logs a request address only when YTAppService.debugEnabled is set; context is not used.
 */
package com.game.sdk.utils;

import android.content.Context;

import com.game.sdk.YTAppService;

/**
 * 开发模式（init 应答 can_dev_mode 打开）下把请求的地址记进日志，供调试查看。工作线程调用，不碰界面。
 */
public class DebugDevUtil {

    public static void setDebugData(Context context, String url) {
        if (!YTAppService.debugEnabled) {
            return;
        }
        Logger.msg("dev 请求: " + url);
    }
}
