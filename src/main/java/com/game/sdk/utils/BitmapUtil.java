/*
 * Single helper that wraps a Bitmap as a drawable using the context's Resources.
 */
package com.game.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class BitmapUtil {

    /**
     * Bitmap 转成按屏幕密度显示的 BitmapDrawable，bitmap 为 null 时返回 null。
     */
    public static BitmapDrawable bitmapTOdrawab(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // Passing Resources sets the drawable's density from the display instead of the default.
        return new BitmapDrawable(context.getResources(), bitmap);
    }
}
