/*
 * Requests the announcement list. getNoticeData checks connectivity, builds the parameter JSON and
 * runs a PublicTaskCodeSdk on the shared YTAppService.threadPool; without network it only shows a
 * toast and never calls back.
 */
package com.game.sdk.domain;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.domain.base.NetworkChecker;
import com.game.sdk.utils.ParamJson;
import com.game.sdk.utils.ParamsObjUtil;

/**
 * 公告列表
 */

public class SdkNetCodeData {

    public static void getNoticeData(Context context, String app_id, NetCallBack callBack) {
        if (NetworkChecker.isNetworkAvailable(context)) {
            String params = buildParams(app_id).toString();
            new PublicTaskCodeSdk(context, "announcement", false, callBack).executeOnExecutor(YTAppService.threadPool,
                    context, "https://api.example/sdk/game/announcement.php", params, true, true, true, true);
        } else {
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    private static Object buildParams(String gameKey) {
        String imei = "";
        ParamJson paramsJson = new ParamJson();
        paramsJson.setAppid(gameKey);
        // The device id falls back from imei to imsi when imei is empty. With no gameConfig, no
        // device id is set at all.
        if (YTAppService.gameConfig != null && !TextUtils.isEmpty(YTAppService.gameConfig.imei)) {
            imei = YTAppService.gameConfig.imei;
            paramsJson.setImei(imei);
        } else if (YTAppService.gameConfig != null) {
            imei = YTAppService.gameConfig.imsi;
            paramsJson.setImei(imei);
        }
        // Public parameters are added after appid and imei are set and before the JSON is built.
        ParamsObjUtil.setPublicParams(paramsJson, "announcement");
        return paramsJson.buildParams();
    }
}
