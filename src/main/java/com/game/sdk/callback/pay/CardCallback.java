/*
 * Delivers the voucher list for the payment screen, or an error message.
 */
package com.game.sdk.callback.pay;

import com.game.sdk.bean.CardBean;

import java.util.ArrayList;

/**
 * 支付界面的代金券列表回调
 */
public interface CardCallback {
	void onCardList(ArrayList<CardBean> cards);

	void onError(String msg);
}
