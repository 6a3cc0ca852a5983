/*
 * Stand-in server routes for accounts (see StandInServer): register, login, phone login and register with
 * SMS codes, password reset, logout, user info, real name, notices and the picture-code check. Answers are
 * computed from the small in-memory store below; tests may change it, reset() restores it. A login or
 * register binds the request's HUOSHUID session (StandInServer.SESSIONS) to the member; getUserInfo answers
 * from that session, -240 when it is unknown. SMS codes are issued here and printed on stdout.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class LoginRoutes {

    /** One member. */
    public static final class Account {
        public String id;
        public String username;
        public String password;
        public String mobile = "";
        public String realname = "";
        public String idcard = "";
    }

    /** username -> member. */
    public static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<>();
    /** member id -> current user token. */
    public static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    /** phone -> the last SMS code sent to it. */
    public static final Map<String, String> SMS_CODES = new ConcurrentHashMap<>();
    /** Notices {id, content}, newest last. */
    public static final List<JSONObject> NOTICES = new CopyOnWriteArrayList<>();
    /** "device_id/notice id" marked "don't show again". */
    public static final Set<String> READ = ConcurrentHashMap.newKeySet();
    /** getUserInfo's identity_switch: 0 off, 1 ask after login, 2 forced. */
    public static volatile int identitySwitch = 1;
    public static final AtomicInteger LOGOUTS = new AtomicInteger();

    private static final AtomicInteger NEXT_ID = new AtomicInteger(10000);
    private static final Random RANDOM = new Random();

    private LoginRoutes() {
    }

    public static synchronized void reset() {
        ACCOUNTS.clear();
        TOKENS.clear();
        SMS_CODES.clear();
        READ.clear();
        NOTICES.clear();
        identitySwitch = 1;
        LOGOUTS.set(0);
        try {
            NOTICES.add(new JSONObject().put("id", "1").put("content", "<p>欢迎来到游戏</p>\n<p>祝您游戏愉快</p>"));
        } catch (Exception ignored) {
        }
    }

    static void register() {
        reset();
        StandInServer.route("/sdk/login.php", LoginRoutes::login);
        StandInServer.route("/sdk/registerOne.php", LoginRoutes::registerOne);
        StandInServer.route("/sdk/registerNew.php", LoginRoutes::registerNew);
        StandInServer.route("/sdk/registerMobile.php", LoginRoutes::registerMobile);
        StandInServer.route("/sdk/loginMobile.php", LoginRoutes::loginMobile);
        StandInServer.route("/sdk/logout.php", LoginRoutes::logout);
        StandInServer.route("/index.php/Web/Api/sendSmsCode", LoginRoutes::sendSmsCode);
        StandInServer.route("/index.php/Web/Api/resetPwdByMobile", LoginRoutes::resetPwdByMobile);
        StandInServer.route("/index.php/Web/Api/getUserInfo", LoginRoutes::getUserInfo);
        StandInServer.route("/sdk/user/identity.php", LoginRoutes::identity);
        StandInServer.route("/sdk/game/announcement.php", LoginRoutes::announcement);
        StandInServer.route("/index.php/Api/Announce/markRead", LoginRoutes::markRead);
        StandInServer.route("/index.php/Web/Api/checkVerify", LoginRoutes::checkVerify);
    }

    /** The member bound to the request's HUOSHUID session, or null. */
    public static Account member(StandInServer.Req req) {
        String id = req.memberId();
        if (id == null) {
            return null;
        }
        for (Account account : ACCOUNTS.values()) {
            if (account.id.equals(id)) {
                return account;
            }
        }
        return null;
    }

    // ------------------------------------------------------------ encrypted channel

    private static StandInServer.Reply login(StandInServer.Req req) throws Exception {
        JSONObject r = CoreRoutes.decodeSigned(req, "login");
        if (r == null) {
            return CoreRoutes.encoded(0, "签名错误", null);
        }
        Account account = ACCOUNTS.get(r.optString("b"));
        if (account == null) {
            return CoreRoutes.encoded(0, "账号不存在", null);
        }
        if (!account.password.equals(r.optString("h"))) {
            return CoreRoutes.encoded(0, "密码错误", null);
        }
        return CoreRoutes.encoded(1, "登录成功", bind(req, account));
    }

    private static StandInServer.Reply registerOne(StandInServer.Req req) throws Exception {
        if (CoreRoutes.decodeSigned(req, "registerOne") == null) {
            return CoreRoutes.encoded(0, "签名错误", null);
        }
        String name;
        do {
            name = "yx" + (100000 + RANDOM.nextInt(900000));
        } while (ACCOUNTS.containsKey(name));
        String password = Integer.toString(RANDOM.nextInt(Integer.MAX_VALUE), 36) + "a1";
        return CoreRoutes.encoded(1, "", new JSONObject().put("a", name).put("b", password));
    }

    private static StandInServer.Reply registerNew(StandInServer.Req req) throws Exception {
        JSONObject r = CoreRoutes.decodeSigned(req, "registerNew");
        if (r == null) {
            return CoreRoutes.encoded(0, "签名错误", null);
        }
        String name = r.optString("b");
        String password = r.optString("h");
        if (name.length() < 6 || name.length() > 16 || password.length() < 6 || password.length() > 16) {
            return CoreRoutes.encoded(0, "账号和密码须为6至16位", null);
        }
        if (ACCOUNTS.containsKey(name)) {
            return CoreRoutes.encoded(0, "账号已存在", null);
        }
        if (captchaMissing(r)) {
            return CoreRoutes.encoded(9001, "请先完成安全验证", null);
        }
        return CoreRoutes.encoded(1, "注册成功", bind(req, create(name, password, "")));
    }

    /** q "0": send a code to b; q "1": register b with password h and code r. */
    private static StandInServer.Reply registerMobile(StandInServer.Req req) throws Exception {
        JSONObject r = CoreRoutes.decodeSigned(req, "registerMobile");
        if (r == null) {
            return CoreRoutes.encoded(0, "签名错误", null);
        }
        String phone = r.optString("b");
        if (ACCOUNTS.containsKey(phone)) {
            return CoreRoutes.encoded(0, "该手机号已注册", null);
        }
        if (!"1".equals(r.optString("q"))) {
            if (captchaMissing(r)) {
                return CoreRoutes.encoded(9001, "请先完成安全验证", null);
            }
            sendCode(phone);
            return CoreRoutes.encoded(1, "发送成功，请耐心等待短信", null);
        }
        String password = r.optString("h");
        if (password.length() < 6 || password.length() > 16) {
            return CoreRoutes.encoded(0, "密码须为6至16位", null);
        }
        if (!takeCode(phone, r.optString("r"))) {
            return CoreRoutes.encoded(0, "验证码错误", null);
        }
        return CoreRoutes.encoded(1, "注册成功", bind(req, create(phone, password, phone)));
    }

    /** q "0": send a code to a registered phone b; q "1": log in with code r (data c = password to keep). */
    private static StandInServer.Reply loginMobile(StandInServer.Req req) throws Exception {
        JSONObject r = CoreRoutes.decodeSigned(req, "loginMobile");
        if (r == null) {
            return CoreRoutes.encoded(0, "签名错误", null);
        }
        String phone = r.optString("b");
        Account account = byMobile(phone);
        if (account == null) {
            return CoreRoutes.encoded(0, "该手机号未注册", null);
        }
        if (!"1".equals(r.optString("q"))) {
            sendCode(phone);
            return CoreRoutes.encoded(1, "发送成功，请耐心等待短信", null);
        }
        if (!takeCode(phone, r.optString("r"))) {
            return CoreRoutes.encoded(0, "验证码错误", null);
        }
        return CoreRoutes.encoded(1, "登录成功", bind(req, account).put("c", account.password));
    }

    /** Ends the session; always code 1 (a gone session is already logged out). */
    private static StandInServer.Reply logout(StandInServer.Req req) throws Exception {
        CoreRoutes.decodeSigned(req, "logout");
        LOGOUTS.incrementAndGet();
        String session = req.cookie("HUOSHUID");
        if (session != null) {
            String id = StandInServer.SESSIONS.remove(session);
            if (id != null) {
                TOKENS.remove(id);
            }
        }
        return CoreRoutes.encoded(1, "已退出", null);
    }

    /** Unread notices for the device c, as JSON array text. */
    private static StandInServer.Reply announcement(StandInServer.Req req) throws Exception {
        JSONObject r = CoreRoutes.decodeSigned(req, "announcement");
        if (r == null) {
            return CoreRoutes.encoded(0, "签名错误", null);
        }
        JSONArray unread = new JSONArray();
        for (JSONObject notice : NOTICES) {
            if (!READ.contains(r.optString("c") + "/" + notice.optString("id"))) {
                unread.put(notice);
            }
        }
        return CoreRoutes.encoded(1, "", unread.toString());
    }

    // ------------------------------------------------------------ form channel

    private static StandInServer.Reply sendSmsCode(StandInServer.Req req) throws Exception {
        String phone = req.param("mobile");
        if (byMobile(phone) == null) {
            return form(0, "该手机号未注册");
        }
        sendCode(phone);
        return form(1, "发送成功，请耐心等待短信");
    }

    private static StandInServer.Reply resetPwdByMobile(StandInServer.Req req) throws Exception {
        String phone = req.param("mobile");
        String password = req.param("newpwd");
        Account account = byMobile(phone);
        if (account == null) {
            return form(0, "该手机号未注册");
        }
        if (password == null || password.length() < 6 || password.length() > 16 || !password.equals(req.param("newpwd2"))) {
            return form(0, "新密码须为6至16位且两次一致");
        }
        if (!takeCode(phone, req.param("code"))) {
            return form(0, "验证码错误");
        }
        account.password = password;
        return form(1, "密码重置成功");
    }

    private static StandInServer.Reply getUserInfo(StandInServer.Req req) throws Exception {
        Account account = member(req);
        if (account == null) {
            return form(-240, "登录已过期，请重新登录");
        }
        JSONObject data = new JSONObject();
        data.put("id", account.id);
        data.put("username", account.username);
        data.put("mobile", account.mobile);
        data.put("nickname", account.username);
        data.put("realname", account.realname);
        data.put("idcard", account.idcard);
        data.put("identity_switch", identitySwitch);
        data.put("identity_switch_cp_control", false);
        return StandInServer.Reply.json(CoreRoutes.envelope(1, "", data));
    }

    /** a = member id, b = name, c = id number (18 characters, the last may be X). */
    private static StandInServer.Reply identity(StandInServer.Req req) throws Exception {
        Account account = null;
        for (Account each : ACCOUNTS.values()) {
            if (each.id.equals(req.param("a"))) {
                account = each;
            }
        }
        String name = req.param("b") == null ? "" : req.param("b");
        String idcard = req.param("c") == null ? "" : req.param("c");
        if (account == null) {
            return form(0, "用户不存在");
        }
        if (name.isEmpty() || !idcard.matches("\\d{17}[\\dXx]")) {
            return form(0, "姓名或身份证号码格式错误");
        }
        account.realname = name;
        account.idcard = idcard;
        return form(1, "认证成功");
    }

    private static StandInServer.Reply markRead(StandInServer.Req req) throws Exception {
        READ.add(req.param("device_id") + "/" + req.param("id"));
        return form(1, "");
    }

    /** The picture code drawn for the request's captcha session (CoreRoutes.CAPTCHAS). */
    private static StandInServer.Reply checkVerify(StandInServer.Req req) throws Exception {
        String session = req.cookie("HUOSHUID");
        String code = session == null ? null : CoreRoutes.CAPTCHAS.get(session);
        if (code == null || !code.equalsIgnoreCase(req.param("code"))) {
            return form(0, "验证码错误");
        }
        CoreRoutes.CAPTCHAS.remove(session);
        return form(1, "验证成功");
    }

    // ------------------------------------------------------------ helpers

    /** A new member (mobile "" for none). */
    public static Account create(String username, String password, String mobile) {
        Account account = new Account();
        account.id = String.valueOf(NEXT_ID.incrementAndGet());
        account.username = username;
        account.password = password;
        account.mobile = mobile;
        ACCOUNTS.put(username, account);
        return account;
    }

    /** Binds the session to the member and returns {a: member id, b: new user token}. */
    private static JSONObject bind(StandInServer.Req req, Account account) throws Exception {
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(account.id, token);
        String session = req.cookie("HUOSHUID");
        if (session != null) {
            StandInServer.SESSIONS.put(session, account.id);
        }
        return new JSONObject().put("a", account.id).put("b", token);
    }

    private static Account byMobile(String phone) {
        for (Account account : ACCOUNTS.values()) {
            if (!account.mobile.isEmpty() && account.mobile.equals(phone)) {
                return account;
            }
        }
        return null;
    }

    private static void sendCode(String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        SMS_CODES.put(phone, code);
        System.out.println("stand-in server: SMS to " + phone + ": code " + code);
    }

    private static boolean takeCode(String phone, String code) {
        return code != null && !code.isEmpty() && SMS_CODES.remove(phone, code);
    }

    /** Captcha on (init's open_pic_captcha 1, vendor not 3) and no result (xx.shumeiRId) sent. */
    private static boolean captchaMissing(JSONObject r) {
        if (CoreRoutes.openPicCaptcha != 1 || CoreRoutes.picCaptchaVendor == 3) {
            return false;
        }
        String xx = r.optString("xx");
        try {
            return xx.isEmpty() || new JSONObject(xx).optString("shumeiRId").isEmpty();
        } catch (Exception e) {
            return true;
        }
    }

    private static StandInServer.Reply form(int code, String msg) throws Exception {
        return StandInServer.Reply.json(CoreRoutes.envelope(code, msg, null));
    }
}
