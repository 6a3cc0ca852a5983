/*
 * Both outcomes deliver the same PayConfig, so callers read cards from it either way.
 */
package com.game.sdk.pay;

/**
 * 代金券列表加载结果, 卡券已放入 PayConfig
 */
public interface CardListCallback {
	void onSuccess(PayConfig payConfig);

	void onFail(PayConfig payConfig);
}
