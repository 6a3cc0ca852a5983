/*
 * Runs an agreement screen inside a given root view. It looks up a check image, a go-to-game
 * button and a details text by resource name, and adds a code-built WebView that loads the privacy
 * agreement page. Every tap goes through onClick. The agreed flag starts true, and tapping the
 * check image flips it and swaps the image. The go-to-game button depends on that flag: when it is
 * false the button only shows a toast, and when it is true it records privacy consent and calls
 * the callback's confirm. Links tapped inside the page open in FullwebViewActivity, and a page
 * load error finishes the host activity.
 */
package com.game.sdk.view.tool;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.sdk.advertUtils.BaiduUtil;
import com.game.sdk.callback.ClickCallback;
import com.game.sdk.domain.base.ResponseUtil;
import com.game.sdk.ui.FullwebViewActivity;
import com.game.sdk.utils.MResource;

public class AgreementPanel implements View.OnClickListener{
    private Activity activity;
    private View rootView;
    private WebView agreementWebView;
    private ImageView agreementCheck;
    private Button gotoGameButton;
    private TextView agreementDetail;
    private ClickCallback clickCallback;
    /**
     * Starts true, so go-to-game works without the user touching the check image.
     */
    private boolean agreed = true;

    public AgreementPanel(Activity activity, View rootView, ClickCallback clickCallback) {
        this.activity = activity;
        this.rootView = rootView;
        this.clickCallback = clickCallback;
        // Must follow initViews, because agreementWebView is only created there; calling
        // loadAgreementUrl first would throw a NullPointerException.
        initViews();
        loadAgreementUrl();
    }

    private void initViews() {
        // The layout is only a container: the WebView is built in code below and added to it.
        LinearLayout agreementWebLayout = rootView.findViewById(MResource.getIdByName(activity,"id","sdk_agreement_layout"));
        agreementCheck = rootView.findViewById(MResource.getIdByName(activity,"id","no_point_check"));
        gotoGameButton = rootView.findViewById(MResource.getIdByName(activity,"id","goto_game"));
        agreementDetail = rootView.findViewById(MResource.getIdByName(activity,"id","agreement_detials"));
        agreementWebView = new WebView(activity);
        agreementWebView.getSettings().setDefaultTextEncodingName("utf-8");
        agreementWebView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        // The webViewClient field is declared further down but is already set here, because field
        // initializers run before the constructor body.
        agreementWebView.setWebViewClient(webViewClient);
        agreementWebView.getSettings().setJavaScriptEnabled(true);
        agreementWebLayout.addView(agreementWebView);
        agreementCheck.setOnClickListener(this);
        gotoGameButton.setOnClickListener(this);
        agreementDetail.setOnClickListener(this);
    }

    private void loadAgreementUrl() {
        agreementWebView.loadUrl("https://agreement-host.example/public/dist/sdk_agreement/privacy_agreement.html");
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any URL starting with http, which also covers https, opens in FullwebViewActivity
            // under the clientUrl extra. Returning true keeps the embedded view from loading it,
            // while other schemes return false and load in place.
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
            // A failed load closes the whole host activity, not just this panel.
            if (activity != null) {
                activity.finish();
            }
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
        // The branches compare view ids, and each one matches one of the three listeners
        // registered in initViews.
        if (v.getId() == agreementCheck.getId()) {
            if (agreed) {
                agreed = false;
                if (agreementCheck != null) {
                    agreementCheck.setImageResource(MResource.getIdByName(activity,"drawable","img_agreement_un_check"));
                }
            } else {
                agreed = true;
                if (agreementCheck != null) {
                    agreementCheck.setImageResource(MResource.getIdByName(activity,"drawable","img_agreement_check"));
                }
            }
        } else if (v.getId() == agreementDetail.getId()) {
            // Unlike link taps, this passes from=agreement and no clientUrl.
            Intent intent = new Intent(activity, FullwebViewActivity.class);
            intent.putExtra("from","agreement");
            activity.startActivity(intent);
        } else if (v.getId() == gotoGameButton.getId()) {
            if (!agreed) {
                ResponseUtil.showToast(activity, "用户协议未勾选", null);
                return;
            }
            // Consent is recorded before confirm, and it is still recorded when clickCallback is
            // null.
            BaiduUtil.setPrivacyAgreed();
            if (clickCallback != null) {
                clickCallback.confirm();
            }
        }
    }
}
