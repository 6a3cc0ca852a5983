/*
 * Turns the float.php tab reply into TabInfo objects for MainViewCallback. The tag chosen through
 * setTag decides whether a reply is handled; only BOTTOM_TAG is acted on, and any other tag is
 * ignored. Success and failure both end in onTabsLoaded, and a null list means no tabs.
 */
package com.game.sdk.callback.orther;

import com.game.sdk.bean.NetResponse;
import com.game.sdk.bean.TabInfo;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.main.MainViewCallback;
import com.game.sdk.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 用户中心标签请求(float.php)的回调: 把返回的 data 解析成 TabInfo 列表
 */
public class TagRequestCallback implements NetCallBack {

    public static final String BOTTOM_TAG = "bottomTag";

    private String tag;
    private MainViewCallback callback;

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setCallback(MainViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onNetSuccess(NetResponse response) {
        // 根据不同的请求来处理成功回调
        if (BOTTOM_TAG.equals(tag) && callback != null) {
            // When parsing fails, null reaches onTabsLoaded just as it does on a network failure.
            callback.onTabsLoaded(parseTabs(response));
        }
    }

    @Override
    public void onNetFail(NetResponse response) {
        // 失败也回调(null), 关闭按钮才能生效
        if (BOTTOM_TAG.equals(tag) && callback != null) {
            callback.onTabsLoaded(null);
        }
    }

    private ArrayList<TabInfo> parseTabs(NetResponse response) {
        // NetResponse turns a missing data into "", not null, so the JSON parse below is what
        // handles that case.
        if (response == null || response.data == null) {
            return null;
        }
        try {
            // data must be JSON array text; an empty string or an object makes this throw, and the
            // method returns null.
            JSONArray array = new JSONArray(response.data);
            ArrayList<TabInfo> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // One element that is not an object makes getJSONObject throw, dropping the whole
                // list, not just that item.
                JSONObject item = array.getJSONObject(i);
                list.add(new TabInfo(item.optString("name"), item.optString("url"),
                        item.optString("icon"), item.optString("icon_selected")));
            }
            return list;
        } catch (JSONException e) {
            Logger.msg("标签解析失败" + e.getMessage());
            return null;
        }
    }
}
