/*
 * Shows a non-cancelable version prompt when the Version has needUpdate set, on the given Activity
 * or else on the game Activity. show returns whether a prompt appeared, and its onSkip Runnable
 * lets a caller continue after an optional update is skipped or its download is opened. Showing a
 * prompt sets YTAppService.heartbeatPaused, and a second prompt on the same Activity is refused
 * while one is already shown. One instance is shared; it holds the latest context and the last
 * dialog built.
 */
package com.game.sdk.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.game.sdk.YTAppService;
import com.game.sdk.YTSDKManager;
import com.game.sdk.bean.Version;
import com.game.sdk.utils.Logger;
import com.game.sdk.utils.MResource;

/**
 * 版本更新提示（layout dialog_version_layout）。心跳与初始化都用它。
 * 显示后暂停心跳的更新提示（YTAppService.heartbeatPaused），不再重复弹出。
 * 强制更新没有“以后再说”，对话框不能关闭。
 */
public class UpdateDialog {

    private static UpdateDialog instance;
    private Context context;
    private Dialog dialog;

    private UpdateDialog(Context context) {
        this.context = context;
    }

    public static synchronized UpdateDialog getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateDialog(context);
        }
        // The newest context replaces the older one and is used by show when it is an Activity.
        instance.context = context;
        return instance;
    }

    /** 心跳（tag "heat"）发现新版本时调用；在游戏界面上显示 */
    public boolean showUpdate(Version version, String tag) {
        // With a null onSkip, the skip and download buttons only close an optional prompt.
        return show(version, tag, null);
    }

    /**
     * @param onSkip 用户选了“以后再说”后执行（初始化用它继续）
     * @return 是否显示了对话框
     */
    boolean show(final Version version, String tag, final Runnable onSkip) {
        if (version == null || !version.needUpdate) {
            return false;
        }
        // A context that is not an Activity, such as the application context, falls back to the
        // game Activity.
        final Activity activity = context instanceof Activity ? (Activity) context : YTSDKManager.getGameContext();
        // 同一界面上已经在提示就不重复弹
        if (activity == null || activity.isFinishing()
                || (dialog != null && dialog.isShowing() && dialog.getOwnerActivity() == activity)) {
            return false;
        }
        Logger.msg("版本更新提示 " + tag + " " + version.version);
        // Set before the dialog is built; nothing in this class sets it back to false.
        YTAppService.heartbeatPaused = true;

        dialog = new Dialog(activity, MResource.getIdByName(activity, "style", "customDialog"));
        dialog.setContentView(MResource.getIdByName(activity, "layout", "dialog_version_layout"));
        dialog.setOwnerActivity(activity);
        // The back key cannot close the prompt; for a forced update the hidden skip button leaves
        // confirm as the only control.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(MResource.getIdByName(activity, "", "version_nb")))
                .setText(activity.getString(MResource.getIdByName(activity, "string", "core_update_version"), version.version));
        ((TextView) dialog.findViewById(MResource.getIdByName(activity, "", "version_des"))).setText(version.desc);

        View later = dialog.findViewById(MResource.getIdByName(activity, "", "cacel"));
        later.setVisibility(version.force ? View.GONE : View.VISIBLE);
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onSkip != null) {
                    onSkip.run();
                }
            }
        });
        dialog.findViewById(MResource.getIdByName(activity, "", "confirm")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDownload(activity, version.url);
                // For a forced update the prompt stays open after the download is opened and
                // onSkip never runs, so a pending initialisation is not completed.
                if (!version.force) {
                    dialog.dismiss();
                    if (onSkip != null) {
                        onSkip.run();
                    }
                }
            }
        });
        dialog.show();
        return true;
    }

    /** 交给浏览器下载安装包 */
    private static void openDownload(Activity activity, String url) {
        // An empty url opens nothing, but an optional prompt still closes and runs onSkip.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Logger.msg("无法打开下载地址 " + url);
        }
    }
}
