/*
 * Bridge object whose @JavascriptInterface methods let the register web page call into Java. Each
 * method only forwards its flag name and raw JSON to send, which parses username, password, code
 * and msg and calls RegisterCallBack.jsCallBack. These methods are called on the web view's
 * JavaScript thread, not the UI thread.
 */
package com.game.sdk.login;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.game.sdk.callback.RegisterCallBack;
import com.game.sdk.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册网页（快速注册 / 手机注册）调用的 js 接口，每个方法转成 RegisterCallBack.jsCallBack(flag, ...)
 */
public class RegisterWindowJavaScriptInterface {
	private Activity activity;
	private RegisterCallBack callBack;

	public RegisterWindowJavaScriptInterface(Activity activity, RegisterCallBack callBack) {
		this.activity = activity;
		this.callBack = callBack;
	}

	/** 需要图片/滑动验证码 */
	@JavascriptInterface
	public void imgCodeVendor(String param) {
		send("imgCodeVendor", param);
	}

	/** 快速注册：{"username","password"} */
	@JavascriptInterface
	public void fastRegister(String param) {
		send("fastRegister", param);
	}

	/** 返回登录页 */
	@JavascriptInterface
	public void goBack(String param) {
		send("goBack", param);
	}

	/** 提示错误：{"msg"} */
	@JavascriptInterface
	public void codeError(String param) {
		send("codeError", param);
	}

	/** 手机注册获取短信：{"username","password","callBackMethodName"} */
	@JavascriptInterface
	public void getMsgCode(String param) {
		send("getMsgCode", param);
	}

	/** 手机注册：{"username","password","code"} */
	@JavascriptInterface
	public void phoneRegister(String param) {
		send("phoneRegister", param);
	}

	private void send(String flag, String param) {
		if (callBack == null) {
			return;
		}
		// The values start as empty strings, so the callback never gets null, even for a null or
		// malformed param.
		String username = "", password = "", code = "", msg = "";
		if (param != null) {
			try {
				JSONObject obj = new JSONObject(param);
				username = obj.optString("username");
				password = obj.optString("password");
				code = obj.optString("code");
				// msg falls back to callBackMethodName, so getMsgCode's method name arrives in the
				// msg slot; with both missing it is empty.
				msg = obj.optString("msg", obj.optString("callBackMethodName"));
			} catch (JSONException e) {
				// Malformed JSON is only logged; the callback still fires with all values empty.
				Logger.msg("js参数错误 " + param);
			}
		}
		callBack.jsCallBack(flag, username, password, code, msg);
	}
}
