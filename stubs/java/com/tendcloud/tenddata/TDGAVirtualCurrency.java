/* Stand-in for TalkingData game analytics' virtual currency (com.tendcloud.tenddata.TDGAVirtualCurrency): prints one line per call. */
package com.tendcloud.tenddata;

public class TDGAVirtualCurrency {

    public static void onChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType,
                                       double virtualCurrencyAmount, String paymentType) {
        System.out.println("talkingdata: onChargeRequest " + orderId + " " + iapId + " " + currencyAmount + " "
                + currencyType + " " + virtualCurrencyAmount + " " + paymentType);
    }

    public static void onChargeSuccess(String orderId) {
        System.out.println("talkingdata: onChargeSuccess " + orderId);
    }

    public static void onReward(double currencyAmount, String reason) {
        System.out.println("talkingdata: onReward " + currencyAmount + " " + reason);
    }
}
