/*
 * Subclasses call setWebContent in onCreate; it sets their layout, wires the back view and adds a
 * WebView with JavaScript and DOM storage to web_lin. Navigation goes through two hooks:
 * openOutside decides per URL whether the page loads it, and leavePage runs when the back key or
 * back view finds no web history. onDestroy tears the WebView down.
 */
package com.game.sdk.ui.base;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.utils.MResource;

/**
 * SDK 自己的界面(全屏网页、H5 支付)的基类；悬浮窗和后台任务靠它把 SDK 界面和游戏界面区分开。
 * 两者的网页(放进 web_lin, 标题写到 web_title)、返回和销毁都在这里。
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {
    /**
     * Null until setWebContent runs and again after onDestroy.
     */
    protected WebView webView;
    private View backView;

    protected void setWebContent(String layoutName, String backIdName) {
        setContentView(MResource.getIdByName(this, "layout", layoutName));
        backView = findViewById(MResource.getIdByName(this, "id", backIdName));
        // Final so the WebViewClient below can write the page title into it.
        final TextView titleView = findViewById(MResource.getIdByName(this, "id", "web_title"));
        LinearLayout webLayout = findViewById(MResource.getIdByName(this, "id", "web_lin"));
        backView.setOnClickListener(this);

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the URL itself.
                return openOutside(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // An empty title keeps whatever text the layout already shows.
                if (!TextUtils.isEmpty(view.getTitle())) {
                    titleView.setText(view.getTitle());
                }
            }
        });
        webLayout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * 返回 true 的地址不在本页加载
     */
    protected boolean openOutside(String url) {
        return false;
    }

    /**
     * 网页不能再后退时的返回：默认关闭
     */
    protected void leavePage() {
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            // The back view goes through onBackPressed so it steps back in web history just like
            // the back key.
            onBackPressed();
        }
    }

    // 网页能后退先后退，否则 leavePage
    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            leavePage();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Loading stops before destroy, and the field is nulled before super.onDestroy so the
            // null check in onBackPressed skips it afterwards.
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
