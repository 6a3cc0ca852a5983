/*
 * A WebView set up for SDK pages. JavaScript and DOM storage are on, the background is
 * transparent, a JavaScript bridge object is attached and a custom client is installed. setUrl
 * records the URL, picks a cache mode from connectivity, sets the HUOSHUID cookie and loads the
 * page. The client sends http links on a different host from the recorded URL to an external
 * ACTION_VIEW intent and loads every other link in place. clearCookies removes all cookies from
 * the shared CookieManager.
 */
package com.game.sdk.view.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.game.sdk.YTSDKManager;
import com.game.sdk.domain.base.NetDataSource;
import com.game.sdk.domain.base.NetworkChecker;
import com.game.sdk.pay.WindowJavaScriptInterface;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.MResource;

public class SdkMainWebView extends WebView {
	private Context context;
	/**
	 * url holds the page last given to setUrl or the constructor. getUrl returns it, and link
	 * handling compares hosts against it.
	 */
	private String url, extraInfo;

	public SdkMainWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// In a layout preview, setup stops here so settings and cookies are not touched.
		if (isInEditMode())
			return;
		initWebSettings();
	}

	public SdkMainWebView(Context context) {
		super(context);
		this.context = context;
		if (isInEditMode())
			return;
		initWebSettings();
	}

	public SdkMainWebView(Context context, String url, String extraInfo) {
		super(context);
		this.context = context;
		this.url = url;
		this.extraInfo = extraInfo;
		if (isInEditMode())
			return;
		initWebSettings();
	}

	private void initWebSettings() {
		this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		this.getSettings().setJavaScriptEnabled(true);
		this.getSettings().setLoadsImagesAutomatically(true);
		this.getSettings().setAppCacheEnabled(false);

		this.getSettings().setDomStorageEnabled(true);
		this.getSettings().setDefaultTextEncodingName("UTF-8");
		this.setBackgroundColor(context.getResources().getColor(
				MResource.getIdByName(context, "color", "tranparent")));
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
			// Third-party cookie acceptance is enabled only from API 21, where
			// setAcceptThirdPartyCookies exists.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				CookieManager cookieManager = CookieManager
						.getInstance();
				cookieManager.setAcceptThirdPartyCookies(this, true);
			}
		}
		this.addJavascriptInterface(
				new WindowJavaScriptInterface(context, this), "");
		this.setVerticalScrollBarEnabled(false);
		this.setWebViewClient(new SdkWebViewClient());
	}

	@Override
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
		// The cache mode is chosen before loading, so an offline load can fall back to the local
		// cache.
		applyCacheMode(this);
		// The cookie is set only for a non-empty URL. An empty or null value still goes to
		// loadUrl.
		if (!TextUtils.isEmpty(this.url)) {
			this.setCookies(url);
			Logger.msg("");
			loadUrl(this.url);
			requestFocus();
		} else {
			loadUrl(url);
			requestFocus();
		}
	}

	public class SdkWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 其他站点的网页不在带 JS 接口的页面里打开，交给浏览器
			String host = Uri.parse(url).getHost();
			// For example, with a recorded URL on host A, an http link to host B opens externally
			// and returns true. Links on host A, non-http schemes, or any link while the field is
			// null are loaded in this view.
			if (url.startsWith("http") && host != null && SdkMainWebView.this.url != null
					&& !host.equals(Uri.parse(SdkMainWebView.this.url).getHost())) {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				return true;
			}
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			int progress = view.getProgress();
			// The cache mode is reapplied only when progress reports 100.
			if (progress == 100) {
				Logger.msg("SDKcustomWEBVIEW  onPageFinished" + url);
				applyCacheMode(view); // 页面加载完毕，修改缓存模式
			}
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			super.onReceivedSslError(view, handler, error);
			Logger.msg("onReceivedSslError code = 证书校验");
			// 证书校验失败，不继续加载
			handler.cancel();
		}
	}

	private void applyCacheMode(WebView webView) {
		if (NetworkChecker.isNetworkAvailable(webView.getContext())) {
			webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); // 根据cache-control决定是否从网络上取数据
		} else {
			webView.getSettings().setCacheMode(
					WebSettings.LOAD_CACHE_ELSE_NETWORK); // 没网，加载本地缓存
		}
	}

	public void setCookies(String url) {
		try {
			// Any exception is printed and swallowed, so setUrl still loads the page without the
			// cookie.
			CookieSyncManager.createInstance(context);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			cookieManager.setCookie(url, "HUOSHUID=" + NetDataSource.huoshuId);
			cookieManager.getCookie(url);
			CookieSyncManager.getInstance().sync();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 清除cookie即可
	 */
	public static void clearCookies() {
		// The sync manager is created only when a game context exists. Cookie removal runs either
		// way.
		if (YTSDKManager.getGameContext() != null) {
			CookieSyncManager.createInstance(YTSDKManager.getGameContext());
		}
		Logger.msg("");
		CookieManager cookieManager = CookieManager.getInstance();
		if (cookieManager != null) {
			cookieManager.removeAllCookie();
		}
	}
}
