/*
 * Stand-in server routes for the game's channel server and resource host (see StandInServer):
 * channel info (/api/channelInfo), the zone-server list (/api/serverInfo), config.json under a zone's
 * clientAssetsUrl + "0.0.0/" and under the manifest's APP_RES_URL (/game/), and index.js for each version
 * and language the answers name. Answers are computed from the query and the state below, which tests
 * and the start command's settings (StandInServer.SETTINGS) may change (e.g. channel = "error"); reset() restores it.
 */
package standin;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class ChannelRoutes {
    /** Channel answer: "ok"; "empty" (no body); "error" (errorCode.code 1); "bad" (a zone version that is not a.b.c). */
    public static volatile String channel = "ok";
    /** Zone-server answer: "ok"; "empty"; "error" (code 1); "bad" (no appServers list). */
    public static volatile String servers = "ok";
    /** config.json: "ok"; "missing" (404); "bad" (no versionRootDirectory). */
    public static volatile String config = "ok";
    /** config.json's versionNumberDirectory. */
    public static volatile boolean versionNumberDirectory = true;
    /** The channel's big zones: bigZoneId, name, game version, isFirst. */
    public static final List<Object[]> ZONES = new ArrayList<>();
    /** Requests served, by path. */
    public static final Map<String, AtomicInteger> HITS = new ConcurrentHashMap<>();
    /** Languages config.json lists: device language-countries -> folder (version.target); the first is the default. */
    private static final String[][] LOCALES = {{"zh-CN,zh-TW,zh-HK", "cn"}, {"en-US,en-GB", "en"}};

    private ChannelRoutes() {
    }

    public static synchronized void reset() {
        channel = "ok";
        servers = "ok";
        config = "ok";
        versionNumberDirectory = true;
        ZONES.clear();
        ZONES.add(new Object[]{1, "一区", "1.0.2", false});
        ZONES.add(new Object[]{2, "二区", "1.1.0", true});
        HITS.clear();
    }

    static void register() {
        reset();
        StandInServer.route("/api/channelInfo", ChannelRoutes::channelInfo);
        StandInServer.route("/api/serverInfo", ChannelRoutes::serverInfo);
        // Old packaging: APP_RES_URL is http://res.example/game/
        StandInServer.route("/game/config.json", ChannelRoutes::configJson);
        assets("/game/", "0.0.0");
    }

    public static int hits(String path) {
        AtomicInteger n = HITS.get(path);
        return n == null ? 0 : n.get();
    }

    private static void hit(StandInServer.Req req) {
        HITS.computeIfAbsent(req.path, k -> new AtomicInteger()).incrementAndGet();
    }

    /** ?channelId=&clientType=&clientVersion=&r= : the channel and its zones, whose assets live under /channel/ID/. */
    private static StandInServer.Reply channelInfo(StandInServer.Req req) {
        hit(req);
        if ("empty".equals(channel)) {
            return StandInServer.Reply.json("");
        }
        if ("error".equals(channel)) {
            return StandInServer.Reply.json("{\"errorCode\":{\"code\":1,\"msg\":\"unknown channel\"}}");
        }
        int channelId = Integer.parseInt(decode(req.param("channelId")));
        String clientVersion = decode(req.param("clientVersion"));
        String base = "/channel/" + channelId + "/";
        StandInServer.route(base + "0.0.0/config.json", ChannelRoutes::configJson);
        StringBuilder zones = new StringBuilder();
        synchronized (ChannelRoutes.class) {
            for (Object[] zone : ZONES) {
                String version = "bad".equals(channel) ? "x" : (String) zone[2];
                zones.append(zones.length() == 0 ? "" : ",")
                        .append("{\"bigZoneId\":").append(zone[0])
                        .append(",\"bigZoneName\":\"").append(zone[1])
                        .append("\",\"gameVersion\":\"").append(version)
                        .append("\",\"isFirst\":").append(zone[3])
                        .append(",\"clientAssetsUrl\":\"http://res.example").append(base).append("\"}");
                assets(base, version);
                assets(base, next(version));
            }
        }
        return StandInServer.Reply.json("{\"errorCode\":{\"code\":0},\"data\":{\"channelId\":" + channelId
                + ",\"channelName\":\"channel-" + channelId + "\",\"clientVersion\":\"" + clientVersion
                + "\",\"review\":false,\"reviewType\":\"clientType-" + decode(req.param("clientType"))
                + "\",\"zones\":[" + zones + "]}}");
    }

    /** ?appid=&regionsId=N : two servers of big zone N, ids N01 (the zone's version) and N02 (the next minor version). */
    private static StandInServer.Reply serverInfo(StandInServer.Req req) {
        hit(req);
        if ("empty".equals(servers)) {
            return StandInServer.Reply.json("");
        }
        if ("error".equals(servers)) {
            return StandInServer.Reply.json("{\"errorCode\":{\"code\":1,\"msg\":\"unknown region\"}}");
        }
        if ("bad".equals(servers)) {
            return StandInServer.Reply.json("{\"errorCode\":{\"code\":0}}");
        }
        int region = Integer.parseInt(decode(req.param("regionsId")));
        String version = "0.0.0";
        synchronized (ChannelRoutes.class) {
            for (Object[] zone : ZONES) {
                if ((Integer) zone[0] == region) {
                    version = (String) zone[2];
                }
            }
        }
        StringBuilder list = new StringBuilder();
        for (int k = 1; k <= 2; k++) {
            String v = k == 1 ? version : next(version);
            list.append(k == 1 ? "" : ",").append("{\"id\":").append(region * 100 + k)
                    .append(",\"name\":\"S").append(region * 100 + k)
                    .append("\",\"data\":{\"version\":\"").append(v).append("\"}}");
        }
        return StandInServer.Reply.json("{\"errorCode\":{\"code\":0},\"appServers\":[" + list + "]}");
    }

    /** config.json: the folder layout and the language entries. */
    private static StandInServer.Reply configJson(StandInServer.Req req) {
        hit(req);
        if ("missing".equals(config)) {
            return StandInServer.Reply.status(404);
        }
        StringBuilder locales = new StringBuilder();
        for (int i = 0; i < LOCALES.length; i++) {
            locales.append(i == 0 ? "" : ",").append("{\"source\":\"").append(LOCALES[i][0]).append("\"")
                    .append(i == 0 ? ",\"default\":true" : "")
                    .append(",\"version\":{\"target\":\"").append(LOCALES[i][1]).append("\"}}");
        }
        return StandInServer.Reply.json("{" + ("bad".equals(config) ? "" : "\"versionRootDirectory\":\"/\",")
                + "\"versionDefaultDirectory\":\"0.0.0\",\"versionNumberDirectory\":" + versionNumberDirectory
                + ",\"locale\":{\"clientVersion\":\"1.0.0\",\"config\":[" + locales + "]}}");
    }

    /** index.js of one version under base, for each language folder. */
    private static void assets(String base, String version) {
        for (String[] locale : LOCALES) {
            final String path = base + version + "/" + locale[1] + "/index.js";
            StandInServer.route(path, req -> {
                hit(req);
                return StandInServer.Reply.bytes("application/javascript;charset=UTF-8",
                        ("// game script " + path + "\nconsole.log(\"game " + version + " " + locale[1] + " r="
                                + req.param("r") + "\");\n").getBytes(StandardCharsets.UTF_8));
            });
        }
    }

    /** "1.2.3" -> "1.3.0"; anything else is returned as it is. */
    private static String next(String version) {
        if (!version.matches("\\d+\\.\\d+\\.\\d+")) {
            return version;
        }
        String[] p = version.split("\\.");
        return p[0] + "." + (Integer.parseInt(p[1]) + 1) + ".0";
    }

    private static String decode(String value) {
        return value == null ? "" : URLDecoder.decode(value, StandardCharsets.UTF_8);
    }
}
