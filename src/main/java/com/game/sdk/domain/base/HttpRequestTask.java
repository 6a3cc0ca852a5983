/*
 * Runs one HTTP POST on an AsyncTask background thread and returns the response body as a String,
 * or null on failure. The number of arguments picks the request style. Seven or more arguments
 * send an encrypted or compressed body through NetDataSource.postEncrypted and decode it with
 * Encrypt.readNetStream. Fewer arguments send a form post of RequestParam items through postForm.
 */
package com.game.sdk.domain.base;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.game.sdk.utils.DebugDevUtil;
import com.game.sdk.utils.Encrypt;

import java.io.InputStream;
import java.util.List;

public class HttpRequestTask extends AsyncTask<Object, Void, String> {

    /**
     * Any call with fewer than this many arguments takes the form-post branch, so positions 3 to 6
     * must all be present to get the encrypted path.
     */
    private static final int MIN_ARGS = 7;

    @Override
    protected String doInBackground(Object... args) {
        return requestData(args);
    }

    protected String requestData(Object... args) {
        // When the ROBOLECTRIC system property is set, no network call is made and an empty string
        // is returned instead of null.
        if (System.getProperty("ROBOLECTRIC") != null) {
            return "";
        }
        String response = null;
        // The expected order is Context, URL, String body, then the gzip, encrypt, encoded and
        // read-flag booleans. A wrong type throws ClassCastException, which the catch below logs,
        // and the method returns null.
        if (hasAllArgs(args)) {
            try {
                Context context = (Context) args[0];
                String url = (String) args[1];
                String requestParam = (String) args[2];
                boolean isGzip = (boolean) args[3];
                boolean isEncrypted = (boolean) args[4];
                boolean isEncoded=(boolean) args[5];
                boolean readFlags = (boolean) args[6];
                DebugDevUtil.setDebugData(context,url);
                InputStream inputStream = NetDataSource.getInstance(context).postEncrypted(url, requestParam, isGzip, isEncrypted);
                if (inputStream != null)
                     response = Encrypt.readNetStream(inputStream,isEncoded,readFlags);

            } catch (Exception e) {
                // Any failure, including a null stream or a cast error, leaves response null.
                Log.e("catch", "err: ", e);
            }
        } else {
            try {
                Context context = (Context) args[0];
                String url = (String) args[1];
                // Each element must be a RequestParam; postForm casts every element.
                List requestParam = (List) args[2];
                DebugDevUtil.setDebugData(context,url);
                InputStream inputStream = NetDataSource.getInstance(context).postForm(url, requestParam);
                if (inputStream != null)
                    response = Encrypt.readFromNetStream(inputStream);
            } catch (Exception e) {
                Log.e("catch", "err: ", e);
            }
        }
        return response;
    }

    private boolean hasAllArgs(Object... args) {
        return args.length >= MIN_ARGS;
    }
}
