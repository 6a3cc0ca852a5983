/*
 * Full-screen web page activity built on BaseActivity's web setup: it loads the clientUrl extra,
 * uses the fixed agreement address instead when from is agreement, and finishes at once if no
 * address remains.
 */
package com.game.sdk.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.game.sdk.ui.base.BaseActivity;

/**
 * 全屏网页：显示传入的 clientUrl，from=agreement 时显示用户协议
 */
public class FullwebViewActivity extends BaseActivity {
    private static final String AGREEMENT_URL = "https://agreement-host.example/public/dist/sdk_agreement/privacy_agreement.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWebContent("sdk_webview_full", "full_back");

        String url = getIntent().getStringExtra("clientUrl");
        if ("agreement".equals(getIntent().getStringExtra("from"))) {
            url = AGREEMENT_URL;
        }
        // The empty check runs after the override, so from=agreement works without any clientUrl.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        webView.loadUrl(url);
    }
}
