/*
 * Delivers either the loaded PayConfig or an error message string.
 */
package com.game.sdk.pay;

/**
 * 支付配置(info.php)加载结果
 */
public interface PayInfoCallback {
	void onPayConfig(PayConfig payConfig);

	void onError(String msg);
}
