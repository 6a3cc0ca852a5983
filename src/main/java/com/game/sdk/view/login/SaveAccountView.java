/*
 * Shows the newly registered account and password, which fillAccount supplies. Close requests user
 * info in "register" mode straight away. Save first asks for write-storage permission, then on a
 * background thread renders a separate layout with the credentials into a bitmap. It writes the
 * bitmap as a JPEG under an external directory, adds it to the media store, and finally makes the
 * same user-info request, showing the directory path as a toast when saving worked. Every failure
 * after permission is granted still reaches that request, with no toast.
 */
package com.game.sdk.view.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.game.sdk.YTAppService;
import com.game.sdk.bean.CallbackMessage;
import com.game.sdk.bean.UserInfo;
import com.game.sdk.callback.PermissionCallback;
import com.game.sdk.callback.login.LoginNetCallBack;
import com.game.sdk.login.CheckIdListener;
import com.game.sdk.login.LoginUtil;
import com.game.sdk.utils.FilesUtil;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.MResource;
import com.game.sdk.utils.PermissionUtils;
import com.game.sdk.view.dialog.LoadingDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 注册成功保存账号密码弹窗
 */
public class SaveAccountView implements View.OnClickListener, CheckIdListener {

    private View rootView;
    private Activity activity;

    private TextView usernameView;
    private TextView passwordView;
    private Button saveButton;
    private LinearLayout closeLayout;
    private CheckIdListener listener;
    private LoginPageManager loginPage;
    private UserInfo userInfo;

    SaveAccountView(Activity activity, View rootView, LoginPageManager loginPage, CheckIdListener listener) {
        this.rootView = rootView;
        this.activity = activity;
        this.loginPage = loginPage;
        this.listener = listener;
        initViews();
    }

    /**
     * A null argument is ignored and keeps the values shown before.
     */
    void fillAccount(UserInfo ui) {
        if (ui == null) return;
        userInfo = ui;
        usernameView.setText(ui.getUsername());
        passwordView.setText(ui.getPassword());
    }

    private void initViews() {
        usernameView = rootView.findViewById(MResource.getIdByName(activity, "", "fast_sucess_tv_username"));
        passwordView = rootView.findViewById(MResource.getIdByName(activity, "", "fast_sucess_tv_password"));
        closeLayout = rootView.findViewById(MResource.getIdByName(activity, "", "ll_close_save"));
        saveButton = rootView.findViewById(MResource.getIdByName(activity, "", "save_account_img"));
        saveButton.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Closing skips the image and goes straight to the user-info request.
        if (v.getId() == closeLayout.getId()) {
            LoginNetCallBack cb = new LoginNetCallBack(activity, loginPage);
            LoginUtil.requestUserInfo(activity, cb, "register");

        }
        if (v.getId() == saveButton.getId()) {//保存图片，动态申请写手机权限
            // saveAccount(true) runs only from hasPermission; if it is never called, this click
            // does nothing more.
            PermissionUtils.requestPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionCallback() {
                @Override
                public void hasPermission() {
                    saveAccount(true);
                }
            });
        }
    }

    /**
     * With false no image is made and only the user-info request runs; with true the credentials
     * are read back from the shown text views, trimmed.
     */
    public void saveAccount(boolean isSave) {
        //保存图片，后生成一个新账号并登录，或者不保存图片，也直接生成一个新账号并登录
        if (isSave) {
            createAccountImage(usernameView.getText().toString().trim(), passwordView.getText().toString().trim(), activity);
        } else {
            showToastAndRegister("");
        }
    }

    /**
     * Called from the worker thread, so it posts to the UI thread; empty text means no toast,
     * which every failure path uses, and each call builds a new LoginNetCallBack.
     */
    private void showToastAndRegister(final String toastText) {
        if (activity == null) {
            Logger.msg("一键注册完成，aActivity上下文路径为null");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(toastText))
                    Toast.makeText(activity, toastText, Toast.LENGTH_SHORT).show();
                LoginNetCallBack cb = new LoginNetCallBack(activity, loginPage);
                LoginUtil.requestUserInfo(activity, cb, "register");
            }
        });
    }

    /**
     * The loading dialog is shown on the calling thread; inflating, drawing and file writing run
     * on a new thread so the caller returns at once.
     */
    private void createAccountImage(final String userName, final String pwd, final Context context) {
        // 加载ProgressDialog
        LoadingDialog.show(context, "");
        // 异步保存账号图片
        new Thread(new Runnable() {
            public void run() {
                try {
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    if (inflater == null) {
                        showToastAndRegister("");
                        return;
                    }
                    // Inflated with no parent, so the view is never on screen; it is only measured
                    // and drawn into a bitmap.
                    View drawShareView = inflater.inflate(MResource.getIdByName(context, "layout", "sdk_user_save_to_album"), null);
                    if (drawShareView == null) {
                        showToastAndRegister("");
                        return;
                    }

                    ImageView bg = drawShareView.findViewById(MResource.getIdByName(context, "", "login_album_img"));
                    if (YTAppService.sdkInitialized) {
                        bg.setImageResource(MResource.getIdByName(context, "drawable", "bg_dj_no_element"));
                    }
                    TextView usernameText = drawShareView.findViewById(MResource.getIdByName(context, "", "tv_username"));
                    TextView passwordText = drawShareView.findViewById(MResource.getIdByName(context, "", "tv_password"));
                    usernameText.setText(userName);
                    passwordText.setText(pwd);

                    String fileUrl;
                    // 保存图片到本地，获取文件存放路径
                    Bitmap bitmap = captureView(drawShareView);
                    if (bitmap == null) {
                        showToastAndRegister("");
                        return;
                    }
                    // saveBitmap returns the directory path, or an empty string on failure, which
                    // suppresses the toast.
                    fileUrl = saveBitmap(context, bitmap);
                    // Toast提示保存成功
                    showToastAndRegister(fileUrl);

                } catch (Exception e) {
                    Log.e("err", "catch", e);
                    showToastAndRegister("");
                }
            }
        }).start();
    }

    /**
     * UNSPECIFIED in both directions lets the view take its natural size, e.g. content measuring
     * 600 by 400 gives a 600 by 400 bitmap; any exception returns null, which the caller treats as
     * failure.
     */
    private static Bitmap captureView(View view) {
        try {
            int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(measureSpec, measureSpec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.buildDrawingCache();
            return view.getDrawingCache();
        } catch (Exception e) {
            return null;
        }
    }

    private static String saveBitmap(Context context, Bitmap bitmap) {
        // mkdir creates only the last directory level, so its parent must already exist or an
        // empty string is returned.
        File picturesLocalDir = FilesUtil.getExternalRoot("");
        if (!picturesLocalDir.exists()) {
            if (!picturesLocalDir.mkdir()) {
                Logger.msg("创建文件目录失败");
                return "";
            }
        }

        // Named by the current time in milliseconds, so saves in different milliseconds get
        // different files.
        String picName = System.currentTimeMillis() + ".jpg";
        File f = new File(picturesLocalDir, picName);
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(f);
            // 100 is the highest JPEG quality.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            Log.e("catch", "err: ", e);
            return "";
        } catch (IOException e) {
            Log.e("catch", "err: ", e);
            return "";
        } finally {
            // Closes again when an exception came before the close above; the repeat close after
            // success is caught and ignored.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ignored) {
                }
            }
            System.gc();
        }
        try {
            // Errors while adding to the media store are only logged; the directory path is still
            // returned.
            if (f.exists()) {
                // 通知图库更新
                MediaStore.Images.Media.insertImage(context.getContentResolver(), f.getAbsolutePath(), picName, null);
                //发送广播通知系统图库更新.
                Uri uri = FilesUtil.getFileUri(context, f, "RegisterSuccess");
                if (uri != null) {
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                }
            }
        } catch (FileNotFoundException e) {
            Log.e("catch", "err: ", e);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return picturesLocalDir.getAbsolutePath();
    }

    /**
     * Left empty: this view takes no action on results passed to it.
     */
    @Override
    public void onResult(CallbackMessage msg) {

    }
}
