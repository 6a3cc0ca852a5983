/*
 * Static entry points for the SDK's HTTP calls. Each method checks connectivity, fills a list of
 * RequestParam pairs from its arguments and the static state in YTAppService, then runs a
 * PublicTaskSDK on the shared YTAppService.threadPool, so replies reach the NetCallBack through
 * ResponseUtil.handleCommResponse. When the network is unavailable, each method only shows a toast
 * and the callback is never called. The methods share no state beyond YTAppService and stored
 * preferences.
 */
package com.game.sdk.domain;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.RequestParam;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.domain.base.NetworkChecker;
import com.game.sdk.utils.DataSafeUtil;
import com.game.sdk.utils.PreferencesUtil;
import com.game.sdk.utils.RomUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SdkNetData {

    /**
     * 获取用户信息
     */
    public static void sdkUserInfoNet(Context context, NetCallBack callBack) {
        if (NetworkChecker.isNetworkAvailable(context)) {
            // An empty list: this request sends no parameters of its own.
            List<RequestParam> params = new ArrayList<>();

            new PublicTaskSDK(context, "sdk", false, callBack).executeOnExecutor(YTAppService.threadPool,
                    context, "https://api.example/index.php/Web/Api/getUserInfo", params);
        } else {
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 日志上报
     **/
    public static void addclientlog(Context context, String msg, NetCallBack callBack) {
        if (NetworkChecker.isNetworkAvailable(context)) {
            List<RequestParam> params = new ArrayList<>();
            // The stored value is read before it is overwritten. This call sends the previous
            // value, and every later call reads the literal "addlog_memid".
            String memid = PreferencesUtil.readaddlog_memid(context);
            PreferencesUtil.saveaddlog_memid(context, "addlog_memid");

            if (!TextUtils.isEmpty(msg)) {
                // Base64.DEFAULT wraps lines and ends with a newline, which the URL encoding below
                // escapes: "hi" becomes "aGk=\n" and then "aGk%3D%0A". An empty or null message is
                // sent as an empty string.
                msg = Base64.encodeToString(msg.getBytes(), Base64.DEFAULT);
            } else {
                msg = "";
            }
            try {
                // If the encoding were rejected, msg would be sent as the plain Base64 text.
                msg = URLEncoder.encode(msg, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            params.add(new RequestParam("app_id", YTAppService.appKey));
            params.add(new RequestParam("mem_id", memid));
            params.add(new RequestParam("from", "1"));
            params.add(new RequestParam("msg", msg));


            // The request name addlog, not sdk, is what ResponseUtil receives for this call.
            new PublicTaskSDK(context, "addlog", false, callBack).executeOnExecutor(YTAppService.threadPool,
                    context, "https://api.example/sdk/addclientlog.php?noencrypt=1", params);
        } else {
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 实名认证
     */
    public static void checkid(Context context, String userId, String realName, String idNumber, String d, NetCallBack callBack) {
        if (NetworkChecker.isNetworkAvailable(context)) {
            List<RequestParam> params = new ArrayList<>();
            // userId, realName, idNumber and d go out under the keys a, b, c and d, in that order.
            params.add(new RequestParam("a", userId));
            params.add(new RequestParam("b", realName));
            params.add(new RequestParam("c", idNumber));
            params.add(new RequestParam("d", d));
            new PublicTaskSDK(context, "sdk", false, callBack).executeOnExecutor(YTAppService.threadPool,
                    context, "https://api.example//sdk/user/identity.php?noencrypt=1", params);
        } else {
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 心跳
     */
    public static void heart(Context context, NetCallBack callBack) {
        // Without a connection nothing is queued, so the caller must not wait for a callback.
        if (NetworkChecker.isNetworkAvailable(context)) {
            String imei = "";
            String pkg = "";
            String mac = "";
            String imsi = "";
            String serial = "";
            String extraId = "";
            // Device info is loaded on demand. The second check covers gameConfig still being
            // null, in which case every device field goes out as an empty string.
            if (YTAppService.gameConfig == null) {
                RomUtils.initDeviceMsg(context);
            }
            if (YTAppService.gameConfig != null) {
                imei = YTAppService.gameConfig.imei;
                pkg = YTAppService.gameConfig.pkg;
                mac = YTAppService.gameConfig.mac;
                imsi = YTAppService.gameConfig.imsi;
                serial = YTAppService.gameConfig.serial;
                extraId = YTAppService.gameConfig.extraId;
            }
            List<RequestParam> params = new ArrayList<>();
            // Every value is sent as a separate RequestParam in this order; the device fields
            // default to empty strings.
            params.add(new RequestParam("a", YTAppService.appKey));
            params.add(new RequestParam("c", imei));
            params.add(new RequestParam("e", YTAppService.channelId));
            params.add(new RequestParam("d", "1"));
            params.add(new RequestParam("f", pkg));
            params.add(new RequestParam("g", mac));
            params.add(new RequestParam("w", DataSafeUtil.code + ""));
            // Concatenating with an empty string turns the value into text, so a null userToken is
            // sent as "null"; DataSafeUtil.code above goes through the same conversion.
            params.add(new RequestParam("x", YTAppService.userToken + ""));
            params.add(new RequestParam("y", ""));
            params.add(new RequestParam("ab", YTAppService.version));
            params.add(new RequestParam("ad", YTAppService.sdkVersion));
            params.add(new RequestParam("az", ""));
            params.add(new RequestParam("c2", extraId));
            params.add(new RequestParam("c4", imsi));
            params.add(new RequestParam("c5", serial));
            params.add(new RequestParam("c6", YTAppService.sdkChannel));
            params.add(new RequestParam("xx", ""));

            new PublicTaskSDK(context, "sdk", false, callBack).executeOnExecutor(YTAppService.threadPool,
                    context, "https://api.example/sdk/heartbeat.php", params);
        } else {
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 验证图片码
     */
    public static void checkImageCode(Context context, String imageCode, NetCallBack callBack) {
        if (NetworkChecker.isNetworkAvailable(context)) {
            List<RequestParam> params = new ArrayList<>();
            params.add(new RequestParam("code", imageCode));
            // The request name checkImageCode, rather than sdk, is what ResponseUtil receives.
            new PublicTaskSDK(context, "checkImageCode", false, callBack).executeOnExecutor(YTAppService.threadPool,
                    context, "https://api.example/index.php/Web/Api/checkVerify", params);
        } else {
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    public static void indexBottomTab(Context context, NetCallBack callBack) {
        if (NetworkChecker.isNetworkAvailable(context)) {
            List<RequestParam> params = new ArrayList<>();
            // Identifies the game with the same YTAppService values that the heartbeat sends under
            // ab, ad and a.
            params.add(new RequestParam("game_version", YTAppService.version));
            params.add(new RequestParam("sdk_version", YTAppService.sdkVersion));
            params.add(new RequestParam("game_id", YTAppService.appKey));
            new PublicTaskSDK(context, "sdk", false, callBack).executeOnExecutor(YTAppService.threadPool,
                    context, "https://api.example/float.php/Api/Index", params);
        } else {
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 公告已读
     */
    public static void setNoticeRead(Context context, String id, NetCallBack callBack) {
        if (NetworkChecker.isNetworkAvailable(context)) {
            List<RequestParam> params = new ArrayList<>();
            String deviceId = "";
            // Same imei-then-imsi fallback as SdkNetCodeData.buildParams; with no gameConfig the
            // device id is an empty string.
            if (YTAppService.gameConfig != null && !TextUtils.isEmpty(YTAppService.gameConfig.imei)) {
                deviceId = YTAppService.gameConfig.imei;
            } else if (YTAppService.gameConfig != null) {
                deviceId = YTAppService.gameConfig.imsi;
            }
            params.add(new RequestParam("device_id", deviceId));
            // id is passed through as given and is not checked for null or empty here.
            params.add(new RequestParam("id", id));
            new PublicTaskSDK(context, "sdk", false, callBack).executeOnExecutor(YTAppService.threadPool,
                    context, "https://api.example/index.php/Api/Announce/markRead", params);
        } else {
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }
}
