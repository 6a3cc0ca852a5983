/*
 * Stand-in server routes (see StandInServer) for the user centre behind the floating ball:
 * float.php/Api/Index answers the tab list for the requesting game; the tab icons (small PNGs made here)
 * and the tab pages are served under float.php/Icon/ and float.php/Page/.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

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
        String session = req.cookie("HUOSHUID");
        String member = session == null ? null : StandInServer.SESSIONS.get(session);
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
        int size = 48;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(r);
                raw.write(g);
                raw.write(b);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            zipped.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(png, "IDAT", zipped.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return StandInServer.Reply.bytes("image/png", png.toByteArray());
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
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
