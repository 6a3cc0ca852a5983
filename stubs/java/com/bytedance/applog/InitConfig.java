/* Stand-in for the Toutiao (ByteDance AppLog) SDK's start configuration; only the members TouTiaoUtil calls. */
package com.bytedance.applog;

public class InitConfig {
    final String appId;
    final String channel;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
        System.out.println("toutiao InitConfig appId=" + appId + " channel=" + channel);
    }

    public void setUriConfig(int uriConfig) {
        System.out.println("toutiao InitConfig.setUriConfig " + uriConfig);
    }

    public void setEnablePlay(boolean enablePlay) {
        System.out.println("toutiao InitConfig.setEnablePlay " + enablePlay);
    }
}
