/*
 * Stand-in for the servers the SDKs call (the payment servers, the platform's sign-in and pay
 * servers and the game framework's server): one small HTTP server on 127.0.0.1:80 and an HTTPS
 * one on 127.0.0.1:443 (the keytool certificate that the build makes), whose requests are routed
 * by host and path to a handler. The JVM resolves the code's fixed host names to this machine
 * through stubs/hosts. A test may add or replace a handler, e.g. to answer paid.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    /**
     * The running servers and the routes live in the system properties, so that every class
     * loader (Robolectric gives tests their own) reaches the same ones.
     */
    private static final String SERVERS = "standin.servers";
    private static final String ROUTES = "standin.routes";

    private StandInServer() {
    }

    /** Starts both servers with the default handlers, once; later calls only restore them. */
    @SuppressWarnings("unchecked")
    public static synchronized void start() throws Exception {
        Map<String, HttpHandler> routes = (Map<String, HttpHandler>) System.getProperties().get(ROUTES);
        if (routes == null) {
            routes = new ConcurrentHashMap<>();
            HttpHandler dispatcher = dispatcher(routes);
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            for (HttpServer server : new HttpServer[]{http, https}) {
                server.createContext("/", dispatcher);
                server.setExecutor(Executors.newCachedThreadPool());
                server.start();
            }
            System.getProperties().put(SERVERS, new HttpServer[]{http, https});
            System.getProperties().put(ROUTES, routes);
        }
        routes.clear();
        payment(routes);
        platform(routes);
        framework(routes);
    }

    /** Adds or replaces the handler of a host and path, e.g. "inquiry.payment.example", "/inquiry". */
    @SuppressWarnings("unchecked")
    public static void handle(String host, String path, HttpHandler handler) {
        ((Map<String, HttpHandler>) System.getProperties().get(ROUTES)).put(host + path, handler);
    }

    public static synchronized void stop() {
        HttpServer[] servers = (HttpServer[]) System.getProperties().remove(SERVERS);
        System.getProperties().remove(ROUTES);
        if (servers != null) {
            for (HttpServer server : servers) {
                server.stop(0);
            }
        }
    }

    /** The query parameters and, for a form POST, the body's parameters. */
    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        if ("POST".equals(exchange.getRequestMethod())) {
            parse(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        }
        return params;
    }

    public static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void json(HttpExchange exchange, String json) throws IOException {
        reply(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /** The platform's and the framework's envelope: errno 0 means done. */
    static void answer(HttpExchange exchange, int errno, String errmsg, String data) throws IOException {
        json(exchange, "{\"errno\":" + errno + ",\"errmsg\":" + quote(errmsg) + ",\"data\":" + data + "}");
    }

    /** Lower-case hex MD5, as the SDKs sign with. */
    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text as a JSON string. */
    static String quote(String text) {
        return "\"" + String.valueOf(text).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static String html(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;");
    }

    // The payment SDK's servers (com.jalbenex.seaplus). Nothing is ever charged: the result
    // inquiry and UPoint stay pending and the prepaid card APIs answer a failing reason code.
    private static void payment(Map<String, HttpHandler> routes) {
        // The merchant accounts, service (merchant) id to secret key
        Map<String, String> secrets = Map.of("demo-sid", "demo-secret");
        // The init page's and UPoint's "sig": md5 of the other values in sorted key order, then the secret key
        Predicate<Map<String, String>> signed = p -> {
            StringBuilder text = new StringBuilder();
            new TreeMap<>(p).forEach((key, value) -> text.append("sig".equals(key) ? "" : value));
            String secret = secrets.get(p.get("sid"));
            return secret != null && md5(text + secret).equals(p.get("sig"));
        };

        routes.put("sdk.payment.example/sdk_server/init.php", exchange -> {
            Map<String, String> p = params(exchange);
            if (!p.containsKey("channel") || !p.containsKey("orderid") || !p.containsKey("uid") || !"2".equals(p.get("v"))
                    || !signed.test(p)) {
                reply(exchange, 403, "text/html; charset=utf-8", "<html><body>Invalid request</body></html>".getBytes(StandardCharsets.UTF_8));
                return;
            }
            // The page's buttons send the SDK its close commands; paying here charges nothing
            String page = "<!DOCTYPE html><html><body><p>Stand-in payment page: nothing is charged.</p><p>"
                    + html(p.get("channel")) + " " + html(p.getOrDefault("price", ""))
                    + "</p><button onclick=\"send('onPurchaseResult')\">Pay</button> <button onclick=\"send('onEvent')\">Cancel</button>"
                    + "<script>function send(e){MolSDK.onCommand(JSON.stringify({command:'close',returnEvent:e,txId:'"
                    + UUID.randomUUID() + "'}));}</script></body></html>";
            reply(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        });

        routes.put("inquiry.payment.example/inquiry", exchange -> {
            Map<String, String> p = params(exchange);
            String secret = secrets.get(p.get("sid"));
            // Unlike a real result inquiry, which reports the order's own state, any correctly
            // signed order id gets 601 Pending here, even one the init page never saw, so a client
            // polling it never sees a paid order.
            if (secret == null || !md5(p.get("orderid") + p.get("sid") + secret).equals(p.get("sig"))) {
                json(exchange, "{\"status\":\"403\",\"detail\":\"Invalid signature\"}");
            } else {
                json(exchange, "{\"status\":\"601\",\"orderid\":" + quote(p.get("orderid")) + ",\"detail\":\"Pending\"}");
            }
        });

        routes.put("sdk.payment.example/sdk_server/upoint.php", exchange -> {
            Map<String, String> p = params(exchange);
            // UPoint is checked only for its three fields and the sig over them. A real charge
            // waits for the subscriber's confirmation; here the answer is the same Pending for
            // every valid request, and no later request changes it.
            if (!p.containsKey("orderid") || !p.containsKey("item") || !p.containsKey("amount") || !signed.test(p)) {
                json(exchange, "{\"status\":\"403\",\"detail\":\"Invalid request\"}");
            } else {
                // The subscriber would confirm the charge; here nobody does, so it stays pending
                json(exchange, "{\"status\":\"601\",\"orderid\":" + quote(p.get("orderid")) + ",\"detail\":\"Pending\"}");
            }
        });

        // The prepaid card check and verify APIs, on the live and the test path
        HttpHandler prepaidCard = exchange -> {
            Map<String, String> p = params(exchange);
            String secret = secrets.get(p.get("merchantid"));
            String reason;
            if (secret == null) {
                reason = "104";
            } else if (!md5(p.get("merchantid") + p.get("mref_id") + secret).equals(p.get("signature"))) {
                reason = "103";
            } else if ("command/verify".equals(p.get("r"))) {
                reason = "100"; // no card is ever accepted
            } else if ("command/check".equals(p.get("r"))) {
                reason = "109"; // so no purchase is ever found
            } else {
                reason = "105";
            }
            json(exchange, "{\"reason_code\":\"" + reason + "\",\"mref_id\":" + quote(p.getOrDefault("mref_id", "")) + "}");
        };
        routes.put("payments.example/web/index.php", prepaidCard);
        routes.put("payments.example/web-test/index.php", prepaidCard);

        // The cards' logos: one plain colour each
        Map<String, Integer> logos = Map.of("12call", 0x2E7D32, "dtachappy", 0x1565C0, "truemoney", 0xEF6C00, "molpoints", 0xC62828);
        logos.forEach((card, colour) -> routes.put("images.example/sdk_server/images/logo/new/" + card + ".png", exchange -> {
            BufferedImage logo = new BufferedImage(160, 48, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 160; x++) {
                for (int y = 0; y < 48; y++) {
                    logo.setRGB(x, y, colour);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(logo, "png", png);
            reply(exchange, 200, "image/png", png.toByteArray());
        }));
    }

    // The platform SDK's sign-in and pay servers (com.jalmezo.platform).
    private static void platform(Map<String, HttpHandler> routes) {
        // The accounts registered since start(), by account name and by uid; ids and tokens are
        // made from the input. Answers are the envelope {"errno":0,"errmsg":"...","data":{...}}.
        Map<String, Map<String, String>> accounts = new ConcurrentHashMap<>();
        Map<String, Map<String, String>> users = new ConcurrentHashMap<>();
        long lockSeconds = 7 * 24 * 3600;
        class Api {
            String field(String key, String value) {
                return quote(key) + ":" + quote(value);
            }

            long lockTimeLeft(Map<String, String> user) {
                if (!"1".equals(user.get("status"))) {
                    return 0;
                }
                return Math.max(0, lockSeconds - (System.currentTimeMillis() - Long.parseLong(user.get("lock_start"))) / 1000);
            }

            // A login: new time and tokens, then the user with its lock state.
            void login(HttpExchange exchange, Map<String, String> user) throws IOException {
                String time = String.valueOf(System.currentTimeMillis());
                user.put("time", time);
                user.put("token", md5(user.get("uid") + time));
                user.put("qltoken", md5(user.get("uid") + user.get("password") + time));
                StringBuilder data = new StringBuilder("{");
                for (String key : new String[]{"uid", "account_name", "time", "token", "qltoken", "mobile", "country_code", "email"}) {
                    data.append(field(key, user.get(key))).append(',');
                }
                data.append(field("username", user.get("account_name"))).append(',').append(field("ltime", time));
                answer(exchange, 0, "ok", data + ",\"status\":" + user.get("status") + ",\"lock_time\":" + lockTimeLeft(user) + "}");
            }
        }
        Api api = new Api();
        for (String area : new String[]{"en", "en2", "tw", "kr"}) {
            String host = "api-" + area + ".sample.example";
            routes.put(host + "/stat/active", exchange -> answer(exchange, 0, "ok", "{\"is_show_float\":1}"));
            routes.put(host + "/stat/event", exchange -> {
                boolean hasCode = !params(exchange).getOrDefault("code", "").isEmpty();
                answer(exchange, hasCode ? 0 : 1, hasCode ? "ok" : "code required", "{}");
            });
            routes.put(host + "/user/register", exchange -> {
                Map<String, String> p = params(exchange);
                String account = p.getOrDefault("account", "");
                String password = p.getOrDefault("password", "");
                if (account.isEmpty() || password.isEmpty()) {
                    answer(exchange, 1, "account and password required", "{}");
                    return;
                }
                // Accounts live only in these in-memory maps, which start() makes anew each time
                // it runs, so every registration is gone after a restart. The uid is the first 10
                // hex digits of md5 of the account name, so the same name gets the same uid again
                // after re-registering.
                Map<String, String> user = new ConcurrentHashMap<>(Map.of("uid", md5(account).substring(0, 10),
                        "account_name", account, "password", password, "mobile", "", "country_code", "", "email", "", "status", "0"));
                synchronized (accounts) {
                    if (accounts.containsKey(account)) {
                        answer(exchange, 2, "account already registered", "{}");
                        return;
                    }
                    accounts.put(account, user);
                    users.put(user.get("uid"), user);
                }
                api.login(exchange, user);
            });
            routes.put(host + "/user/login", exchange -> {
                Map<String, String> p = params(exchange);
                Map<String, String> user = accounts.get(p.getOrDefault("account", ""));
                if (user == null || !user.get("password").equals(p.get("password"))) {
                    answer(exchange, 3, "wrong account or password", "{}");
                } else {
                    api.login(exchange, user);
                }
            });
            routes.put(host + "/user/quicklogin", exchange -> {
                Map<String, String> p = params(exchange);
                Map<String, String> user = users.get(p.getOrDefault("uid", ""));
                if (user == null || !user.get("qltoken").equals(p.get("qltoken"))) {
                    answer(exchange, 4, "please log in again", "{}");
                } else {
                    api.login(exchange, user);
                }
            });
            routes.put(host + "/user/bind", exchange -> {
                Map<String, String> p = params(exchange);
                Map<String, String> user = users.get(p.getOrDefault("uid", ""));
                if (user == null || !user.get("token").equals(p.get("token"))) {
                    answer(exchange, 4, "please log in again", "{}");
                } else if (!p.getOrDefault("mobile", "").isEmpty()) {
                    user.put("country_code", p.getOrDefault("country_code", ""));
                    user.put("mobile", p.get("mobile"));
                    answer(exchange, 0, "phone number bound", "{}");
                } else if (p.getOrDefault("email", "").contains("@")) {
                    user.put("email", p.get("email"));
                    answer(exchange, 0, "e-mail bound", "{}");
                } else {
                    answer(exchange, 5, "phone number or e-mail required", "{}");
                }
            });
            // islock: 0 cancel the destroy, 1 start the destroy period, 2 destroy now
            routes.put(host + "/user/destroy", exchange -> {
                Map<String, String> p = params(exchange);
                Map<String, String> user = users.get(p.getOrDefault("uid", ""));
                String islock = p.getOrDefault("islock", "");
                if (user == null || !user.get("qltoken").equals(p.get("dtoken")) || !user.get("time").equals(p.get("dtime"))) {
                    answer(exchange, 4, "please log in again", "{}");
                } else if (!islock.matches("[012]")) {
                    answer(exchange, 6, "unknown lock state", "{}");
                } else {
                    // Every lock state, 2 (destroy now) included, only records the status and its
                    // start time. The user stays in both maps and can still log in or quick-login,
                    // which a real destroyed account could not. lockTimeLeft counts down only for
                    // status "1".
                    user.put("status", islock);
                    user.put("lock_start", String.valueOf(System.currentTimeMillis()));
                    String[] messages = {"destroy cancelled", "the account will be destroyed in 7 days", "account destroyed"};
                    answer(exchange, 0, messages[Integer.parseInt(islock)], "{\"lock_time\":" + api.lockTimeLeft(user) + "}");
                }
            });
        }
        // Pay: the channels and the orders, each request signed with a token made from its params.
        routes.put("pay-en.sample.example/api/mcinit", exchange -> {
            Map<String, String> p = params(exchange);
            if (!md5(p.get("time") + p.get("pub_key")).equals(p.get("token"))) {
                answer(exchange, 1, "bad token", "{}");
            } else {
                answer(exchange, 0, "ok", "{\"pay_ch_config\":\"103,104\"}");
            }
        });
        routes.put("pay-en.sample.example/api/mcorder", exchange -> {
            Map<String, String> p = params(exchange);
            String order = p.get("time") + p.get("amount") + p.get("uid") + p.get("psid") + p.get("pub_key") + p.get("mid");
            if (!md5(order).equals(p.get("token"))) {
                answer(exchange, 1, "bad token", "{}");
            } else if ("103".equals(p.get("type"))) {
                answer(exchange, 0, "ok", "{" + api.field("auth_code", md5("103" + order)) + "}");
            } else if ("104".equals(p.get("type"))) {
                answer(exchange, 0, "ok", "{" + api.field("item_key", md5("104" + order)) + "}");
            } else {
                answer(exchange, 2, "unknown pay type", "{}");
            }
        });
    }

    // The game framework's server (com.s), on the API host of each area and the spare one. Answers
    // in the envelope {"errno":0,"errmsg":"...","data":{...}}; errno 0 means done.
    private static void framework(Map<String, HttpHandler> routes) {
        // Real-name registration: uid, name and an ID of 15 digits, or 17 digits and a digit or X.
        HttpHandler idCardAdd = exchange -> {
            Map<String, String> params = params(exchange);
            String error = null;
            for (String field : new String[]{"uid", "name", "idcard"}) {
                if (params.getOrDefault(field, "").isEmpty()) {
                    error = "missing " + field;
                }
            }
            if (error == null && !params.get("idcard").matches("\\d{15}|\\d{17}[\\dX]")) {
                error = "invalid idcard";
            }
            answer(exchange, error == null ? 0 : 1, error == null ? "ok" : error, error == null ? "{\"real_name_status\":\"1\"}" : "{}");
        };
        // Login verify: a platform user whose token is the one the sign-in server made (md5 of uid
        // and time), or a Google or Facebook account with its token; the user id is made from it.
        HttpHandler login = exchange -> {
            Map<String, String> p = params(exchange);
            String from = p.getOrDefault("from", "");
            String uid = null;
            // Google and Facebook logins are not checked with those providers. Any non-empty id
            // with a non-empty id_token or access_token passes, and the uid is md5 of from and id
            // cut to 10 digits. A platform login needs only the md5 of uid and time, not a login
            // this server recorded.
            if ("heitao".equals(from) && md5(p.get("uid") + p.get("time")).equals(p.get("token"))) {
                uid = p.get("uid");
            } else if (!p.getOrDefault("id", "").isEmpty() && ("google".equals(from) && !p.getOrDefault("id_token", "").isEmpty()
                    || "facebook".equals(from) && !p.getOrDefault("access_token", "").isEmpty())) {
                uid = md5(from + p.get("id")).substring(0, 10);
            }
            answer(exchange, uid != null ? 0 : 1, uid != null ? "ok" : "login verify failed", uid != null ? "{\"uid\":" + quote(uid) + "}" : "{}");
        };
        // Orders: an id, and what each pay route reads: the PayPal page, the MyCard amount (price
        // times count) and the OneStore product (from the item type).
        HttpHandler order = exchange -> {
            Map<String, String> p = params(exchange);
            if (p.getOrDefault("uid", "").isEmpty()) {
                answer(exchange, 1, "please log in first", "{}");
                return;
            }
            // Each request makes a new random order id, and none is stored. The PayPal page and
            // pay verify never look one up, so any order id, known or not, gets the same not-paid
            // answer.
            String orderId = UUID.randomUUID().toString().replace("-", "");
            double amount = Double.parseDouble(p.getOrDefault("price", "0")) * Integer.parseInt(p.getOrDefault("count", "1"));
            answer(exchange, 0, "ok", "{\"order_id\":\"" + orderId + "\",\"json_sdk\":{"
                    + "\"approval_url\":\"" + (exchange instanceof HttpsExchange ? "https" : "http") + "://" + exchange.getRequestHeaders().getFirst("Host") + "/paypal?order_id=" + orderId + "\","
                    + "\"amount\":\"" + amount + "\",\"product_id\":" + quote("item_" + p.getOrDefault("item_type", "0")) + "}}");
        };
        HttpHandler payPalPage = exchange -> reply(exchange, 200, "text/html; charset=utf-8", ("<html><body><h1>PayPal (stand-in)</h1><p>Order "
                + html(params(exchange).get("order_id")) + ": nothing can be paid here.</p></body></html>").getBytes(StandardCharsets.UTF_8));
        // Pay verify (MyCard and TWM orders, OneStore purchases): nothing is ever paid here.
        HttpHandler pay = exchange -> answer(exchange, 1, "not paid", "{}");
        HttpHandler customer = exchange -> {
            Map<String, String> p = params(exchange);
            reply(exchange, 200, "text/html; charset=utf-8", ("<html><body><h1>Customer service (stand-in)</h1><p>User " + html(p.get("uid"))
                    + ", role " + html(p.get("role_name")) + " on server " + html(p.get("sid")) + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
        };
        for (String host : new String[]{"api-en", "api-en2", "api-tw", "api-kr"}) {
            routes.put(host + ".sample.example/idcardadd", idCardAdd);
            routes.put(host + ".sample.example/login", login);
            routes.put(host + ".sample.example/order", order);
            routes.put(host + ".sample.example/paypal", payPalPage);
            routes.put(host + ".sample.example/pay", pay);
            routes.put(host + ".sample.example/yhdzz/customer", customer);
        }
    }

    private static HttpHandler dispatcher(Map<String, HttpHandler> routes) {
        return exchange -> {
            try {
                String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
                HttpHandler handler = routes.get(host + exchange.getRequestURI().getPath());
                if (handler == null) {
                    reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    handler.handle(exchange);
                }
            } catch (Exception e) {
                e.printStackTrace();
                reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        };
    }

    private static void parse(String query, Map<String, String> params) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("standin.keystore.password").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }
}
