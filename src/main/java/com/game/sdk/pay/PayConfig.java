package com.game.sdk.pay;

import com.game.sdk.bean.CardBean;
import com.game.sdk.bean.GmVersionBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

/*支付配置 交易限额*/
public class PayConfig {
	private String userToken;
	private boolean enabled;
	private String channelCode;
	private float minAmount; // 单笔最小金额
	private float maxAmount; // 单笔最大金额
	private float discount; // 折扣
	private GmVersionBean versionInfo;
	private TreeMap<String, HashMap<String , String>> payWayMap; // 支付方式
	private ArrayList<CardBean> cards; // 卡对象
	private String notice; // 支付提示信息

	public PayConfig() {
		super();
		this.minAmount = 0;
		this.maxAmount = 0;
		this.discount = 0;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public float getMinAmount() {
		return minAmount;
	}

	public void setMinAmount(float minAmount) {
		this.minAmount = minAmount;
	}



	public String getChannelCode() {
		return channelCode;
	}

	public void setChannelCode(String channelCode) {
		this.channelCode = channelCode;
	}

	public float getMaxAmount() {
		return maxAmount;
	}

	public void setMaxAmount(float maxAmount) {
		this.maxAmount = maxAmount;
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

	public String getPtbBalance() {
		return userToken; // ptb_remain
	}

	public float getPtbRatio() {
		return minAmount; // per: 1元可兑换的平台币数量
	}

	public String getServiceQq() {
		return notice; // contact.qq
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}
}
