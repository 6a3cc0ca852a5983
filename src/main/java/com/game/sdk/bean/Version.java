/*
 * Reads version_check; a missing or non-numeric flag counts as 0, so need_update and force are
 * true only when exactly 1, and missing texts become "".
 */
package com.game.sdk.bean;

import org.json.JSONObject;

/**
 * 版本检查结果（init 与心跳应答里的 version_check）：
 * {"need_update":0|1, "force":0|1, "version":"1.2.0", "desc":"...", "url":"安装包地址"}。
 * 没有 version_check 时传 null，得到“无需更新”。
 */
public class Version {
    public boolean needUpdate;
    public boolean force;
    public String version = "";
    public String desc = "";
    public String url = "";

    public Version(JSONObject json) {
        if (json == null) {
            return;
        }
        needUpdate = json.optInt("need_update") == 1;
        force = json.optInt("force") == 1;
        version = json.optString("version");
        desc = json.optString("desc");
        url = json.optString("url");
    }
}
