/*
 * Sends account requests (login, logout, registration, phone login, role creation, SMS code,
 * password reset and image-code check) to fixed HTTPS endpoints on the shared YTAppService thread
 * pool. Every public method first checks network availability. When offline, it shows a toast and,
 * for most calls, dismisses the loading dialog. Only addUserRole also reports the failure to its
 * callback. The .php endpoints get a ParamJson from a private builder. The builder fills the
 * request fields, adds common fields tagged with an action name through
 * ParamsObjUtil.setPublicParams, and the string form goes out through PublicTaskCodeSdk. The
 * Web/Api endpoints send a RequestParam list through PublicTaskSDK instead.
 */
package com.game.sdk.login;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.advertUtils.AdvertInitializer;
import com.game.sdk.bean.RequestParam;
import com.game.sdk.callback.NetCallBack;
import com.game.sdk.domain.PublicTaskCodeSdk;
import com.game.sdk.domain.PublicTaskSDK;
import com.game.sdk.domain.base.NetworkChecker;
import com.game.sdk.utils.ParamJson;
import com.game.sdk.utils.ParamsObjUtil;
import com.game.sdk.view.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountApi {

	/** 退出登录 */
	public static void logout(String mem_id, String user_token, Context context, NetCallBack listener) {
		// When offline, the listener is never called, so callers learn of the failure only through
		// the dismissed dialog and the toast.
		if (NetworkChecker.isNetworkAvailable(context)) {
			String url = "https://api.gamesdk.example/sdk/logout.php";
			// The second constructor argument is a tag: logout and loginMobile pass an empty one,
			// while login and the register calls pass "LoginActivity".
			new PublicTaskCodeSdk(context, "", true, listener).executeOnExecutor(YTAppService.threadPool, context, url,
					buildLogoutParams(mem_id, user_token).toString(), true, true, true, true);
		} else {
			LoadingDialog.dismiss();
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
		}

	}

	/** 用户登录 */
	public static void login(String loginUsername, String loginPwd, Context context, NetCallBack listener) {
		if (NetworkChecker.isNetworkAvailable(context)) {
			String url = "https://api.gamesdk.example/sdk/login.php";
			new PublicTaskCodeSdk(context, "LoginActivity", true, listener)
					.executeOnExecutor(YTAppService.threadPool, context, url,
							buildLoginParams(loginUsername, loginPwd).toString(), true, true, true, true);
		} else {
			LoadingDialog.dismiss();
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	/** 创建角色 */
	public static void addUserRole(Context context, String productName, String server, String productDesc, String role,
			String attach, NetCallBack netCallBack) {
		if (NetworkChecker.isNetworkAvailable(context)) {
			String url = "https://api.gamesdk.example/sdk/user/addUserRole.php";
			new PublicTaskCodeSdk(context, "addUserRole", true, netCallBack).executeOnExecutor(YTAppService.threadPool,
					context, url, buildAddUserRoleParams(productName, server, productDesc, role, attach).toString(),
					true, true, true, true);
		} else {
			// Only this offline branch notifies its callback, and it passes null, so onNetFail
			// implementations must accept a null argument.
			netCallBack.onNetFail(null);
			LoadingDialog.dismiss();
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	/** 创建角色 */
	private static Object buildAddUserRoleParams(String productName, String server, String productDesc, String role,
			String attach) {
		ParamJson mParamJson = new ParamJson();
		mParamJson.setProductname(productName);
		mParamJson.setServer(server);
		mParamJson.setProductdesc(productDesc);
		mParamJson.setRole(role);
		mParamJson.setAttach(attach);
		// The user id is added only when someone is logged in; otherwise the role request goes out
		// without one.
		if (YTAppService.userInfo != null) {
			mParamJson.setUserid(YTAppService.userInfo.mem_id);
		}
		// The action name given here matches the endpoint's file name, as it does in every other
		// builder.
		ParamsObjUtil.setPublicParams(mParamJson, "addUserRole");
		return mParamJson.buildParams();
	}

	/**
	 * 数美风控参数，图片验证码关闭(openPicCaptcha==0)时返回空串
	 */
	private static String buildShumeiExtra(String rid, String shuMeiId) {
		String extra = "";
		// The JSON always holds shumeiDeviceId and shumeiEnableTwCheck=true, and adds shumeiRId
		// only for a non-empty rid. For example, rid "" gives
		// {"shumeiDeviceId":<id>,"shumeiEnableTwCheck":true}.
		if (YTAppService.openPicCaptcha != 0) {
			try {
				JSONObject shuMeiJO = new JSONObject();
				shuMeiJO.put("shumeiDeviceId", shuMeiId);

				// login always passes an empty rid, so only register and registerMobile can send
				// shumeiRId.
				if (!TextUtils.isEmpty(rid))
					shuMeiJO.put("shumeiRId", rid);
				shuMeiJO.put("shumeiEnableTwCheck", true);
				extra = shuMeiJO.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return extra;
	}

	private static Object buildLoginParams(String loginUsername, String loginPwd) {
		ParamJson mParamJson = new ParamJson();
		mParamJson.setUsername(loginUsername);
		mParamJson.setPassword(loginPwd);
		mParamJson.setXx(buildShumeiExtra("", AdvertInitializer.getDeviceId()));
		ParamsObjUtil.setPublicParams(mParamJson, "login");
		return mParamJson.buildParams();
	}

	private static Object buildLogoutParams(String mem_id, String user_token) {
		ParamJson mParamJson = new ParamJson();
		mParamJson.setUserid(mem_id);
		mParamJson.setUser_token(user_token);
		ParamsObjUtil.setPublicParams(mParamJson, "logout");
		return mParamJson.buildParams();
	}

	/** 注册请求 */
	public static void register(Context context, String username, String pwd, String rid, int productname,
			NetCallBack listener) {
		if (NetworkChecker.isNetworkAvailable(context)) {
			String url = "https://api.gamesdk.example/sdk/registerNew.php";
			new PublicTaskCodeSdk(context, "LoginActivity", true, listener)
					.executeOnExecutor(YTAppService.threadPool, context, url,
							buildRegisterParams(username, pwd, rid, productname).toString(), true, true, true, true);
		} else {
			LoadingDialog.dismiss();
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	private static Object buildRegisterParams(String username, String pwd, String rid, int productname) {
		ParamJson mParamJson = new ParamJson();
		mParamJson.setUsername(username);
		mParamJson.setPassword(pwd);
		// The int product name is sent as its decimal string; for example, 7 becomes "7".
		mParamJson.setProductname(String.valueOf(productname));
		mParamJson.setXx(buildShumeiExtra(rid, AdvertInitializer.getDeviceId()));
		ParamsObjUtil.setPublicParams(mParamJson, "registerNew");
		return mParamJson.buildParams();
	}

	/** 一键注册请求 */
	public static void registerOne(Context context, NetCallBack listener) {
		if (NetworkChecker.isNetworkAvailable(context)) {
			String url = "https://api.gamesdk.example/sdk/registerOne.php";
			new PublicTaskCodeSdk(context, "LoginActivity", true, listener)
					.executeOnExecutor(YTAppService.threadPool, context, url, buildRegisterOneParams().toString(),
							true, true, true, true);
		} else {
			LoadingDialog.dismiss();
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * One-tap registration sends only the common fields, with no username or password.
	 */
	private static Object buildRegisterOneParams() {
		ParamJson mParamJson = new ParamJson();
		ParamsObjUtil.setPublicParams(mParamJson, "registerOne");
		return mParamJson.buildParams();
	}

	/** 注册请求 */
	public static void registerMobile(String username, String pass, String sendCode, String issend, String rid, Context context, NetCallBack listener) {
		if (NetworkChecker.isNetworkAvailable(context)) {
			String url = "https://api.gamesdk.example/sdk/registerMobile.php";
			new PublicTaskCodeSdk(context, "LoginActivity", true, listener)
					.executeOnExecutor(YTAppService.threadPool, context, url,
							buildRegisterMobileParams(username, pass, sendCode, issend, rid).toString(), true, true, true, true);
		} else {
			LoadingDialog.dismiss();
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	private static Object buildLoginMobileParams(String username, String sendCode, String issend) {
		ParamJson mParamJson = new ParamJson();
		mParamJson.setUsername(username);
		mParamJson.setIssend(issend);
		// The code is attached only when issend is exactly "1"; a null or any other value sends no
		// sendcode. The phone number also fills userphone.
		if("1".equals(issend)) {
			mParamJson.setSendcode(sendCode);
		}
		mParamJson.setUserphone(username);
		ParamsObjUtil.setPublicParams(mParamJson, "loginMobile");
		return mParamJson.buildParams();
	}

	/** 手机登陆 */
	public static void loginMobile(String username, String sendCode, String issend, Context context, NetCallBack listener) {
		if (NetworkChecker.isNetworkAvailable(context)) {
			String url = "https://api.gamesdk.example/sdk/loginMobile.php";
			new PublicTaskCodeSdk(context, "", true, listener)
					.executeOnExecutor(YTAppService.threadPool, context, url,
							buildLoginMobileParams(username, sendCode, issend).toString(), true, true, true, true);
		} else {
			LoadingDialog.dismiss();
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	private static Object buildRegisterMobileParams(String username, String pass, String sendCode, String issend, String rid) {
		ParamJson mParamJson = new ParamJson();
		mParamJson.setUsername(username);
		mParamJson.setIssend(issend);
		// Password and code are both sent only when issend is "1"; otherwise neither goes out,
		// even if pass is non-empty.
		if("1".equals(issend)) {
			mParamJson.setPassword(pass);
			mParamJson.setSendcode(sendCode);
		}
		mParamJson.setUserphone(username);
		// registerMobile forwards the caller's rid, unlike login.
		mParamJson.setXx(buildShumeiExtra(rid, AdvertInitializer.getDeviceId()));
		ParamsObjUtil.setPublicParams(mParamJson, "registerMobile");
		return mParamJson.buildParams();
	}

	/** 发送验证码 */
	public static void sendSmsCode(Context context, String mobile, String smstemp, NetCallBack netCallBack) {
		if (NetworkChecker.isNetworkAvailable(context)) {
			String url = "https://api.gamesdk.example/index.php/Web/Api/sendSmsCode";
			List<RequestParam> params = new ArrayList<RequestParam>();
			params.add(new RequestParam("mobile", mobile));
			params.add(new RequestParam("smstemp", smstemp));
			// The Web/Api calls pass false as the task's third argument. Their offline branches
			// neither dismiss the loading dialog nor notify the callback.
			new PublicTaskSDK(context, "sdk", false, netCallBack).executeOnExecutor(YTAppService.threadPool,
					context, url, params);
		} else {
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	/** 手机验证修改密码 */
	public static void resetPwdByMobile(Context context, String mobile, String newpwd, String code,
			NetCallBack netCallBack) {
		if (NetworkChecker.isNetworkAvailable(context)) {
			String url = "https://api.gamesdk.example/index.php/Web/Api/resetPwdByMobile";
			List<RequestParam> params = new ArrayList<RequestParam>();
			params.add(new RequestParam("mobile", mobile));
			params.add(new RequestParam("newpwd", newpwd));
			// The same value fills both newpwd and newpwd2, so the confirmation field always
			// matches.
			params.add(new RequestParam("newpwd2", newpwd));
			params.add(new RequestParam("code", code));

			new PublicTaskSDK(context, "sdk", false, netCallBack).executeOnExecutor(YTAppService.threadPool,
					context, url, params);
		} else {
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

	/** 验证图形验证码 */
	public static void checkImageCode(Context context, String imagecode, NetCallBack netCallBack) {
		if (NetworkChecker.isNetworkAvailable(context)) {
			String url = "https://api.gamesdk.example/index.php/Web/Api/checkVerify";
			List<RequestParam> params = new ArrayList<RequestParam>();
			params.add(new RequestParam("code", imagecode));
			new PublicTaskSDK(context, "checkImageCode", false, netCallBack).executeOnExecutor(YTAppService.threadPool,
					context, url, params);
		} else {
			Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
		}
	}

}
