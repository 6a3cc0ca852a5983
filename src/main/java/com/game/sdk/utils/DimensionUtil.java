/*
 * Converts dp to pixels by screen density, adding 0.5 to round; for example 10 dp at density 1.5
 * gives 15.
 */
package com.game.sdk.utils;

import android.content.Context;

public class DimensionUtil {

    /**
     * dp 转 px，四舍五入。
     */
    public static int dip2px(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }
}
