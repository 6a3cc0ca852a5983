/*
 * Rounds money to cents via its decimal text; for example 0.125f gives 0.13 and 9.999999f gives
 * 10.0.
 */
package com.game.sdk.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class CommonUtil {

    /**
     * 金额保留两位小数(四舍五入)。按 float 的十进制写法取整，减法留下的 0.0000x 误差不会进位。
     */
    public static float calaulateProfit(float money) {
        return new BigDecimal(Float.toString(money)).setScale(2, RoundingMode.HALF_UP).floatValue();
    }
}
