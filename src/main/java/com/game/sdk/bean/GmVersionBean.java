/*
 * Keeps the gmversion object exactly as it was received.
 */
package com.game.sdk.bean;

import org.json.JSONObject;

/**
 * info.php 的 gmversion 信息, 原样保存
 */
public class GmVersionBean {
	private JSONObject json;

	public GmVersionBean(JSONObject json) {
		this.json = json;
	}
}
