package com.game.sdk.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.ui.base.BaseActivity;
import com.game.sdk.utils.MResource;

/**
 * 全屏网页：显示传入的 clientUrl，from=agreement 时显示用户协议
 */
public class FullwebViewActivity extends BaseActivity implements View.OnClickListener {
    private static final String AGREEMENT_URL = "http://agreement-host.example/public/dist/sdk_agreement/privacy_agreement.html";

    private WebView webView;
    private View backView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MResource.getIdByName(this, "layout", "sdk_webview_full"));
        backView = findViewById(MResource.getIdByName(this, "id", "full_back"));
        final TextView titleView = (TextView) findViewById(MResource.getIdByName(this, "id", "web_title"));
        LinearLayout webLayout = (LinearLayout) findViewById(MResource.getIdByName(this, "id", "web_lin"));
        backView.setOnClickListener(this);

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!TextUtils.isEmpty(view.getTitle())) {
                    titleView.setText(view.getTitle());
                }
            }
        });
        webLayout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        String url = getIntent().getStringExtra("clientUrl");
        if ("agreement".equals(getIntent().getStringExtra("from"))) {
            url = AGREEMENT_URL;
        }
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            onBackPressed();
        }
    }

    // 网页能后退先后退，否则关闭
    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
