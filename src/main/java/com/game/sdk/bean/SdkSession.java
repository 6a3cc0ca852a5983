/*
 * Holds the state for one SDK session: the host Activity, login and payment listeners, an enabled
 * flag, order details, the logged-in user's profile, a free-form extra string, an item list and a
 * real-name callback. Each field is a plain field with a getter and a setter. Nothing is checked
 * or defaulted, so an unset reference reads back as null and enabled reads back as false. In the
 * code shown here, the notice path fills only the activity and the extra-info string before it
 * hands the session to the floating notice host.
 */
package com.game.sdk.bean;

import android.app.Activity;

import com.game.sdk.callback.RealNameCallback;
import com.game.sdk.login.OnLoginListener;
import com.game.sdk.pay.OnPaymentListener;
import com.game.sdk.pay.PayInfo;

import java.util.ArrayList;

public class SdkSession {

	private Activity activity;
	private OnLoginListener loginListener;
	private OnPaymentListener paymentListener;

	
	private boolean enabled;
	//订单信息
	private PayInfo payInfo;
	
	private UserInfoBean userInfo;          //用户信息
	private String extraInfo;
	/**
	 * This is a raw ArrayList, so the type of its elements is not checked when the list is set or
	 * read.
	 */
	private ArrayList itemList;
	
	//游戏官方对接实名制回调
	private RealNameCallback realNameCallback;
	
	
	public Activity getActivity() {
		return activity;
	}
	public void setActivity(Activity activity) {
		this.activity = activity;
	}
	public OnLoginListener getLoginListener() {
		return loginListener;
	}
	public void setLoginListener(OnLoginListener loginListener) {
		this.loginListener = loginListener;
	}
	public OnPaymentListener getPaymentListener() {
		return paymentListener;
	}
	public void setPaymentListener(OnPaymentListener paymentListener) {
		this.paymentListener = paymentListener;
	}
	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	public PayInfo getPayInfo() {
		return payInfo;
	}
	public void setPayInfo(PayInfo payInfo) {
		this.payInfo = payInfo;
	}
	public RealNameCallback getRealNameCallback() {
		return realNameCallback;
	}
	public void setRealNameCallback(RealNameCallback realNameCallback) {
		this.realNameCallback = realNameCallback;
	}
	public UserInfoBean getUserInfo() {
		return userInfo;
	}
	public void setUserInfo(UserInfoBean userInfo) {
		this.userInfo = userInfo;
	}
	public String getExtraInfo() {
		return extraInfo;
	}
	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}
	public ArrayList getItemList() {
		return itemList;
	}
	public void setItemList(ArrayList itemList) {
		this.itemList = itemList;
	}

	
}
