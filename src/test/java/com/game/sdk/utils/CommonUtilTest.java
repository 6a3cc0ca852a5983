package com.game.sdk.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CommonUtilTest {

    /** Money shown and sent for pay: two decimals, half up, float subtraction noise neither rounds up nor down. */
    @Test
    public void calaulateProfitRoundsMoneyToCents() {
        assertEquals(0.01f, CommonUtil.calaulateProfit(10.0f - 9.99f), 0f);
        assertEquals(1.01f, CommonUtil.calaulateProfit(1.005f), 0f);
        assertEquals(0.13f, CommonUtil.calaulateProfit(0.125f), 0f);
        assertEquals(19.99f, CommonUtil.calaulateProfit(19.994f), 0f);
        assertEquals(6.0f, CommonUtil.calaulateProfit(6f), 0f);
    }
}
