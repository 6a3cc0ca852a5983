/*
 * Mutable holder for one payment order: the game's order fields, amounts in yuan, the chosen
 * coupon card and pay way, and server, product and role details. There is no logic, and each
 * getter returns whatever was last set. Numeric fields default to 0 and object fields to null, so
 * a value read before any set is either 0 or null.
 */
package com.game.sdk.pay;

import com.game.sdk.bean.CardBean;

public class PayInfo {
	private String orderNo; // 游戏订单号
	private String productName; // 商品名称
	/**
	 * The amounts are floats, so decimal yuan values are not exact; 0.1f, for example, is stored
	 * as an approximation. Compare or total them with rounding.
	 */
	private float rechargeMoney; // 充值金额
	private String notifyUrl; // 回调地址
	private String extra; // 回传参数
	private String sign; // 签名
	private String callbackMethod; // 回调js方法
	private String returnUrl;

	/**
	 * profit, paymentAmount, rechargeMoney and amount are set independently; nothing here keeps
	 * them consistent with one another.
	 */
	private float profit; // 盈利金额
	private float paymentAmount;
	/**
	 * The selected index is stored as given, with no range check.
	 */
	private int selectedIndex;
	/**
	 * card and cardId are separate fields; setting one never updates the other.
	 */
	private CardBean card;

	private String uid;
	private String payWay;

	private String gameName;

	private float amount; // 订单金额(元)
	private String cardId; // 选中的代金券id
	private float cardMoney; // 代金券抵扣金额
	private float ptbMoney; // 平台币抵扣金额
	/**
	 * ptbCount is a count of platform currency, while ptbMoney is the yuan it offsets. Nothing
	 * here converts between them.
	 */
	private int ptbCount; // 使用的平台币数量

	private String serverId;
	private String productId;
	private String productDesc;
	private String roleName;

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getCallbackMethod() {
		return callbackMethod;
	}

	public void setCallbackMethod(String callbackMethod) {
		this.callbackMethod = callbackMethod;
	}

	public float getRechargeMoney() {
		return rechargeMoney;
	}

	public void setRechargeMoney(float rechargeMoney) {
		this.rechargeMoney = rechargeMoney;
	}

	public String getReturnUrl() {
		return returnUrl;
	}

	public void setReturnUrl(String returnUrl) {
		this.returnUrl = returnUrl;
	}

	public float getPaymentAmount() {
		return paymentAmount;
	}

	public void setPaymentAmount(float paymentAmount) {
		this.paymentAmount = paymentAmount;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public float getProfit() {
		return profit;
	}

	public void setProfit(float profit) {
		this.profit = profit;
	}

	public String getPayWay() {
		return payWay;
	}

	public void setPayWay(String payWay) {
		this.payWay = payWay;
	}

	public CardBean getCard() {
		return card;
	}

	public void setCard(CardBean card) {
		this.card = card;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public String getCardId() {
		return cardId;
	}

	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	public float getCardMoney() {
		return cardMoney;
	}

	public void setCardMoney(float cardMoney) {
		this.cardMoney = cardMoney;
	}

	public float getPtbMoney() {
		return ptbMoney;
	}

	public void setPtbMoney(float ptbMoney) {
		this.ptbMoney = ptbMoney;
	}

	public int getPtbCount() {
		return ptbCount;
	}

	public void setPtbCount(int ptbCount) {
		this.ptbCount = ptbCount;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
}
