/*
 * Stand-in server routes for the SDK core (see StandInServer): init.php (encrypted channel, new HUOSHUID
 * session), heartbeat.php and addclientlog.php (form channel), and the captcha image GET
 * (/index.php/Web/Register/verify, which opens its own HUOSHUID session holding the code). Requests on the
 * encrypted channel are decoded and their signature (az) and api token (y) checked with the SDK's own
 * Encrypt and DataSafeUtil; answers are computed from the request and the state below, which tests and the
 * start command's settings (StandInServer.SETTINGS) may change; reset() restores it. decodeSigned and encoded
 * are shared with the other areas' encrypted routes.
 */
package standin;

import com.game.sdk.utils.DataSafeUtil;
import com.game.sdk.utils.Encrypt;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

public final class CoreRoutes {
    /** The SDK app key (manifest meta-data DJ_APPKEY): signs every encrypted request. */
    public static volatile String appKey = "standinappkey";
    /** When set, init answers code 0 with this message. */
    public static volatile String initFailMessage;
    /** init.php drops the connection: the client's request fails with an exception. */
    public static volatile boolean initDropsConnection;
    /** Requests to this path get a 200 answer cut off mid-way ({"code":1,"msg":"), not the whole JSON. null: none. */
    public static volatile String truncatedAt;
    /** Newest client version; a client below it is asked to update. null: no update. */
    public static volatile String latestVersion;
    /** A client below this version must update (force). null: never forced. */
    public static volatile String minVersion;
    public static volatile int heartbeatCycle = 60;
    public static volatile int openRegisterOne = 1;
    public static volatile int openPicCaptcha = 0;
    public static volatile int picCaptchaVendor = 1;
    public static volatile boolean canDevMode = false;
    /** Attribution app ids handed out by init; 0 = none. */
    public static volatile int toutiaoAppId = 0;
    public static volatile int kuaishouAppId = 0;
    public static volatile int baiduAppId = 0;
    public static final AtomicInteger INIT_REQUESTS = new AtomicInteger();
    public static final AtomicInteger HEARTBEATS = new AtomicInteger();
    /** Decoded client log messages, in arrival order. */
    public static final List<String> CLIENT_LOGS = new CopyOnWriteArrayList<>();
    /** Captcha session (HUOSHUID of the verify image) -> the code drawn on it. */
    public static final Map<String, String> CAPTCHAS = new ConcurrentHashMap<>();

    /** Keys of the signed string, in ParamJson.getParamsString order. */
    private static final String[] SIGNED_KEYS = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m",
            "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z", "ab", "ac", "c4", "c5", "c6", "xx", "k0"};
    private static final Random RANDOM = new Random();

    private CoreRoutes() {
    }

    public static synchronized void reset() {
        appKey = "standinappkey";
        initFailMessage = null;
        initDropsConnection = false;
        truncatedAt = null;
        latestVersion = null;
        minVersion = null;
        heartbeatCycle = 60;
        openRegisterOne = 1;
        openPicCaptcha = 0;
        picCaptchaVendor = 1;
        canDevMode = false;
        toutiaoAppId = 0;
        kuaishouAppId = 0;
        baiduAppId = 0;
        INIT_REQUESTS.set(0);
        HEARTBEATS.set(0);
        CLIENT_LOGS.clear();
        CAPTCHAS.clear();
    }

    static void register() {
        StandInServer.route("/sdk/init.php", CoreRoutes::init);
        StandInServer.route("/sdk/heartbeat.php", CoreRoutes::heartbeat);
        StandInServer.route("/sdk/addclientlog.php", CoreRoutes::addClientLog);
        StandInServer.route("/index.php/Web/Register/verify", CoreRoutes::verifyImage);
    }

    // ------------------------------------------------------------ shared by the encrypted routes

    /**
     * Decodes an encrypted-channel request and checks it: key version w, api token y (for this action and
     * the app key), signature az over the signed keys. Returns the request JSON, or null if any check fails.
     */
    public static JSONObject decodeSigned(StandInServer.Req req, String action) throws Exception {
        JSONObject json = new JSONObject(Encrypt.readNetStream(new ByteArrayInputStream(req.body), true, true));
        if (!String.valueOf(DataSafeUtil.code).equals(json.optString("w"))) {
            return null;
        }
        String token = json.optString("y");
        int cut = token.indexOf('_');
        if (cut <= 0 || !token.equals(DataSafeUtil.getApiToken(action, Long.parseLong(token.substring(0, cut)), appKey))) {
            return null;
        }
        StringBuilder signed = new StringBuilder();
        for (String key : SIGNED_KEYS) {
            signed.append(signed.length() == 0 ? "" : "&").append(key).append('=').append(json.has(key) ? json.optString(key) : "null"); // a null field is left out of the JSON but signed as "null"
        }
        return DataSafeUtil.getIdentifyKey(signed.toString(), appKey).equals(json.optString("az")) ? json : null;
    }

    /** An encrypted-channel answer {code, msg, data}. */
    static StandInServer.Reply encoded(int code, String msg, Object data) throws Exception {
        return StandInServer.Reply.bytes("text/plain;charset=UTF-8", Encrypt.computeData(envelope(code, msg, data), true, true));
    }

    static String envelope(int code, String msg, Object data) throws Exception {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("msg", msg);
        json.put("data", data == null ? "" : data);
        return json.toString();
    }

    // ------------------------------------------------------------ routes

    private static StandInServer.Reply init(StandInServer.Req req) throws Exception {
        INIT_REQUESTS.incrementAndGet();
        JSONObject request = decodeSigned(req, "init");
        if (request == null) {
            return encoded(0, "签名错误", null);
        }
        if (initDropsConnection) {
            return null;
        }
        if (initFailMessage != null) {
            return encoded(0, initFailMessage, null);
        }
        JSONObject data = new JSONObject();
        data.put("heartbeat_cycle", heartbeatCycle);
        data.put("open_register_one", openRegisterOne);
        data.put("open_pic_captcha", openPicCaptcha);
        data.put("pic_captcha_vendor", picCaptchaVendor);
        data.put("version_check", versionCheck(request.optString("ab")));
        data.put("can_dev_mode", canDevMode);
        data.put("anticheat", new JSONObject());
        data.put("debug", "");
        data.put("announce", "");
        if (toutiaoAppId > 0) {
            data.put("toutiao_appinfo", appInfo(toutiaoAppId, request.optString("e")));
        }
        if (kuaishouAppId > 0) {
            data.put("kuaishou_appinfo", appInfo(kuaishouAppId, request.optString("e")));
        }
        if (baiduAppId > 0) {
            data.put("baidu_appinfo", appInfo(baiduAppId, request.optString("e")));
        }
        String session = UUID.randomUUID().toString().replace("-", "");
        return encoded(1, "初始化成功", data).header("Set-Cookie", "HUOSHUID=" + session + "; path=/");
    }

    /**
     * Form channel. A request that carries a user token on a session the server no longer knows gets -240
     * (log in again).
     */
    private static StandInServer.Reply heartbeat(StandInServer.Req req) throws Exception {
        HEARTBEATS.incrementAndGet();
        if (!appKey.equals(req.param("a"))) {
            return StandInServer.Reply.json(envelope(0, "应用不存在", null));
        }
        String token = req.param("x");
        boolean hasToken = token != null && !token.isEmpty() && !"null".equals(token);
        if (hasToken && req.memberId() == null) {
            return StandInServer.Reply.json(envelope(-240, "登录已过期，请重新登录", null));
        }
        JSONObject data = new JSONObject();
        data.put("version_check", versionCheck(req.param("ab")));
        return StandInServer.Reply.json(envelope(1, "", data));
    }

    /** msg is base64 text, URL-encoded. */
    private static StandInServer.Reply addClientLog(StandInServer.Req req) throws Exception {
        String msg = URLDecoder.decode(req.param("msg") == null ? "" : req.param("msg"), "UTF-8");
        CLIENT_LOGS.add(new String(Base64.getMimeDecoder().decode(msg), StandardCharsets.UTF_8));
        return StandInServer.Reply.json(envelope(1, "ok", null));
    }

    /** A 4-digit captcha drawn as a PNG; its session cookie keys the code for checkVerify. */
    private static StandInServer.Reply verifyImage(StandInServer.Req req) throws Exception {
        String code = String.format("%04d", RANDOM.nextInt(10000));
        String session = UUID.randomUUID().toString().replace("-", "");
        CAPTCHAS.put(session, code);
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xFFF8E1));
        g.fillRect(0, 0, 100, 40);
        g.setColor(new Color(0x1A237E));
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 24));
        g.drawString(code, 18, 29);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return StandInServer.Reply.bytes("image/png", png.toByteArray()).header("Set-Cookie", "HUOSHUID=" + session + "; path=/");
    }

    // ------------------------------------------------------------ helpers

    /** {need_update, force, version, desc, url} for a client at clientVersion. */
    private static JSONObject versionCheck(String clientVersion) throws Exception {
        JSONObject check = new JSONObject();
        boolean need = latestVersion != null && compare(clientVersion, latestVersion) < 0;
        check.put("need_update", need ? 1 : 0);
        check.put("force", need && minVersion != null && compare(clientVersion, minVersion) < 0 ? 1 : 0);
        check.put("version", need ? latestVersion : clientVersion);
        check.put("desc", need ? "新版本 " + latestVersion + " 已发布" : "");
        check.put("url", need ? "http://res.example/apk/game-" + latestVersion + ".apk" : "");
        return check;
    }

    private static JSONObject appInfo(int appId, String channel) throws Exception {
        JSONObject info = new JSONObject();
        info.put("appid", appId);
        info.put("appname", "standin-" + appId);
        info.put("channel", channel);
        return info;
    }

    /** Compares dotted versions number by number; a missing or non-numeric part counts as 0. */
    static int compare(String a, String b) {
        String[] x = (a == null ? "" : a.trim()).split("\\.");
        String[] y = (b == null ? "" : b.trim()).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i]) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
