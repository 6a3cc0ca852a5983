/*
 * Shows a queue of notices one at a time. setNotices parses a JSON array of objects with id and
 * content into two parallel arrays, then shows the entry at currentIndex. Each notice gets a
 * freshly built WebView with its content lightly rewritten. Tapping the title-right control first
 * sends a mark-read request when the opt-out box is ticked, then advances currentIndex and shows
 * the next notice. When the index runs past the end, or nothing was parsed, the host's
 * onNoticeFinished is called. The opt-out tick is cleared for every new notice, so it never
 * carries over.
 */
package com.game.sdk.view.tool;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.game.sdk.bean.NetResponse;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.domain.SdkNetData;
import com.game.sdk.floatview.FloatNoticeHost;
import com.game.sdk.ui.FullwebViewActivity;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.MResource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticePanel implements View.OnClickListener{
    private View rootView;
    private Activity activity;
    private FloatNoticeHost floatHost;
    private LinearLayout noticeLayout;
    private WebView noticeWebView;
    private RelativeLayout titleRight;
    private LinearLayout noPoint;
    private ImageView noPointCheck;

    /**
     * These run parallel to noticeIds: element i of the JSON array fills slot i of both arrays,
     * and a slot stays null when that element is not an object.
     */
    private String[] noticeContents;
    private String[] noticeIds;
    private String noticeJson;
    private boolean noPointChecked = false;
    /**
     * Only the title-right tap advances this, and nothing in this class resets it.
     */
    private int currentIndex = 0;

    public NoticePanel(View rootView, Activity activity, FloatNoticeHost floatHost) {
        this.rootView = rootView;
        this.activity = activity;
        this.floatHost = floatHost;
        initViews();
    }

    private void initViews() {
        noticeLayout = rootView.findViewById(MResource.getIdByName(activity,"id","notice_lin"));
        titleRight = rootView.findViewById(MResource.getIdByName(activity,"id","title_right"));
        noPoint = rootView.findViewById(MResource.getIdByName(activity,"id","no_point"));
        noPointCheck = rootView.findViewById(MResource.getIdByName(activity,"id","no_point_check"));
        titleRight.setOnClickListener(this);
        noPoint.setOnClickListener(this);
    }

    private void initWebView() {
        noticeWebView = new WebView(activity);
        noticeWebView.getSettings().setDefaultTextEncodingName("utf-8");
        noticeWebView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        noticeWebView.setVerticalScrollBarEnabled(false);
        noticeWebView.setWebViewClient(webViewClient);
        noticeLayout.addView(noticeWebView);
    }

    /**
     * The view is detached from the layout before it is destroyed. The field is then nulled so
     * that initWebView always starts from a new instance.
     */
    private void clearWebView() {
        noticeLayout.removeAllViews();
        if (noticeWebView != null) {
            noticeWebView.destroy();
        }
        noticeWebView = null;
    }

    public void setNotices(String json) {
        this.noticeJson = json;
        // Parsing must come first, because showNext reads the arrays that parseNotices fills.
        parseNotices();
        showNext();
    }

    private void showNext() {
        // For example, with three notices, a tap while currentIndex is 2 raises it to 3, which
        // lands here and tells the host the queue is done.
        if (noticeContents == null || currentIndex >= noticeContents.length) {
            Logger.msg("公告显示完了");
            if (floatHost != null) {
                floatHost.onNoticeFinished();
            }
            return;
        }
        // The opt-out choice only applies to the notice on which it was ticked.
        noPointChecked = false;
        if (noPointCheck != null) {
            noPointCheck.setImageResource(MResource.getIdByName(activity,"drawable","img_square_un_check"));
        }
        clearWebView();
        initWebView();
        String content = noticeContents[currentIndex];
        // Paragraphs are turned into spans followed by line breaks, and newlines are dropped. For
        // example, "<p>Hi</p>\nBye" becomes "<span>Hi</span><br/>Bye".
        String data = content.replace("<p", "<span").replace("</p>","</span><br/>").replace("\n", "");
        // The data is loaded with no base URL and no history URL.
        noticeWebView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
    }

    private void parseNotices() {
        JSONArray array = null;
        try {
            // If the string is not a JSON array, the constructor throws before either array is
            // assigned. On a first call both arrays then stay null, and showNext finishes at once.
            array = new JSONArray(noticeJson);
            noticeContents = new String[array.length()];
            noticeIds = new String[array.length()];
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj= array.optJSONObject(i);
                if (obj != null) {
                    // optString yields an empty string for a missing key, which markNoticeRead
                    // later treats as "no id".
                    noticeIds[i] = obj.optString("id");
                    noticeContents[i] = obj.optString("content");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // This matches the agreement panel's link handling, but here a load error only calls
            // super and does not close the activity.
            if (url.startsWith("http") || url.startsWith("https")) {
                Intent intent = new Intent(activity, FullwebViewActivity.class);
                intent.putExtra("clientUrl",url);
                activity.startActivity(intent);
                return true;
            }
            return false;
        }
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == titleRight.getId()) {
            // This must run before the increment, because markNoticeRead reads noticeIds at
            // currentIndex. Reversing the two would mark the following notice instead.
            markNoticeRead();
            currentIndex++;
            showNext();
        } else if (v.getId() == noPoint.getId()) {
            if (noPointChecked) {
                noPointChecked = false;
                if (noPointCheck != null) {
                    noPointCheck.setImageResource(MResource.getIdByName(activity,"drawable","img_square_un_check"));
                }
            } else {
                noPointChecked = true;
                if (noPointCheck != null) {
                    noPointCheck.setImageResource(MResource.getIdByName(activity,"drawable","img_square_check"));
                }
            }
        }
    }

    private void markNoticeRead() {
        if (!noPointChecked) {
            return;
        }
        // The flag is cleared here so that a repeat call for the same notice sends nothing.
        noPointChecked = false;
        String id = noticeIds != null && currentIndex < noticeIds.length ? noticeIds[currentIndex] :"";
        // A missing or empty id skips the network request entirely.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // The outcome is only logged, and success or failure does not change what is shown.
        SdkNetData.setNoticeRead(activity,id, new NetCallBack() {
            @Override
            public void onNetSuccess(NetResponse netResponse) {
                Logger.msg("不再提示");
            }

            @Override
            public void onNetFail(NetResponse netResponse) {
                Logger.msg("不再提示失败");
            }
        });
    }
}
