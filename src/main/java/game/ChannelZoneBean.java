/*
 * Parses one zone object and also splits its dotted gameVersion into three ints, so versions can
 * be compared as numbers.
 */
package game;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One big zone of the channel-info answer (an entry of data.zones).
 */
public class ChannelZoneBean {
    public int bigZoneId = 0;// 大区ID
    public String bigZoneName = "";// 大区名称
    public String gameVersion = "";// 游戏版本，如 1.2.3
    public int gameVersion1 = 0;
    public int gameVersion2 = 0;
    public int gameVersion3 = 0;
    public boolean isFirst = false;// 是否默认大区
    public String clientAssetsUrl = "";// 客户端资源地址

    /**
     * A missing key or a version that is not three numbers throws, which MainActivity reports as a
     * channel parse error.
     */
    public void write(JSONObject json) throws JSONException {
        bigZoneId = json.getInt("bigZoneId");
        bigZoneName = json.getString("bigZoneName");
        gameVersion = json.getString("gameVersion");
        String[] parts = gameVersion.split("\\.");
        gameVersion1 = Integer.parseInt(parts[0]);
        gameVersion2 = Integer.parseInt(parts[1]);
        gameVersion3 = Integer.parseInt(parts[2]);
        isFirst = json.optBoolean("isFirst", false);
        clientAssetsUrl = json.getString("clientAssetsUrl");
    }
}
