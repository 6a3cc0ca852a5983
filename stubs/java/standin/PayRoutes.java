/*
 * Stand-in server routes for the SDK backend's payment part (see StandInServer): the pay-screen config
 * (sdk/info.php), the member's coupon cards (sdk/coupon/get_coupon_mem.php), game orders
 * (sdk/order/game/create.php, pay.php), platform-coin recharges (sdk/order/rechargeptb/create.php, pay.php),
 * the order status (sdk/order/query_status.php) and the H5 cashier page (sdk/pay/cashier.php).
 * Encrypted requests are decoded and checked with CoreRoutes.decodeSigned and answered with CoreRoutes.encoded.
 * The member is the one logged in under the HUOSHUID cookie (StandInServer.SESSIONS). A member starts with
 * no platform coins and no cards (a test puts them in COINS and CARDS); pay.php recomputes the money left
 * after coins and card and refuses a request whose amount differs. An order that coins and card cover in full
 * is settled at once (coins lowered, card used); any other order waits for its channel, and no channel here
 * ever reports it paid. Tests may change the state below, and the start command its settings
 * (StandInServer.SETTINGS); reset() restores it.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class PayRoutes {
    /** Platform coins per yuan ("per"). */
    public static volatile int coinsPerYuan = 10;
    /** Route of each pay way as info.php names it: "" = the channel's SDK, "h5" = the H5 cashier. */
    public static volatile String alipayType = "";
    public static volatile String weixinType = "";
    /** info.php's can_callback_ad: whether paid payments may be reported to the attribution SDKs. */
    public static volatile boolean canCallbackAd = false;
    static final int ALIPAY_ID = 3;
    static final int WEIXIN_ID = 10;

    /** Member id -> platform-coin balance. */
    public static final Map<String, Integer> COINS = new ConcurrentHashMap<>();
    /** Member id -> unused cards. */
    public static final Map<String, List<JSONObject>> CARDS = new ConcurrentHashMap<>();
    /** Order id -> order. */
    public static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    /** Member id + kind -> the member's last created order of that kind ("game" / "rechargeptb"). */
    private static final Map<String, String> LAST = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1000);

    /** One order as the server keeps it. */
    public static final class Order {
        public String id;
        public String member;
        public String kind;
        public double amount;
        public double net;
        public int coins;
        public String cardId = "";
        public String status = "created";
    }

    private PayRoutes() {
    }

    public static synchronized void reset() {
        coinsPerYuan = 10;
        alipayType = "";
        weixinType = "";
        canCallbackAd = false;
        COINS.clear();
        CARDS.clear();
        ORDERS.clear();
        LAST.clear();
    }

    static void register() {
        reset();
        StandInServer.route("/sdk/info.php", PayRoutes::info);
        StandInServer.route("/sdk/coupon/get_coupon_mem.php", PayRoutes::coupons);
        StandInServer.route("/sdk/order/game/create.php", req -> create(req, "game", "gamePropsCreate"));
        StandInServer.route("/sdk/order/game/pay.php", req -> pay(req, "game", "gamePropsPay"));
        StandInServer.route("/sdk/order/rechargeptb/create.php", req -> create(req, "rechargeptb", "rechargePtbCreate"));
        StandInServer.route("/sdk/order/rechargeptb/pay.php", req -> pay(req, "rechargeptb", "rechargePtbPay"));
        StandInServer.route("/sdk/order/query_status.php", PayRoutes::queryStatus);
        StandInServer.route("/sdk/pay/cashier.php", PayRoutes::cashier);
    }

    /** The H5 cashier page of an order (?order=ID): shows the money; it takes no payment. */
    private static StandInServer.Reply cashier(StandInServer.Req req) {
        Order order = ORDERS.get(String.valueOf(req.param("order")));
        String text = order == null ? "订单不存在" : "订单 " + order.id + " 待支付 ¥" + order.net + " (" + order.status + ")";
        return StandInServer.Reply.bytes("text/html;charset=UTF-8",
                ("<html><body><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** Pay-screen config: the member's coin balance, the coin ratio, service QQ and the pay ways. */
    private static StandInServer.Reply info(StandInServer.Req req) throws Exception {
        if (CoreRoutes.decodeSigned(req, "info") == null) {
            return fail("签名错误");
        }
        String member = req.memberId();
        if (member == null) {
            return relogin();
        }
        JSONObject data = new JSONObject();
        data.put("ptb_remain", String.valueOf(coins(member)));
        data.put("per", String.valueOf(coinsPerYuan));
        data.put("ger", String.valueOf(coinsPerYuan));
        data.put("integral_rebate_rate", "0");
        data.put("gmb_remain", "0");
        data.put("contact", new JSONObject().put("qq", "800" + member));
        data.put("gmversion", new JSONObject().put("version", "1"));
        JSONObject ways = new JSONObject()
                .put("a", new JSONObject().put("id", ALIPAY_ID).put("type", alipayType))
                .put("b", new JSONObject().put("id", WEIXIN_ID).put("type", weixinType));
        data.put("payway20190507", new JSONObject().put("and", ways));
        data.put("can_callback_ad", canCallbackAd);
        return ok(data);
    }

    /** The member's cards usable for the order amount o (threshold not above it). A form request. */
    private static StandInServer.Reply coupons(StandInServer.Req req) throws Exception {
        String member = req.memberId();
        if (member == null) {
            return form(-240, "请重新登录", "");
        }
        if (!member.equals(req.param("v"))) {
            return form(0, "用户不符", "");
        }
        double amount = number(req.param("o"));
        JSONArray data = new JSONArray();
        for (JSONObject card : cards(member)) {
            if (card.getDouble("threshold") <= amount) {
                data.put(card);
            }
        }
        return form(1, "", data);
    }

    /** A new order of the member: o = amount (game: k0 = product id). Replaces the member's last one. */
    private static StandInServer.Reply create(StandInServer.Req req, String kind, String action) throws Exception {
        JSONObject in = CoreRoutes.decodeSigned(req, action);
        if (in == null) {
            return fail("签名错误");
        }
        String member = req.memberId();
        if (member == null) {
            return relogin();
        }
        double amount = number(in.optString("o"));
        if (!(amount > 0) || ("game".equals(kind) && in.optString("k0").isEmpty())) {
            return fail("订单参数错误");
        }
        Order order = new Order();
        order.id = ("game".equals(kind) ? "G" : "R") + NEXT_ID.incrementAndGet();
        order.member = member;
        order.kind = kind;
        order.amount = amount;
        ORDERS.put(order.id, order);
        LAST.put(member + "/" + kind, order.id);
        return ok(new JSONObject().put("order_id", order.id));
    }

    /**
     * Pays the member's last created order: o = money left to pay, j = pay way id, r = the coupon/coins JSON.
     * Game orders: coins first (covering the whole order when count reaches amount * per), then the card on
     * what is left (type 3: the fraction still paid; others: money off up to what is left).
     * Recharges: the card alone (o = recharge money less the card). Money 0 settles the order at once.
     */
    private static StandInServer.Reply pay(StandInServer.Req req, String kind, String action) throws Exception {
        JSONObject in = CoreRoutes.decodeSigned(req, action);
        if (in == null) {
            return fail("签名错误");
        }
        String member = req.memberId();
        if (member == null) {
            return relogin();
        }
        Order order = ORDERS.get(String.valueOf(LAST.get(member + "/" + kind)));
        if (order == null || !"created".equals(order.status)) {
            return fail("订单不存在");
        }
        JSONObject deduction = in.optString("r").isEmpty() ? new JSONObject() : new JSONObject(in.optString("r"));
        JSONObject ptb = deduction.optJSONObject("ptb");
        JSONObject coupon = deduction.optJSONObject("coupon");
        int coins = ptb == null || "rechargeptb".equals(kind) ? 0 : ptb.optInt("count");
        if (coins < 0 || coins > coins(member)) {
            return fail("平台币余额不足");
        }
        double ptbMoney = coins > 0 && coins >= Math.round(order.amount * coinsPerYuan) ? order.amount : round(coins / (double) coinsPerYuan);
        double rest = order.amount - ptbMoney;
        double cardMoney = 0;
        JSONObject card = null;
        if (coupon != null && !coupon.optString("id").isEmpty()) {
            card = findCard(member, coupon.optString("id"));
            if (card == null || card.getDouble("threshold") > order.amount || rest <= 0) {
                return fail("代金券不可用");
            }
            double money = card.getDouble("money");
            cardMoney = "3".equals(card.getString("type")) ? round(rest - money * rest) : round(Math.min(money, rest));
        }
        double net = Math.max(0, round(rest - cardMoney));
        if (Math.abs(net - number(in.optString("o"))) > 0.011) {
            return fail("支付金额不符");
        }
        order.net = net;
        order.coins = coins;
        order.cardId = card == null ? "" : card.getString("id");
        JSONObject data = new JSONObject().put("a", order.id);
        if (net <= 0) {
            settle(order);
            return ok(data);
        }
        String way = in.optString("j");
        String type = String.valueOf(ALIPAY_ID).equals(way) ? alipayType : String.valueOf(WEIXIN_ID).equals(way) ? weixinType : null;
        if (type == null) {
            return fail("支付方式不可用");
        }
        order.status = "pending";
        String payload;
        if ("h5".equals(type)) {
            payload = "http://" + (req.host == null ? "api.example" : req.host) + "/sdk/pay/cashier.php?order=" + order.id;
        } else if (String.valueOf(ALIPAY_ID).equals(way)) {
            payload = "out_trade_no=" + order.id + "&total_amount=" + net;
        } else {
            payload = "mhtOrderNo=" + order.id + "&mhtOrderAmt=" + Math.round(net * 100);
        }
        return ok(data.put("b", payload));
    }

    /** l = order id of the member: code 1 when paid. */
    private static StandInServer.Reply queryStatus(StandInServer.Req req) throws Exception {
        JSONObject in = CoreRoutes.decodeSigned(req, "orderQueryStatus");
        if (in == null) {
            return fail("签名错误");
        }
        String member = req.memberId();
        if (member == null) {
            return relogin();
        }
        Order order = ORDERS.get(in.optString("l"));
        if (order == null || !member.equals(order.member)) {
            return fail("订单不存在");
        }
        if (!"paid".equals(order.status)) {
            return fail("订单未支付");
        }
        return ok(new JSONObject().put("order_id", order.id).put("status", 1));
    }

    /** Marks the order paid: the coins are taken, the card is used, a recharge adds its coins. */
    private static synchronized void settle(Order order) {
        COINS.put(order.member, coins(order.member) - order.coins);
        for (Iterator<JSONObject> it = cards(order.member).iterator(); it.hasNext(); ) {
            if (it.next().optString("id").equals(order.cardId)) {
                it.remove();
            }
        }
        if ("rechargeptb".equals(order.kind)) {
            COINS.put(order.member, coins(order.member) + (int) Math.round(order.amount * coinsPerYuan));
        }
        order.status = "paid";
    }

    private static int coins(String member) {
        return COINS.getOrDefault(member, 0);
    }

    private static List<JSONObject> cards(String member) {
        return CARDS.computeIfAbsent(member, m -> new ArrayList<>());
    }

    /** A card as get_coupon_mem.php lists it: type 1 (recharge) and 2 (voucher) take money off, 3 pays the fraction money. */
    public static JSONObject card(String id, String type, double money, double threshold, String desc) throws Exception {
        return new JSONObject().put("id", id).put("type", type).put("money", money).put("threshold", threshold)
                .put("end_time", "2099-12-31").put("desc", desc);
    }

    private static JSONObject findCard(String member, String id) {
        for (JSONObject card : cards(member)) {
            if (card.optString("id").equals(id)) {
                return card;
            }
        }
        return null;
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    private static double round(double value) {
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    private static StandInServer.Reply ok(Object data) throws Exception {
        return CoreRoutes.encoded(1, "", data);
    }

    private static StandInServer.Reply fail(String msg) throws Exception {
        return CoreRoutes.encoded(0, msg, "");
    }

    private static StandInServer.Reply relogin() throws Exception {
        return CoreRoutes.encoded(-240, "请重新登录", "");
    }

    /** A form-channel answer (plain JSON). */
    private static StandInServer.Reply form(int code, String msg, Object data) throws Exception {
        return StandInServer.Reply.json(CoreRoutes.envelope(code, msg, data));
    }
}
