/*
 * Exposes native actions to page JavaScript in a WebView: platform-currency recharge, clipboard
 * copies, dialing, QQ chat and share, WeChat share and launch, and saving a changed password. The
 * WebView calls @JavascriptInterface methods off the UI thread. rechargePtb therefore posts its
 * work through runOnUiThread, which requires the stored context to be an Activity. The other
 * methods show toasts or start activities directly from the same context.
 */
package com.game.sdk.pay;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.callback.PermissionCallback;
import com.game.sdk.floatview.FloatViewManager2;
import com.game.sdk.login.LoginUtil;
import com.game.sdk.utils.CommonUtil;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.PermissionUtils;
import com.game.sdk.utils.RomUtils;
import com.game.sdk.utils.ShareUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class WindowJavaScriptInterface {
	private Context context;
	private WebView webView;

	public WindowJavaScriptInterface(Context context, WebView webview) {
		this.context = context;
		this.webView = webview;
	}
	/**
	 * 充值平台币
	 */
	@JavascriptInterface
	public void rechargePtb(String param) {
		if(param != null){
			try {
				JSONObject json = new JSONObject(param);
				final String uid = json.optString("uid");
				// A missing or empty value becomes 0. Non-numeric text makes parseFloat throw
				// NumberFormatException, which the JSONException handler below does not catch.
				final float rechargeMoney = !TextUtils.isEmpty(json.optString("rechargeMoney")) ? Float.parseFloat(json.optString("rechargeMoney")) : 0;
				final float paymentamount = !TextUtils.isEmpty(json.optString("paymentamount")) ? Float.parseFloat(json.optString("paymentamount")) : 0;
				final String selectPayWay = json.optString("selectPayWay");
				final String callBackMethodName = json.optString("callBackMethodName");

				String cardId = json.optString("selectCard");
				// The coupon profit comes from the difference between the two amounts; for
				// example, rechargeMoney 100 and paymentamount 90 pass 10.0 to calaulateProfit.
				String couponJson = PayRequests.buildOrderJson("card", cardId, CommonUtil.calaulateProfit(rechargeMoney-paymentamount), 0);

				// The coupon JSON is combined with an empty platform-currency part.
				String couponPtbJson = PayRequests.buildCouponPtbJson(couponJson, "");

				// The recharge runs only for a logged-in user whose mem_id exactly matches uid;
				// otherwise nothing is sent back to the page. optString never returns null, so
				// uid.equals cannot throw.
				if(YTAppService.userInfo != null && !TextUtils.isEmpty(YTAppService.userInfo.mem_id) && uid.equals(YTAppService.userInfo.mem_id)){
					((Activity) context).runOnUiThread(new Runnable() {

						@Override
						public void run() {
							RechargeManager.recharge((Activity) context, webView, callBackMethodName, YTAppService.userInfo.mem_id, String.valueOf(rechargeMoney), String.valueOf(paymentamount), selectPayWay, couponPtbJson);
						}
					});
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	@JavascriptInterface
	public void copyToClipboard(String string) {
		Logger.msg("code = " + string +"版本 = "+ Build.VERSION.SDK_INT);
		// Both branches show the same toast and then try to open WeChat; the only difference is
		// which clipboard API does the copy.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			copyTextModern(string);
			Toast.makeText(context, "复制成功,请前往微信关注公众号", Toast.LENGTH_LONG).show();
			// 打开微信
			openWeChatLauncher(context);
		} else {
			copyTextLegacy(string);
			Toast.makeText(context, "复制成功,请前往微信关注公众号", Toast.LENGTH_LONG).show();
			// 打开微信
			openWeChatLauncher(context);
		}
	}

	@JavascriptInterface
	public void copyToClipGameUrl(String GameUrl) {
		Logger.msg("code = " + GameUrl +"版本 = "+ Build.VERSION.SDK_INT);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			copyTextModern(GameUrl);
			Toast.makeText(context, "复制成功,赶紧去分享给好友吧!", Toast.LENGTH_LONG).show();
		} else {
			copyTextLegacy(GameUrl);
			Toast.makeText(context, "复制成功,赶紧去分享给好友吧!", Toast.LENGTH_LONG).show();
		}
	}
	@JavascriptInterface
	public void copyToClipCode(String Code) {
		Logger.msg("code = " + Code +"版本 = "+ Build.VERSION.SDK_INT);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
			copyTextModern(Code);
			Toast.makeText(context, "复制成功,赶紧去使用吧!", Toast.LENGTH_LONG).show();
		} else {
			copyTextLegacy(Code);
			Toast.makeText(context, "复制成功,赶紧去使用吧!", Toast.LENGTH_LONG).show();
		}
	}
	/*
	 * 11以上版本复制
	 */
	private void copyTextModern(String string) {
		android.content.ClipboardManager mClipboardManager = (android.content.ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// "simple text" is only the clip's description label; the copied content is the string.
		ClipData mClipData = ClipData.newPlainText("simple text",
				string);
		mClipboardManager.setPrimaryClip(mClipData);
	}

	/*
	 * 11及以下版本复制
	 */
	@SuppressWarnings("deprecation")
	private void copyTextLegacy(String string) {
		android.text.ClipboardManager mClipboardManager = (android.text.ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		mClipboardManager.setText(string);
	}

	@JavascriptInterface
	public void callPhone(final String phoneNumber) {
		// The SIM check comes first, and the dialer opens only after the CALL_PHONE permission
		// callback reports it is granted. ACTION_DIAL pre-fills the number without placing the
		// call.
		if(RomUtils.hasSimCard(context)){
			PermissionUtils.requestPermissions(context, Manifest.permission.CALL_PHONE, new PermissionCallback() {
				@Override
				public void hasPermission() {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phoneNumber));
					context.startActivity(intent);
				}
			});
		}else {
			Toast.makeText(context, "很抱歉没有SIM卡,无法拨打电话", Toast.LENGTH_SHORT).show();
		}
	}

	@JavascriptInterface
	public void goToQQ(String qq) {
		if (RomUtils.isQQInstall(context)) {
			// The qq value goes straight into the uin parameter; for example, "12345" gives
			// ...&uin=12345. The float view is hidden only after the chat intent has started.
			String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			context.startActivity(intent);
			FloatViewManager2.hide();
		} else {
			Toast.makeText(context, "请安装QQ客户端", Toast.LENGTH_SHORT).show();
		}
	}

	@JavascriptInterface
	public void shareToQQ(String way) {
		if (RomUtils.isQQInstall(context)) {
			ShareUtils.onQQShare(way);
		} else {
			Toast.makeText(context, "请安装QQ客户端", Toast.LENGTH_SHORT).show();
		}
	}

	@JavascriptInterface
	public void shareToWX(String way) {
		if (RomUtils.isWeixinAvilible(context)) {
			ShareUtils.onweichatShare(way);
		} else {
			Toast.makeText(context, "请安装微信客户端", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Launches WeChat's launcher activity by its explicit component name. FLAG_ACTIVITY_NEW_TASK
	 * allows the start from a non-Activity context. A missing app surfaces as
	 * ActivityNotFoundException, which shows the install toast.
	 */
	private void openWeChatLauncher(Context context) {
		if (context == null) {
			return;
		}
		try {

			Intent intent = new Intent("android.intent.action.MAIN");
			ComponentName component = new ComponentName("com.tencent.mm",
					"com.tencent.mm.ui.LauncherUI");
			intent.addCategory("android.intent.category.LAUNCHER");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(component);
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {

			Toast.makeText(context, "检查到您手机没有安装微信，请安装后使用该功能", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@JavascriptInterface
	public void updateLocalPw(String password) {
		// The new password is saved only when a logged-in user has a username. It is written both
		// to the saved-account database and to the last-account record under that username.
		if ((YTAppService.userInfo != null) && (YTAppService.userInfo.getUsername() != null)) {
			String username = YTAppService.userInfo.getUsername();
			LoginUtil.saveAccountToDb(context, username, password);
			LoginUtil.saveLastAccount(context, username, password);
		}
	}


}
