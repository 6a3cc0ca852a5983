/*
 * Loads the last-used account on a background thread. doInBackground reads the latest UserInfo
 * from UserDbHelper and overlays the username and password saved in the last-account file.
 * onPostExecute then hands the result to the LoginResultListener on the main thread, and any
 * exception during loading turns the result into null.
 */
package com.game.sdk.login;

import android.Manifest;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.bean.UserInfo;
import com.game.sdk.db.UserDbHelper;
import com.game.sdk.utils.FilesUtil;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.PermissionUtils;

public class AccountLoadTask extends AsyncTask<Void, Void, UserInfo> {

    private Context context;
    private LoginResultListener listener;

    public AccountLoadTask(Context context, LoginResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected UserInfo doInBackground(Void... voids) {
        try {
            // If getLastUserInfo returns null and an account file exists, the setter calls in
            // fillLastAccount throw, and the catch below turns that into a null result.
            UserInfo userInfo = UserDbHelper.getInstance(context).getLastUserInfo(context);
            fillLastAccount(userInfo);
            return userInfo;
        } catch (Exception e) {
            Logger.msg("" + e.getMessage());
            Log.e("catch", "err: ", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(UserInfo userInfo) {
        super.onPostExecute(userInfo);

        if (listener != null) {
            listener.onResult(userInfo);
        }
    }

    /**
     * The internal file is read first. The external copy is read only when the internal one is
     * empty and write-storage permission is granted. The text is split on commas: part 0 is the
     * username and part 1 the password. For example, abc123,pw9999 sets both, while an external
     * file holding only abc123 sets just the username.
     */
    private void fillLastAccount(UserInfo userInfo) {
        String accountStr = FilesUtil.readAccountFile(
                context, FilesUtil.WHERE_INTERNAL
        );

        // 外部存储只记了账号(卸载重装后还在)
        if (TextUtils.isEmpty(accountStr) && PermissionUtils.checkPermissions(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) {
            accountStr = FilesUtil.readAccountFile(
                    context, FilesUtil.WHERE_EXTERNAL
            );
        }

        if (!TextUtils.isEmpty(accountStr)) {
            String[] accountArray = accountStr.split(",");
            if (accountArray.length > 0) {
                userInfo.setLastusername(accountArray[0]);
            }
            if (accountArray.length > 1) {
                userInfo.setLastpassword(accountArray[1]);
            }
        }
    }
}
