/*
 * Stand-in for the game's channel server and the game SDK's backend, which cannot be had here.
 * One HTTP server on 127.0.0.1:80 and one HTTPS server on 127.0.0.1:443 (self-signed certificate in
 * stubs/server/keystore.p12); stubs/hosts maps the placeholder host names that the code names to this machine.
 * Each area registers its paths (the host is ignored): ChannelRoutes, CoreRoutes, LoginRoutes,
 * PayRoutes, FloatRoutes, AdvertRoutes. The start command may give the settings in SETTINGS (see set).
 */
package standin;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import sun.misc.Unsafe;

/**
 * Serves canned answers over HTTP and HTTPS for the routes that each area registers into ROUTES
 * before start binds the listeners, then applies any standin.NAME system properties through set.
 * Both listeners hand every request to serve, which builds a Req (path with repeated slashes
 * merged, header names lowercased, params from the query and any form body) and looks up the route
 * by exact path. A missing route gives 404, the truncatedAt path gives a cut-off JSON body, a null
 * Reply drops the connection, and any throwable becomes a bodiless 500. SESSIONS is shared with
 * the routes and is read by memberId through the HUOSHUID cookie.
 */
public final class StandInServer {

    /** Answers one request; null drops the connection without an answer. */
    public interface Route {
        Reply handle(Req req) throws Exception;
    }

    /** A request as the server saw it. params holds the query and a form body, split on & and = without decoding. */
    public static final class Req {
        public String method;
        public String path;
        public String query;
        public String host;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final Map<String, String> params = new LinkedHashMap<>();
        public byte[] body = new byte[0];

        public String param(String key) {
            return params.get(key);
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The member id bound to this request's HUOSHUID session, or null. */
        public String memberId() {
            String session = cookie("HUOSHUID");
            return session == null ? null : SESSIONS.get(session);
        }

        public String cookie(String name) {
            String header = headers.get("cookie");
            if (header == null) {
                return null;
            }
            for (String part : header.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) {
                    return kv[1];
                }
            }
            return null;
        }
    }

    /** An answer. */
    public static final class Reply {
        public int status = 200;
        public String contentType = "application/json;charset=UTF-8";
        public byte[] body = new byte[0];
        public final Map<String, String> headers = new LinkedHashMap<>();

        public static Reply json(String text) {
            Reply reply = new Reply();
            reply.body = text.getBytes(StandardCharsets.UTF_8);
            return reply;
        }

        public static Reply bytes(String contentType, byte[] body) {
            Reply reply = new Reply();
            reply.contentType = contentType;
            reply.body = body;
            return reply;
        }

        public static Reply status(int status) {
            Reply reply = json("");
            reply.status = status;
            return reply;
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    private static final Map<String, Route> ROUTES = new ConcurrentHashMap<>();
    /** HUOSHUID session cookie -> logged-in member id. */
    public static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();
    private static boolean started;
    /**
     * The server's switches that the start command may set, as route class and field: at start from the system
     * property standin.NAME, and later with set. None reaches balances, cards or the billing stand-ins' answers.
     */
    private static final String[] SETTINGS = {"ChannelRoutes.channel", "ChannelRoutes.servers", "ChannelRoutes.config",
            "CoreRoutes.initFailMessage", "CoreRoutes.initDropsConnection", "CoreRoutes.truncatedAt", "CoreRoutes.latestVersion",
            "CoreRoutes.minVersion", "CoreRoutes.heartbeatCycle", "CoreRoutes.openPicCaptcha", "CoreRoutes.picCaptchaVendor",
            "CoreRoutes.canDevMode", "CoreRoutes.toutiaoAppId", "CoreRoutes.kuaishouAppId", "CoreRoutes.baiduAppId",
            "PayRoutes.alipayType", "PayRoutes.weixinType", "PayRoutes.canCallbackAd"};

    private StandInServer() {
    }

    public static void route(String path, Route route) {
        ROUTES.put(path, route);
    }

    /** Starts both listeners once per JVM; a later call does nothing. */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        started = true;
        ChannelRoutes.register();
        CoreRoutes.register();
        LoginRoutes.register();
        PayRoutes.register();
        FloatRoutes.register();
        AdvertRoutes.register();
        for (String setting : SETTINGS) {
            String name = setting.substring(setting.indexOf('.') + 1);
            if (System.getProperty("standin." + name) != null) {
                set(name, System.getProperty("standin." + name));
            }
        }
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(System.getProperty("standin.address", "127.0.0.1"), port("standin.http", 80)), 50);
            http.createContext("/", StandInServer::serve);
            http.setExecutor(Executors.newCachedThreadPool());
            http.start();
            HttpsServer https = HttpsServer.create(new InetSocketAddress(System.getProperty("standin.address", "127.0.0.1"), port("standin.https", 443)), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", StandInServer::serve);
            https.setExecutor(Executors.newCachedThreadPool());
            https.start();
        } catch (BindException e) {
            System.out.println("stand-in server: port in use, a server is already running");
        }
    }

    /** Sets the setting NAME (see SETTINGS) to value, converted to the field's type; "null" clears a text. */
    public static void set(String name, String value) throws Exception {
        for (String setting : SETTINGS) {
            if (setting.endsWith("." + name)) {
                Field field = Class.forName("standin." + setting.substring(0, setting.indexOf('.'))).getField(name);
                field.set(null, field.getType() == int.class ? Integer.valueOf(value)
                        : field.getType() == boolean.class ? Boolean.valueOf(value) : "null".equals(value) ? null : value);
                System.out.println("stand-in server: " + name + " = " + field.get(null));
                return;
            }
        }
        System.out.println("stand-in server: no setting " + name);
    }

    private static int port(String property, int fallback) {
        return Integer.getInteger(property, fallback);
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        char[] password = "standin".toCharArray();
        File file = new File(System.getProperty("standin.keystore", "stubs/server/keystore.p12"));
        try (InputStream in = new FileInputStream(file)) {
            store.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void serve(HttpExchange exchange) {
        try {
            Req req = new Req();
            req.method = exchange.getRequestMethod();
            // a path starting with "//" (http://host//sdk/...) parses as an authority: keep it in the path
            String authority = exchange.getRequestURI().getScheme() == null ? exchange.getRequestURI().getRawAuthority() : null;
            req.path = ((authority != null ? "/" + authority : "") + exchange.getRequestURI().getRawPath()).replaceAll("/{2,}", "/");
            req.query = exchange.getRequestURI().getRawQuery();
            req.host = exchange.getRequestHeaders().getFirst("Host");
            exchange.getRequestHeaders().forEach((k, v) -> req.headers.put(k.toLowerCase(), String.join("; ", v)));
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                req.body = out.toByteArray();
            }
            split(req.query, req.params);
            String type = req.headers.getOrDefault("content-type", "");
            if (type.startsWith("application/x-www-form-urlencoded")) {
                split(req.bodyText(), req.params);
            }
            Route route = ROUTES.get(req.path);
            Reply reply = route == null ? Reply.status(404) : req.path.equals(CoreRoutes.truncatedAt)
                    ? Reply.json("{\"code\":1,\"msg\":\"")
                    : route.handle(req);
            if (reply == null) {
                System.out.println("stand-in server: " + req.method + " " + req.path + " -> connection dropped");
                return;
            }
            System.out.println("stand-in server: " + req.method + " " + req.path + " -> " + reply.status);
            reply.headers.forEach((k, v) -> exchange.getResponseHeaders().add(k, v));
            keepHeaderCase(exchange.getResponseHeaders(), reply.headers.keySet());
            exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    /**
     * com.sun.net.httpserver writes every header name as "Set-cookie", and the JDK's HttpURLConnection (the
     * client under Robolectric) looks names up case-sensitively, unlike Android's. Put the names back in
     * the case the route gave, in the Headers' own map (reached without --add-opens).
     */
    @SuppressWarnings("unchecked")
    private static void keepHeaderCase(Headers headers, Set<String> names) {
        try {
            Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            unsafeField.setAccessible(true);
            Unsafe unsafe = (Unsafe) unsafeField.get(null);
            Map<String, List<String>> map = (Map<String, List<String>>) unsafe.getObject(headers,
                    unsafe.objectFieldOffset(Headers.class.getDeclaredField("map")));
            for (String name : names) {
                String stored = name.substring(0, 1).toUpperCase() + name.substring(1).toLowerCase();
                if (!stored.equals(name) && map.containsKey(stored)) {
                    map.put(name, map.remove(stored));
                }
            }
        } catch (Throwable e) {
            System.out.println("stand-in server: header names stay normalised: " + e);
        }
    }

    private static void split(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }
}
