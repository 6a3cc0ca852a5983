/*
 * Stand-in for the Shumei slide-captcha view; prints one line per call it gets. A plain text view showing the
 * option's tip: tapping it passes the captcha and hands a made-up request id (rid) to the listener.
 */
package com.ishumei.sdk.captcha;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.UUID;

public class SmCaptchaWebView extends TextView {
    public static final int SMCAPTCHA_SUCCESS = 0;

    private ResultListener listener;
    private String rid;

    public SmCaptchaWebView(Context context) {
        super(context);
    }

    public int initWithOption(SmOption option, ResultListener resultListener) {
        System.out.println("shumei initWithOption organization=" + option.organization + " appId=" + option.appId
                + " mode=" + option.mode + " channel=" + option.channel + " deviceId=" + option.deviceId);
        listener = resultListener;
        rid = UUID.randomUUID().toString();
        setText(option.tipMessage);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("shumei pass rid=" + rid);
                if (listener != null) {
                    listener.onSuccess(rid, true);
                }
            }
        });
        resultListener.onReady();
        return SMCAPTCHA_SUCCESS;
    }

    public void reloadCaptcha() {
        rid = UUID.randomUUID().toString();
        System.out.println("shumei reloadCaptcha");
    }

    public void destroy() {
        System.out.println("shumei destroy");
        listener = null;
        setOnClickListener(null);
    }

    /** Captcha options. */
    public static class SmOption {
        String organization;
        String appId;
        String mode;
        String tipMessage;
        String channel;
        String deviceId;

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

        public void setTipMessage(String tipMessage) {
            this.tipMessage = tipMessage;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }
    }

    /** Captcha events. */
    public interface ResultListener {
        void onReady();

        void onError(int code);

        void onSuccess(CharSequence rid, boolean pass);
    }
}
