/*
 * Parses the "data" object of the channel-info answer into public fields, with one ChannelZoneBean
 * per entry of "zones". The three appClient fields are not touched by write.
 */
package game;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel-info answer's "data": the channel, its review state and its big zones.
 * appClientId, appClientKey and appClientType come from the manifest, set by MainActivity.
 */
public class ChannelBean {
    public String appClientId = "";
    public String appClientKey = "";
    public String appClientType = "";
    public int channelId = 0;// 渠道ID
    public String channelName = "";// 渠道名称
    public String clientVersion = "";// 渠道客户端版本
    public boolean review = false;// 是否审核中
    public String reviewType = "";// 审核类型
    public List<ChannelZoneBean> channelZones = new ArrayList<ChannelZoneBean>();// 大区列表

    /**
     * channelId, channelName, clientVersion and zones are required: getInt, getString and
     * getJSONArray throw JSONException when a key is missing. review and reviewType fall back to
     * false and "".
     */
    public void write(JSONObject data) throws JSONException {
        channelId = data.getInt("channelId");
        channelName = data.getString("channelName");
        clientVersion = data.getString("clientVersion");
        review = data.optBoolean("review", false);
        reviewType = data.optString("reviewType", "");
        // The list is cleared first, so writing a second answer replaces the zones instead of
        // adding to them.
        channelZones.clear();
        JSONArray zones = data.getJSONArray("zones");
        // Zones are added in array order. A zone that fails to parse throws, and the zones before
        // it are already in the list.
        for (int i = 0; i < zones.length(); i++) {
            ChannelZoneBean zone = new ChannelZoneBean();
            zone.write(zones.getJSONObject(i));
            channelZones.add(zone);
        }
    }
}
