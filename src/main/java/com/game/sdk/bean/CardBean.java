/*
 * Holds one voucher parsed from a JSON object; type decides whether money is an amount or a ratio,
 * and threshold is the minimum order size.
 */
package com.game.sdk.bean;

import org.json.JSONObject;

/**
 * 代金券
 * type "1" 充值券, "3" 折扣券 (money 为折后仍需支付的比例, 如 0.85), 其他为抵用券
 */
public class CardBean {
	private String id = "";
	private String type = "";
	private String desc = "";
	private String end_time = "";
	private float money; // 金额 或 折扣比例
	private float threshold; // 满多少元可用, 0 为无金额限制

	public CardBean() {
	}

	/**
	 * A null object leaves the defaults: empty strings, with money and threshold at 0.
	 */
	public CardBean(JSONObject obj) {
		if (obj == null) {
			return;
		}
		id = obj.optString("id");
		type = obj.optString("type");
		desc = obj.optString("desc");
		end_time = obj.optString("end_time");
		// optDouble gives 0 when the key is missing or not a number, so a voucher with a broken
		// money value reads as 0.
		money = (float) obj.optDouble("money", 0);
		threshold = (float) obj.optDouble("threshold", 0);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getEnd_time() {
		return end_time;
	}

	public float getMoney() {
		return money;
	}

	public float getThreshold() {
		return threshold;
	}
}
