/*
 * Stand-in server routes (see StandInServer) for the user centre behind the floating ball:
 * float.php/Api/Index answers the tab list for the requesting game; the tab icons (small PNGs made here)
 * and the tab pages are served under float.php/Icon/ and float.php/Page/.
 */
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

final class FloatRoutes {
    /** Tab key, name and RGB colour of its icon. */
    private static final String[][] TABS = {
            {"account", "账号", "2E86DE"},
            {"gift", "礼包", "E67E22"},
            {"service", "客服", "27AE60"},
    };

    private FloatRoutes() {
    }

    static void register() {
        StandInServer.route("/float.php/Api/Index", FloatRoutes::tabs);
        for (String[] tab : TABS) {
            StandInServer.route("/float.php/Page/" + tab[0], req -> page(req, tab));
            StandInServer.route("/float.php/Icon/" + tab[0] + "_normal.png", req -> icon(tab[2], false));
            StandInServer.route("/float.php/Icon/" + tab[0] + "_selected.png", req -> icon(tab[2], true));
        }
    }

    /** The tab list of the game named by game_id; the links point back at the host that was asked. */
    private static StandInServer.Reply tabs(StandInServer.Req req) {
        String gameId = decode(req.param("game_id"));
        if (gameId.isEmpty() || "null".equals(gameId)) {
            return StandInServer.Reply.json("{\"code\":0,\"msg\":\"缺少游戏参数\",\"data\":\"\"}");
        }
        String base = "http://" + (req.host == null ? "api.example" : req.host) + "/float.php/";
        StringBuilder data = new StringBuilder("[");
        for (String[] tab : TABS) {
            if (data.length() > 1) {
                data.append(',');
            }
            data.append("{\"name\":\"").append(tab[1])
                    .append("\",\"url\":\"").append(base).append("Page/").append(tab[0])
                    .append("\",\"icon\":\"").append(base).append("Icon/").append(tab[0]).append("_normal.png")
                    .append("\",\"icon_selected\":\"").append(base).append("Icon/").append(tab[0]).append("_selected.png")
                    .append("\"}");
        }
        data.append(']');
        return StandInServer.Reply.json("{\"code\":1,\"msg\":\"\",\"data\":" + data + "}");
    }

    /** A tab page showing what the client sent: game, device, channel, screen and the logged-in member. */
    private static StandInServer.Reply page(StandInServer.Req req, String[] tab) {
        String member = req.memberId();
        String html = "<html><head><meta charset=\"utf-8\"><title>" + tab[1] + "</title></head><body>"
                + "<h3>" + tab[1] + "</h3>"
                + "<p>" + (member == null ? "未登录" : "玩家 " + escape(member)) + "</p>"
                + "<p>game " + escape(decode(req.param("gameId"))) + " / version " + escape(decode(req.param("versioncode")))
                + " / channel " + escape(decode(req.param("agentgame"))) + " / screen " + escape(decode(req.param("screenView")))
                + "</p><p>device " + escape(decode(req.param("deviceId"))) + "</p></body></html>";
        return StandInServer.Reply.bytes("text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** A 48x48 solid PNG in the tab's colour; the normal icon is the same colour at half strength. */
    private static StandInServer.Reply icon(String rgb, boolean selected) throws Exception {
        int colour = Integer.parseInt(rgb, 16);
        int r = colour >> 16 & 0xff, g = colour >> 8 & 0xff, b = colour & 0xff;
        if (!selected) {
            r = (r + 0xff) / 2;
            g = (g + 0xff) / 2;
            b = (b + 0xff) / 2;
        }
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(r, g, b));
        graphics.fillRect(0, 0, 48, 48);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return StandInServer.Reply.bytes("image/png", png.toByteArray());
    }

    private static String decode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
