/*
 * Builds a slide captcha web view with a fixed size and configuration, and keeps the latest one in
 * a static field so it can later be reloaded or destroyed. The caller places the returned view in
 * its layout. Only a passed check reaches the AllCallback, carrying the result text. Failures and
 * load errors are only logged, and an init failure shows a toast but the view is still returned.
 */
package com.game.sdk.advertUtils;

import android.app.Activity;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.game.sdk.callback.AllCallback;
import com.game.sdk.domain.base.ResponseUtil;
import com.game.sdk.utils.DimensionUtil;
import com.game.sdk.utils.Logger;
import com.ishumei.sdk.captcha.SmCaptchaWebView;

public class CaptchaUtil {
    private static final String CAPTCHA_TAG = "shumeiCapter";
    /**
     * Holds only the most recent view. A second createCaptchaView replaces the reference without
     * destroying the earlier view, so destroyCaptcha and reloadCaptcha reach only the latest one.
     */
    private static SmCaptchaWebView captchaView;

    public static SmCaptchaWebView createCaptchaView(final Activity activity, final AllCallback callback) {

        captchaView = new SmCaptchaWebView(activity);
        //宽高比300:234
        int dialogWidth = DimensionUtil.dip2px(activity,265);
        // With a width of 530 px, this gives 530 / 300 * 234 = 413.4, cut to 413 px.
        int height = (int)(dialogWidth/300.0 * 234); //按比例求高
        LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(dialogWidth,
                height);
        webViewParams.gravity = Gravity.CENTER; //相对位置
        captchaView.setLayoutParams(webViewParams);

        SmCaptchaWebView.ResultListener resultListener = new SmCaptchaWebView.ResultListener() {

            @Override
            public void onReady() {
                Logger.msg("验证码加载成功  onReady");
            }

            @Override
            public void onError(int eventId) {
                Logger.msg("验证码验证失败 code ： "+eventId);
            }

            @Override
            public void onSuccess(CharSequence result, boolean passed) {
                Logger.msg("onSuccess rid:" + result + " pass:" + passed);
                if (passed) {
                    // The callback is called only when passed is true. A failed attempt never
                    // reaches it, so the caller hears nothing until a later pass.
                    callback.onAllResult(result);
                } else {
                    Logger.msg("验证码验证失败");
                }

            }
        };

        // 构建验证码配置信息

        SmCaptchaWebView.SmOption smOption = new SmCaptchaWebView.SmOption();
        smOption.setOrganization("YOUR_ORGANIZATION"); // 机构认证码(必填)
        smOption.setAppId("default"); // 应用Id
        smOption.setMode("slide");
        smOption.setTipMessage("向右滑动滑块填充拼图");
        smOption.setChannel("qfSdk");
        smOption.setDeviceId(AdvertInitializer.getDeviceId());

        int ret = captchaView.initWithOption(smOption, resultListener);
        if (SmCaptchaWebView.SMCAPTCHA_SUCCESS != ret) {
            // The toast shows the returned code, and the view is still returned below.
            ResponseUtil.showToast(activity, "init failed:" + ret,null);
        }
        return captchaView;
    }

    public static void destroyCaptcha(){
        if (captchaView != null) {
            captchaView.destroy();
            // Clearing the field turns repeated destroy calls and later reloads into no-ops.
            captchaView = null;
        }
    }

    public static void reloadCaptcha(){
        if (captchaView != null) {
            captchaView.reloadCaptcha();
        }
    }
    
}
