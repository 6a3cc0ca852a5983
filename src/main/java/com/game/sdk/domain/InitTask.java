/*
 * Handles the init request's reply on the main thread. It stores any announcement text in
 * YTAppService.announce, then reports success when the parsed NetResponse has code 1 and failure
 * otherwise.
 */
package com.game.sdk.domain;

import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.NetResponse;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.domain.base.HttpRequestTask;

import org.json.JSONException;
import org.json.JSONObject;

public class InitTask extends HttpRequestTask {

    private NetCallBack callback;

    public InitTask(NetCallBack callback) {
        this.callback = callback;
    }

    @Override
    protected void onPostExecute(String s) {
        parseResponse(s);
    }

    protected void parseResponse(String result) {
        super.onPostExecute(result);
        // An empty or null body and unparseable JSON both reach onNetFail with null, so the
        // callback must not assume it gets a response object.
        if (TextUtils.isEmpty(result)) {
            callback.onNetFail(null);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // If data has no announce key, the previous value stays. Any error while reading
                // it, such as data not being an object, clears it to an empty string without
                // failing the request.
                try {
                    if (jsonObject.has("data")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (data.has("announce")) {
                            YTAppService.announce = data.getString("announce");
                        }
                    }
                } catch (Exception e) {
                    YTAppService.announce = "";
                }
                NetResponse res = new NetResponse();
                res.parse(jsonObject);
                if (res.code == 1) {
                    callback.onNetSuccess(res);
                } else {
                    callback.onNetFail(res);
                }
            } catch (JSONException e) {
                Log.e("catch", "err: ", e);
                callback.onNetFail(null);
            }
        }
    }
}
