/*
 * Fetches card information for a game user from a fixed endpoint. When a network is available, it
 * builds five single-letter request parameters and runs a PublicTaskSDK on the shared YTAppService
 * thread pool, and that task delivers the result to the given NetCallBack. With no network it only
 * shows a short toast, and the callback is never called.
 */
package com.game.sdk.callback;

import android.content.Context;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.RequestParam;
import com.game.sdk.domain.PublicTaskSDK;
import com.game.sdk.domain.base.NetworkChecker;

import java.util.ArrayList;
import java.util.List;

public class CardUtil {

    /**
     * Only gameAppId, userId, sign, zoneId and pkgId are sent, in that order, under the keys a, v,
     * o, q and r.
     */
    public static void getMyCardInfo(String userId, String accessToken, String gameAppId, Context context, String gameUserId, String creatRole, String zoneId,String pkgId, String sign, NetCallBack callBack) {
        if (NetworkChecker.isNetworkAvailable(context)) {
            List<RequestParam> params = new ArrayList<>();
            params.add(new RequestParam("a", gameAppId));
            params.add(new RequestParam("v", userId));
            params.add(new RequestParam("o", sign));
            params.add(new RequestParam("q", zoneId));
            params.add(new RequestParam("r",pkgId));
            // executeOnExecutor with the shared pool lets this task run alongside other tasks
            // instead of on AsyncTask's serial default executor.
            new PublicTaskSDK(context, "sdk", false, callBack).executeOnExecutor(YTAppService.threadPool, context, "https://api.example/sdk/coupon/get_coupon_mem.php?noencrypt=1", params);
        } else {
                Toast.makeText(context,"请检查网络",Toast.LENGTH_SHORT).show();
        }
    }
}
