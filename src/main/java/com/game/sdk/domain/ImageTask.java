/*
 * Loads a bitmap from a URL on a background thread, reporting start and finish to an
 * ImageLoadCallback, and rewrites image URLs into sized thumbnail URLs. The constructor is
 * private, so loadImage is the only way to start a task. The task runs onPreExecute (loadStart),
 * then doInBackground (fetch through NetDataSource and decode), then onPostExecute, which passes
 * the bitmap, or null on any failure, to loadFinish. getThumbnailPath is a pure string helper that
 * shares no state with the task.
 */
package com.game.sdk.domain;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.callback.ImageLoadCallback;
import com.game.sdk.domain.base.NetDataSource;
import com.game.sdk.ui.base.BaseActivity;
import com.game.sdk.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;

public class ImageTask extends AsyncTask<String, Void, Bitmap> {

    /**
     * Held weakly so a queued or running task does not keep a closed activity alive; it may be
     * null by the time doInBackground runs.
     */
    private WeakReference<Context> contextRef = null;
    private String url;
    private ImageLoadCallback listener;

    private ImageTask(Context context, String url,
                     ImageLoadCallback listener) {
        this.contextRef = new WeakReference<>(context);
        this.url = url;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.loadStart();
        }
    }

    protected Bitmap doInBackground(String... urls) {
        // The urls varargs are ignored and the URL always comes from the field. A finishing or
        // destroyed BaseActivity skips the download, so loadFinish receives null.
        Context context = contextRef.get();
        if (context != null && context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                Logger.msg(activity.getLocalClassName() + "activity没了");
                return null;
            }
        }
        Bitmap bitmap = null;
        InputStream is = null;
        try {
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            is = NetDataSource.getInstance(context).get(url);
            if (is != null) {
                bitmap = BitmapFactory.decodeStream(is);
            }
        } catch (IllegalStateException e) {
            Log.e("catch", "err: ", e);
        } catch (Exception e) {
            Log.e("catch", "err: ", e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e("catch", "err: ", e);
                }
            }
        }
        return bitmap;
    }

    protected void onPostExecute(Bitmap result) {
        deliverBitmap(result);
    }

    /**
     * loadFinish is called even when result is null, so every listener must handle a missing
     * bitmap.
     */
    protected void deliverBitmap(Bitmap result) {
        super.onPostExecute(result);
        // 回调
        if (listener != null) {
            listener.loadFinish(result);
        }
    }

    /**
     * 异步加载图片
     *
     * @param context 上下文
     * @param url     链接
     * @param callback 回调
     */
    public static void loadImage(Context context, String url,
                                 ImageLoadCallback callback) {
        // Each call builds a new cached thread pool, so tasks do not queue behind AsyncTask's
        // default serial executor.
        new ImageTask(context, url, callback).executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * 获取缩略图url
     *
     * @param url    图片地址
     * @param width  宽
     * @param height 高
     * @return url
     */
    public static String getThumbnailPath(String url, int width, int height) {
        // Inserts or replaces a _WIDTHxHEIGHT marker before the extension, keeps any query string
        // and drops any fragment. An empty or null url yields an empty string.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String filter = "";
        if (url.indexOf("?") > 0) {
            filter = url.substring(url.indexOf("?"));
            url = url.substring(0, url.indexOf("?"));
        }
        if (url.indexOf("#") > 0) {
            url = url.substring(0, url.indexOf("#"));
        }
        int idxM = url.lastIndexOf("_");
        // Searches backwards from the last dot, so only an x before the extension counts. Example:
        // "a_100x200.jpg?v=1" gives idxM 1 and idxX 5, and for 60 by 40 the first branch returns
        // "a_60x40.jpg?v=1".
        int idxX = url.lastIndexOf("x", url.lastIndexOf("."));
        String suffix = url.substring(url.lastIndexOf("."));
        if (idxX > 0 && idxM > 0 && idxX > idxM) {
            Log.i("缩略图1", url.substring(0, idxM) + "_" + width + "x" + height
                    + suffix + filter);
            return url.substring(0, idxM) + "_" + width + "x" + height + suffix
                    + filter;
        } else {
            Log.i("缩略图2", url.substring(0, url.lastIndexOf("."))
                    + "_" + width + "x" + height + suffix
                    + filter);
            // Used when no marker follows the last underscore, e.g. "pic.png" at 60 by 40 becomes
            // "pic_60x40.png".
            return url.substring(0, url.lastIndexOf(".")) + "_" + width + "x"
                    + height + suffix + filter;
        }
    }
}
