/*
 * Image loading progress; loadFinish gets null when loading failed.
 */
package com.game.sdk.callback;

import android.graphics.Bitmap;

/**
 * 图片加载回调，加载失败时 bitmap 为 null。
 */
public interface ImageLoadCallback {

    void loadStart();

    void loadFinish(Bitmap bitmap);
}
