/*
 * Fills the ParamJson fields shared by every request from static state in YTAppService and
 * DataSafeUtil, then signs the result. setPublicParams copies app, device, user and version
 * values, derives api_token from the action name, the current time and the app key, and normalizes
 * xx to JSON text. It finally stores in params_key a value computed from getParamsString, so it
 * must run after all other fields are set.
 */
package com.game.sdk.utils;

import android.text.TextUtils;

import com.game.sdk.YTAppService;

import org.json.JSONException;
import org.json.JSONObject;

public class ParamsObjUtil {

    public static void setPublicParams(ParamJson paramJson, String action){
        paramJson.setAppid(YTAppService.appId);
        if(YTAppService.deviceInfo!=null){
            // For the announcement action imei is not touched and keeps its prior value, which is
            // "" on a fresh ParamJson.
            if (!"announcement".equals(action)){
                paramJson.setImei(YTAppService.deviceInfo.imei);
            }
            paramJson.setDeviceinfo(YTAppService.deviceInfo.deviceinfo);
            paramJson.setUserua(YTAppService.deviceInfo.userua);
            paramJson.setAndroidid(YTAppService.deviceInfo.androidid);
            paramJson.setMac(YTAppService.deviceInfo.mac);
            paramJson.setUUID(YTAppService.deviceInfo.uuid);
            paramJson.setOaid(YTAppService.deviceInfo.oaid);
        }else{
            paramJson.setImei("");
            paramJson.setDeviceinfo("");
            paramJson.setUserua("");
            paramJson.setAndroidid("");
            paramJson.setMac("");
            paramJson.setUUID("");
            paramJson.setOaid("");
        }

        if (YTAppService.deviceData != null){
            paramJson.setDeviceData(YTAppService.deviceData);
        }

        // Without a logged-in user, userid and user_token keep their prior values.
        if(YTAppService.userInfo!=null){
            paramJson.setUserid(YTAppService.userInfo.mem_id);
            paramJson.setUser_token(YTAppService.userInfo.user_token);
        }
        paramJson.setVersion(YTAppService.version);
        paramJson.setVersion_sdk(YTAppService.sdkVersion);
        paramJson.setFrom(""+ParamJson.ANDROID);
        paramJson.setAgentgame(YTAppService.agentgame);
        paramJson.setCode(""+ DataSafeUtil.code);
        paramJson.setClient_id(""+YTAppService.clientId);
        paramJson.setApi_token(DataSafeUtil.getApiToken(action, System.currentTimeMillis(), YTAppService.appKey));
        paramJson.setIpaddrid("");
        paramJson.setXx(formatXxField(paramJson.getXx()));
        // Must stay the last step: it signs the string built from every field set above, including
        // the reformatted xx.
        paramJson.setParams_key(DataSafeUtil.getIdentifyKey(paramJson.getParamsString(),YTAppService.appKey));

    }

    /**
     * 处理xx字段，保证其为JSON字符串，解析失败时返回空串
     */
    private static String formatXxField(String xx) {
        JSONObject xxJsonObject;
        try {
            // Null or empty input becomes "{}". Text that parses is re-serialized, and anything
            // else, such as "[1]" or plain text, throws and yields "".
            if(TextUtils.isEmpty(xx) ){
                xxJsonObject  = new JSONObject();
            }else{
                xxJsonObject = new JSONObject(xx);
            }
            Logger.msg("XX字段 ：： "+xxJsonObject.toString());
            return xxJsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";

    }
}
