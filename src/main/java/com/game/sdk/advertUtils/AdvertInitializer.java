/*
 * Picks the device identifier for risk-control requests: the non-empty OAID in gameConfig first,
 * then deviceId, else an empty string, so it never returns null.
 */
package com.game.sdk.advertUtils;

import android.text.TextUtils;

import com.game.sdk.YTAppService;

/**
 * 风控（数美）设备标识：验证码和登录、注册请求的 xx 参数里的 shumeiDeviceId。
 */
public class AdvertInitializer {

    /**
     * The OAID once read, else the SDK device id, else an empty string.
     */
    public static String getDeviceId() {
        if (YTAppService.gameConfig != null && !TextUtils.isEmpty(YTAppService.gameConfig.oaid)) {
            return YTAppService.gameConfig.oaid;
        }
        return YTAppService.deviceId == null ? "" : YTAppService.deviceId;
    }
}
