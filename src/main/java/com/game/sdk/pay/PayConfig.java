/*
 * Holds payment settings: platform-currency and gmb balances, exchange rates per yuan, discount,
 * pay methods, coupon cards, version info and service QQ. It is a plain getter/setter holder with
 * no validation or derived values. The constructor explicitly starts the ratios and discount at 0,
 * while the object fields stay null until set.
 */
package com.game.sdk.pay;

import com.game.sdk.bean.CardBean;
import com.game.sdk.bean.GmVersionBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

/*支付配置*/
public class PayConfig {
	/**
	 * The balances are kept as the strings received and are never parsed here, so any numeric use
	 * must convert and handle bad text.
	 */
	private String ptbBalance; // 平台币余额 ptb_remain
	private boolean adCallbackEnabled; // 是否允许广告回调
	private String gmbBalance; // gmb_remain
	/**
	 * A ratio or discount left at 0 means it was never set, so callers converting amounts with it
	 * must handle 0.
	 */
	private float ptbRatio; // 1元可兑换的平台币数量
	private float gmbRatio; // ger: 1元可兑换的gmb数量
	private float discount; // 折扣
	private GmVersionBean versionInfo;
	/**
	 * As a TreeMap, iteration follows sorted key order rather than insertion order. Each value is
	 * a string-to-string map, and the whole map is null until set.
	 */
	private TreeMap<String, HashMap<String , String>> payWayMap; // 支付方式
	/**
	 * The getter returns the stored list itself, so changes made by callers are visible in this
	 * object.
	 */
	private ArrayList<CardBean> cards; // 卡对象
	private String serviceQq; // 客服QQ

	public PayConfig() {
		super();
		this.ptbRatio = 0;
		this.gmbRatio = 0;
		this.discount = 0;
	}

	public boolean isAdCallbackEnabled() {
		return adCallbackEnabled;
	}

	public void setAdCallbackEnabled(boolean adCallbackEnabled) {
		this.adCallbackEnabled = adCallbackEnabled;
	}

	public String getPtbBalance() {
		return ptbBalance;
	}

	public void setPtbBalance(String ptbBalance) {
		this.ptbBalance = ptbBalance;
	}

	public float getPtbRatio() {
		return ptbRatio;
	}

	public void setPtbRatio(float ptbRatio) {
		this.ptbRatio = ptbRatio;
	}



	public String getGmbBalance() {
		return gmbBalance;
	}

	public void setGmbBalance(String gmbBalance) {
		this.gmbBalance = gmbBalance;
	}

	public float getGmbRatio() {
		return gmbRatio;
	}

	public void setGmbRatio(float gmbRatio) {
		this.gmbRatio = gmbRatio;
	}

	public float getDiscount() {
		return discount;
	}

	public void setDiscount(float discount) {
		this.discount = discount;
	}

	public GmVersionBean getVersionInfo() {
		return versionInfo;
	}

	public void setVersionInfo(GmVersionBean versionInfo) {
		this.versionInfo = versionInfo;
	}

	public TreeMap<String, HashMap<String, String>> getPayWayMap() {
		return payWayMap;
	}

	public void setPayWayMap(TreeMap<String, HashMap<String, String>> payWayMap) {
		this.payWayMap = payWayMap;
	}

	public ArrayList<CardBean> getCards() {
		return cards;
	}

	public void setCards(ArrayList<CardBean> cards) {
		this.cards = cards;
	}

	public String getServiceQq() {
		return serviceQq;
	}

	public void setServiceQq(String serviceQq) {
		this.serviceQq = serviceQq;
	}
}
