/* Stand-in for TalkingData game analytics' items (com.tendcloud.tenddata.TDGAItem): prints one line per call. */
package com.tendcloud.tenddata;

public class TDGAItem {

    public static void onPurchase(String item, int number, double priceInVirtualCurrency) {
        System.out.println("talkingdata: item onPurchase " + item + " x" + number + " price " + priceInVirtualCurrency);
    }

    public static void onUse(String item, int number) {
        System.out.println("talkingdata: item onUse " + item + " x" + number);
    }
}
