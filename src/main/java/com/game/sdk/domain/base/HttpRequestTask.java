package com.game.sdk.domain.base;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.game.sdk.utils.DebugDevUtil;
import com.game.sdk.utils.Encrypt;

import java.io.InputStream;
import java.util.List;

public class HttpRequestTask extends AsyncTask<Object, Void, String> {

    private static final int MIN_ARGS = 7;

    @Override
    protected String doInBackground(Object... args) {
        return requestData(args);
    }

    protected String requestData(Object... args) {
        if (System.getProperty("ROBOLECTRIC") != null) {
            return "";
        }
        String stream = null;
        if (hasAllArgs(args)) {
            try {
                Context context = (Context) args[0];
                String url = (String) args[1];
                String requestParam = (String) args[2];
                boolean isGzip = (boolean) args[3];
                boolean isLevel1 = (boolean) args[4];
                boolean isNotAllString=(boolean) args[5];
                boolean isNotFirstSkip = (boolean) args[6];
                DebugDevUtil.setDebugData(context,url);
                InputStream inputStream = NetDataSource.getInstance(context).postEncrypted(url, requestParam, isGzip, isLevel1);
                if (inputStream != null)
                     stream = Encrypt.readNetStream(inputStream,isNotAllString,isNotFirstSkip);

            } catch (Exception e) {
                Log.e("catch", "err: ", e);
            }
        } else {
            try {
                Context context = (Context) args[0];
                String url = (String) args[1];
                List requestParam = (List) args[2];
                if (args.length > 3) {
                    String httpMethod = (String) args[3];
                }
                DebugDevUtil.setDebugData(context,url);
                InputStream inputStream = NetDataSource.getInstance(context).postForm(url, requestParam);
                if (inputStream != null)
                    stream = Encrypt.readFromNetStream(inputStream);
            } catch (Exception e) {
                Log.e("catch", "err: ", e);
            }
        }
        return stream;
    }

    private boolean hasAllArgs(Object... args) {
        return args.length >= MIN_ARGS;
    }
}
