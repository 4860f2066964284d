// Stand-in for the game's server (the SDK's backend at sdk_host; not rebuilt): a small JDK HTTP
// server on 127.0.0.1 that answers the routes the SDK calls with the envelope it reads,
// {"state":{"code":int,"msg":str},"data":"<JSON text>"}. Data is worked out from the requests and
// kept in memory (accounts per linked id, session tokens, invite codes, real-name records, push
// devices); the catalog, online params, plain pages and the other fixed answers come from the data
// files in data/. The push API (push_host) answers under push/ with its own envelope,
// {"status":{"code","message"},"data":...}. Every receipt or payment validation is refused.
// Started by tests and by the engine host, never by the SDK.
package standin.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class GameServerStandIn {
    /** State code the stand-in gives every receipt or payment validation: not confirmed. */
    public static final int CODE_NOT_CONFIRMED = 5100;
    public static final int CODE_NO_SESSION = 5005;
    public static final int CODE_NOT_FOUND = 5003;
    public static final int CODE_INVALID = 5011;
    /** Real-name states the SDK knows: not identified yet, and an illegal id card number. */
    public static final int CODE_NOT_IDENTIFIED = 5024;
    public static final int CODE_ID_ILLEGAL = 5034;

    /** One answer: the state and the data object (null for none). */
    public static class Reply {
        final int code;
        final String msg;
        final Object data;
        /** True when data goes into the envelope as an object rather than as JSON text. */
        boolean asObject;

        public Reply(int code, String msg, Object data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }

        static Reply ok(Object data) {
            return new Reply(0, "ok", data);
        }

        static Reply okObject(JSONObject data) {
            Reply reply = ok(data);
            reply.asObject = true;
            return reply;
        }
    }

    /** One request as a route sees it. */
    public static class Request {
        public final String method;
        public final String path;
        public final Headers headers;
        public final Map<String, String> query;
        public final JSONObject body;
        /** The body as sent (a JSON array, for one). */
        public final String text;
        public final String remoteAddress;

        Request(String method, String path, Headers headers, Map<String, String> query, JSONObject body, String text, String remoteAddress) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.query = query;
            this.body = body;
            this.text = text;
            this.remoteAddress = remoteAddress;
        }

        public String header(String name) {
            String value = headers.getFirst(name);
            return value == null ? "" : value;
        }
    }

    public interface Route {
        Reply answer(Request request) throws Exception;
    }

    /** An account of the game: its links to sign-in ids, and what the server records about it. */
    static class Account {
        final String gameAccountId;
        final long registerTime = System.currentTimeMillis() / 1000;
        final List<JSONObject> links = new ArrayList<>();
        String password;
        String invitor;
        String idCard;
        long onlineMillis;
        final List<String> acceptedBonus = new ArrayList<>();
        final Map<String, String> cloudFiles = new ConcurrentHashMap<>();

        Account(String gameAccountId) {
            this.gameAccountId = gameAccountId;
        }
    }

    private final int port;
    private final File dataDir;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<String, Account> accountsByLink = new ConcurrentHashMap<>();
    private final Map<String, Account> accountsBySession = new ConcurrentHashMap<>();
    private final Map<String, Account> accountsById = new ConcurrentHashMap<>();
    private final Map<String, Account> accountsByRelogin = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(100000);
    private HttpServer server;

    public GameServerStandIn(int port, File dataDir) {
        this.port = port;
        this.dataDir = dataDir;
        addAccountRoutes();
        addAddictionRoutes();
        addPayRoutes();
        addOtherRoutes();
        addMiscRoutes();
        addPushRoutes();
        PayRoutes.add(this);
    }

    /**
     * The port of sdk_host in the shipped config (src/main/assets/sdkinfo.res) and the data files
     * beside this class, both under the given project directory.
     */
    public static GameServerStandIn forProject(File projectDir) throws IOException, JSONException {
        String config = new String(Files.readAllBytes(new File(projectDir, "src/main/assets/sdkinfo.res").toPath()), StandardCharsets.UTF_8);
        int port = URI.create(new JSONObject(config).getString("sdk_host")).getPort();
        return new GameServerStandIn(port, new File(projectDir, "stubs/standin/server/data"));
    }

    /** Adds or replaces the answer for one path (relative to the host, without a leading "/"). */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The answer for one path, e.g. to wrap it. */
    public Route getRoute(String path) {
        return routes.get(path);
    }

    /** The port asked for, or the one bound once started (a server made with port 0 gets a free one). */
    public synchronized int getPort() {
        return server != null ? server.getAddress().getPort() : port;
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String text;
        try {
            URI uri = exchange.getRequestURI();
            String path = uri.getPath().replaceAll("^/+", "").replaceAll("/+", "/");
            Route route = routes.get(path);
            String name = path.substring(path.lastIndexOf('/') + 1);
            File served = new File(dataDir, (path.startsWith("pages/") ? "pages/" : "creative/") + name);
            if ((path.startsWith("ads/creative/") || path.startsWith("pages/")) && served.isFile()) {
                // ad creatives (the interact ads' image and page) and the plain pages (customer
                // service, privacy policy) are served as they are
                byte[] bytes = Files.readAllBytes(served.toPath());
                exchange.getResponseHeaders().set("Content-Type", path.endsWith(".png") ? "image/png" : "text/html; charset=UTF-8");
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
                return;
            } else if (route == null) {
                status = 404;
                text = envelope(new Reply(404, "no route " + path, null));
            } else {
                String body = readAll(exchange.getRequestBody()).trim();
                JSONObject json = body.startsWith("{") ? new JSONObject(body) : new JSONObject();
                Request request = new Request(exchange.getRequestMethod(), path, exchange.getRequestHeaders(),
                        parseQuery(uri.getRawQuery()), json, body, exchange.getRemoteAddress().getAddress().getHostAddress());
                Reply reply = route.answer(request);
                text = path.startsWith("push/") ? envelope(reply, "status", "message") : envelope(reply);
            }
        } catch (Exception e) {
            status = 500;
            text = envelope(new Reply(500, String.valueOf(e), null));
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String envelope(Reply reply) {
        return envelope(reply, "state", "msg");
    }

    private static String envelope(Reply reply, String stateName, String msgName) {
        try {
            JSONObject state = new JSONObject();
            state.put("code", reply.code);
            state.put(msgName, reply.msg);
            JSONObject json = new JSONObject();
            json.put(stateName, state);
            json.put("data", reply.data == null ? "" : reply.asObject ? reply.data : reply.data.toString());
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    /** A data file from data/, as JSON. */
    JSONObject dataFile(String name) throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8));
    }

    private Account session(Request request) {
        return accountsBySession.get(request.header("session-token"));
    }

    private static Reply noSession() {
        return new Reply(CODE_NO_SESSION, "session invalid", null);
    }

    // ------------------------------------------------------------------ accounts

    /** The key a sign-in id is known by: its type and its id (the device id when none is sent). */
    private static String linkKey(JSONObject link, Request request) {
        String id = link.optString("id");
        JSONObject auth = link.optJSONObject("auth");
        JSONObject params = auth == null ? null : auth.optJSONObject("params");
        if (id.isEmpty() && params != null) {
            id = params.optString("account", params.optString("email"));
        }
        if (id.isEmpty()) {
            id = request.header("device-id");
        }
        return link.optString("type") + ":" + id;
    }

    private static JSONObject linkEntry(JSONObject link, String key) throws JSONException {
        JSONObject entry = new JSONObject();
        entry.put("type", link.optString("type"));
        entry.put("id", key.substring(key.indexOf(':') + 1));
        JSONObject params = new JSONObject();
        JSONObject authParams = link.optJSONObject("auth") == null ? null : link.optJSONObject("auth").optJSONObject("params");
        params.put("nickname", authParams == null ? "" : authParams.optString("nickname"));
        params.put("avatar", "");
        params.put("email", authParams == null ? "" : authParams.optString("email"));
        entry.put("params", params);
        return entry;
    }

    private static String passwordOf(JSONObject link) {
        JSONObject auth = link.optJSONObject("auth");
        JSONObject params = auth == null ? null : auth.optJSONObject("params");
        return params == null ? "" : params.optString("password");
    }

    /** True for a sign-in by password (EMAIL_PASSWORD_AUTH, ACCOUNT_PASSWD_AUTH, ...): only those are checked against it. */
    private static boolean byPassword(JSONObject link) {
        JSONObject auth = link.optJSONObject("auth");
        return auth != null && auth.optString("method").contains("PASSW");
    }

    private JSONObject accountData(Account account, String sessionToken, boolean newAccount, JSONObject link) throws JSONException {
        JSONObject data = new JSONObject();
        data.put("game_account_id", account.gameAccountId);
        data.put("session_token", sessionToken);
        data.put("new_account", newAccount);
        data.put("login_account", link.optString("type"));
        JSONObject ext = new JSONObject();
        ext.put("is_gray", false);
        ext.put("suspended_time", 0);
        ext.put("regtime", account.registerTime);
        ext.put("firstSeen", account.registerTime);
        data.put("extValues", ext);
        JSONObject relogin = new JSONObject();
        relogin.put("account_type", link.optString("type"));
        relogin.put("account_id", account.gameAccountId);
        relogin.put("token", "relogin-" + sessionToken);
        accountsByRelogin.put("relogin-" + sessionToken, account);
        relogin.put("expire_at", System.currentTimeMillis() / 1000 + 7 * 24 * 3600);
        data.put("relogin", relogin);
        data.put("link_accounts", new JSONArray(account.links));
        return data;
    }

    private String newSession(Account account) {
        String token = Long.toHexString(Double.doubleToLongBits(Math.random())) + Long.toHexString(System.nanoTime());
        accountsBySession.put(token, account);
        return token;
    }

    private void addAccountRoutes() {
        route("account/login", request -> {
            JSONObject link = request.body.optJSONObject("link_account");
            if (link == null) {
                return new Reply(CODE_INVALID, "link_account missing", null);
            }
            JSONObject auth = link.optJSONObject("auth");
            if (auth != null && "RELOGIN_AUTH".equals(auth.optString("method"))) {
                // a relogin restores the account its token was issued for
                JSONObject params = auth.optJSONObject("params");
                Account account = accountsByRelogin.get(params == null ? "" : params.optString("relogin_token"));
                if (account == null) {
                    return new Reply(CODE_NO_SESSION, "relogin token invalid", null);
                }
                return Reply.ok(accountData(account, newSession(account), false, link));
            }
            String key = linkKey(link, request);
            Account account = accountsByLink.get(key);
            boolean created = false;
            if (account == null) {
                if (request.body.optInt("create_account", 1) != 1 && !passwordOf(link).isEmpty()) {
                    return new Reply(CODE_NOT_FOUND, "account not found", null);
                }
                account = new Account(String.valueOf(ids.incrementAndGet()));
                account.password = passwordOf(link);
                account.links.add(linkEntry(link, key));
                accountsByLink.put(key, account);
                accountsById.put(account.gameAccountId, account);
                created = true;
            } else if (byPassword(link) && account.password != null && !account.password.isEmpty() && !account.password.equals(passwordOf(link))) {
                return new Reply(CODE_INVALID, "wrong password", null);
            }
            return Reply.ok(accountData(account, newSession(account), created, link));
        });
        route("account/userVerify", request -> {
            JSONObject link = request.body.optJSONObject("link_account");
            String key = link == null ? request.header("device-id") : linkKey(link, request);
            Account account = accountsByLink.get(key);
            JSONObject data = new JSONObject();
            data.put("authCode", Integer.toHexString(key.hashCode()) + Long.toHexString(System.nanoTime()));
            data.put("uid", account == null ? "" : account.gameAccountId);
            data.put("puid", request.header("device-id"));
            data.put("openId", "");
            data.put("unionId", "");
            data.put("phoneNum", "");
            return Reply.ok(data);
        });
        route("account/link", request -> {
            Account account = session(request);
            JSONObject link = request.body.optJSONObject("linked_account");
            if (account == null) {
                return noSession();
            }
            if (link == null) {
                return new Reply(CODE_INVALID, "linked_account missing", null);
            }
            String key = linkKey(link, request);
            Account owner = accountsByLink.get(key);
            if (owner == account) {
                return new Reply(0, "linked before", null);
            }
            if (owner != null) {
                return new Reply(CODE_INVALID, "linked to another account", null);
            }
            accountsByLink.put(key, account);
            account.links.add(linkEntry(link, key));
            if (!passwordOf(link).isEmpty()) {
                account.password = passwordOf(link);
            }
            JSONObject data = new JSONObject();
            data.put("linkAccounts", new JSONArray(account.links));
            return Reply.ok(data);
        });
        route("account/linkInfo", request -> {
            Account account = session(request);
            if (account == null) {
                return noSession();
            }
            JSONObject data = new JSONObject();
            data.put("link_accounts", new JSONArray(account.links));
            return Reply.ok(data);
        });
        route("account/unlink", request -> {
            Account account = session(request);
            if (account == null) {
                return noSession();
            }
            String type = request.body.optString("account_type");
            boolean all = request.body.optBoolean("unlink_all") || "1".equals(request.body.optString("unlink_all"));
            for (JSONObject entry : new ArrayList<>(account.links)) {
                if (all || entry.optString("type").equals(type)) {
                    account.links.remove(entry);
                    accountsByLink.remove(entry.optString("type") + ":" + entry.optString("id"));
                }
            }
            return Reply.ok(null);
        });
        route("account/logout", request -> {
            accountsBySession.remove(request.header("session-token"));
            return Reply.ok(null);
        });
        Route authCode = request -> Reply.ok(null);
        route("account/email/authCode", authCode);
        route("account/mobile/authCode", authCode);
        route("account/changePassword", request -> {
            Account account = session(request);
            if (account == null) {
                return noSession();
            }
            if (account.password != null && !account.password.isEmpty() && request.body.has("oldPassword")
                    && !account.password.equals(request.body.optString("oldPassword"))) {
                return new Reply(CODE_INVALID, "wrong password", null);
            }
            account.password = request.body.optString("newPassword");
            return Reply.ok(null);
        });
        route("account/email/resetPassword", request -> resetPassword(request, "email"));
        route("account/mobile/resetPassword", request -> resetPassword(request, "phone_number"));
        route("account/inviteCode/create", request -> {
            Account account = session(request);
            if (account == null) {
                return noSession();
            }
            JSONObject data = new JSONObject();
            data.put("code", inviteCodeOf(account));
            return Reply.ok(data);
        });
        route("account/inviteCode/upload", request -> {
            Account account = session(request);
            if (account == null) {
                return noSession();
            }
            String code = request.body.optString("code");
            for (Account invitor : accountsById.values()) {
                if (invitor != account && inviteCodeOf(invitor).equalsIgnoreCase(code)) {
                    account.invitor = invitor.gameAccountId;
                    JSONObject data = new JSONObject();
                    data.put("invitor_game_account_id", invitor.gameAccountId);
                    return Reply.ok(data);
                }
            }
            return new Reply(CODE_INVALID, "invalid invite code", null);
        });
        route("account/inviteCode/invitees", request -> {
            Account account = session(request);
            if (account == null) {
                return noSession();
            }
            JSONObject data = new JSONObject();
            data.put("list", new JSONArray(inviteesOf(account)));
            return Reply.ok(data);
        });
        route("account/tourist/find", request -> {
            // A visitor id bound to this android id: this server keeps none, so it answers blank.
            JSONObject data = new JSONObject();
            data.put("tourist_id", "");
            return Reply.ok(data);
        });
        route("account/wechat/openid", request -> new Reply(CODE_INVALID, "wechat sign-in not available", null));
        route("token/verify", request -> {
            Account account = accountsBySession.get(request.query.get("token"));
            if (account == null) {
                return noSession();
            }
            JSONObject ext = new JSONObject();
            ext.put("game_account_id", account.gameAccountId);
            ext.put("regtime", account.registerTime);
            JSONObject data = new JSONObject();
            data.put("extValues", ext);
            return Reply.ok(data);
        });
    }

    private Reply resetPassword(Request request, String field) {
        String id = request.body.optString(field);
        for (Map.Entry<String, Account> entry : accountsByLink.entrySet()) {
            if (entry.getKey().endsWith(":" + id) && !id.isEmpty()) {
                entry.getValue().password = request.body.optString("new_password");
                return Reply.ok(null);
            }
        }
        return new Reply(CODE_NOT_FOUND, "account not found", null);
    }

    private static String inviteCodeOf(Account account) {
        return "IV" + Long.toString(Long.parseLong(account.gameAccountId), 36).toUpperCase();
    }

    private List<String> inviteesOf(Account account) {
        List<String> invitees = new ArrayList<>();
        for (Account other : accountsById.values()) {
            if (account.gameAccountId.equals(other.invitor)) {
                invitees.add(other.gameAccountId);
            }
        }
        return invitees;
    }

    // ------------------------------------------------------------------ real name, anti-addiction

    /** Age in whole years from an 18-digit id card number, or -1 when there is none. */
    private static int ageOf(Account account) {
        if (account == null || account.idCard == null) {
            return -1;
        }
        Calendar now = Calendar.getInstance();
        int year = Integer.parseInt(account.idCard.substring(6, 10));
        int monthDay = Integer.parseInt(account.idCard.substring(10, 14));
        int age = now.get(Calendar.YEAR) - year;
        if ((now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH) < monthDay) {
            age--;
        }
        return age;
    }

    private static JSONObject realNameData(Account account) throws JSONException {
        JSONObject data = new JSONObject();
        String id = account != null ? account.idCard : null;
        // the SDK reads the birthday as yyyy-MM-dd
        data.put("birthday", id != null ? id.substring(6, 10) + "-" + id.substring(10, 12) + "-" + id.substring(12, 14) : "");
        data.put("waitSec", 0);
        data.put("status", account != null && account.idCard != null ? "VERIFIED" : "");
        return data;
    }

    private void addAddictionRoutes() {
        route("addictionPrevent/identifyQuery", request -> {
            Account account = session(request);
            if (account == null || account.idCard == null) {
                return new Reply(CODE_NOT_IDENTIFIED, "not identified", realNameData(account));
            }
            return Reply.ok(realNameData(account));
        });
        route("addictionPrevent/idCardIdentify", request -> {
            Account account = session(request);
            if (account == null) {
                return noSession();
            }
            String idCard = request.body.optString("id_card_num");
            if (!idCard.matches("\\d{17}[\\dXx]") || request.body.optString("real_name").trim().isEmpty()) {
                return new Reply(CODE_ID_ILLEGAL, "id card illegal", realNameData(account));
            }
            account.idCard = idCard;
            return Reply.ok(realNameData(account));
        });
        route("addictionPrevent/idCardInfo", request -> Reply.ok(realNameData(session(request))));
        route("addictionPrevent/paidAmount", request -> {
            // Nothing is ever paid through this server, so the paid total is always 0.
            int age = ageOf(session(request));
            int amount = request.body.optInt("amount");
            String status = "NORMAL";
            if (age >= 0 && age < 8) {
                status = "FORBIDDEN_USER_UNDER_EIGHT";
            } else if (age >= 8 && age < 16 && amount > 5000) {
                status = "FORBIDDEN_ONCE_EXCEED_LIMIT";
            } else if (age >= 16 && age < 18 && amount > 10000) {
                status = "FORBIDDEN_ONCE_EXCEED_LIMIT";
            }
            JSONObject data = new JSONObject();
            data.put("amount", 0);
            data.put("status", status);
            return Reply.ok(data);
        });
        route("addictionPrevent/heartBeat", request -> {
            Account account = session(request);
            if (account == null) {
                return noSession();
            }
            account.onlineMillis += Math.max(0, request.body.optLong("accumulate"));
            int age = ageOf(account);
            JSONObject data = new JSONObject();
            data.put("total_time", account.onlineMillis);
            data.put("total_time_idcard", account.idCard == null ? 0 : account.onlineMillis);
            data.put("status", age >= 0 && age < 18 && account.onlineMillis > 3600 * 1000L ? "ADDICTION_PREVENT" : "NORMAL");
            return Reply.ok(data);
        });
        route("addictionPrevent/serveState", request -> Reply.ok(dataFile("serve_state.json")));
    }

    // ------------------------------------------------------------------ payment

    private void addPayRoutes() {
        route("pay/getCatalog", request -> Reply.ok(dataFile("catalog.json")));
        route("pay/consumePurchase", request -> new Reply(CODE_NOT_FOUND, "order not found", null));
        route("pay/epointBalance", request -> {
            JSONObject data = new JSONObject();
            data.put("epointBalance", 0);
            return Reply.ok(data);
        });
        Route refuse = request -> new Reply(CODE_NOT_CONFIRMED, "payment not confirmed", null);
        for (String path : new String[]{"pay/validateGooglePlayReceipt/v2", "pay/validateAliPayResult", "pay/validateHuaweiIAPResult",
                "pay/validateOneStoreResult", "pay/validateVivoPayResult", "pay/validateWechatPayResult",
                "pay/validateEpointPayResult", "pay/validateMockPayResult", "pay/querySubscriptionByReceipt"}) {
            route(path, refuse);
        }
        route("paymentRecord", request -> {
            JSONObject data = new JSONObject();
            data.put("paymentRecordInfoList", new JSONArray());
            return Reply.ok(data);
        });
    }

    // ------------------------------------------------------------------ the rest

    private final AtomicLong pushIds = new AtomicLong();

    private void addOtherRoutes() {
        route("config/onlineParam", request -> {
            JSONObject data = dataFile("online_params.json");
            data.put("ip", request.remoteAddress);
            data.put("timestamp", System.currentTimeMillis());
            return Reply.ok(data);
        });
        route("ipv4Info", request -> {
            JSONObject data = dataFile("ipv4_info.json");
            data.put("ip", request.remoteAddress);
            return Reply.ok(data);
        });
        route("loggedConfig", request -> Reply.ok(dataFile("logged_config.json")));
        route("unreadMessage", request -> {
            // Customer-service unread counts (customer_host): this server holds no customer-service
            // messages, so a signed-in player has none.
            if (session(request) == null) {
                return noSession();
            }
            JSONObject data = new JSONObject();
            data.put("unread", new JSONObject());
            return Reply.ok(data);
        });
        // ads
        route("ads/config", request -> Reply.ok(new JSONObject(dataFile("ad_config.json").toString()
                .replace("{host}", "http://127.0.0.1:" + port))));
        route("bidding", request -> {
            // the auction's one bidder: the first bidding entry of the request wins with its own data
            JSONObject bidder = request.body.getJSONObject("bidding_config").getJSONArray("biddings").getJSONObject(0);
            JSONObject data = new JSONObject();
            data.put("network", bidder.getString("network"));
            data.put("networkData", bidder.getJSONObject("networkData").toString());
            data.put("bid", new JSONObject().put("price", bidder.optDouble("floor", 0)));
            data.put("currency", "USD");
            return Reply.okObject(data);
        });
        route("banner", request -> {
            JSONObject data = new JSONObject();
            data.put("show", !dataFile("banner.json").optJSONArray("hiddenScenes").toString().contains("\"" + request.body.optString("cpScene") + "\""));
            return Reply.ok(data);
        });
        route("webLoginLink", request -> {
            Account account = session(request);
            if (account == null) {
                return noSession();
            }
            JSONObject data = new JSONObject();
            data.put("link", "http://127.0.0.1:" + getPort() + "/webLogin?account=" + account.gameAccountId);
            data.put("webview", "true");
            return Reply.ok(data);
        });
        route("friendPush", request -> {
            JSONObject data = new JSONObject();
            data.put("pushId", "push-" + pushIds.incrementAndGet());
            return Reply.ok(data);
        });
        route("characterInfo/upload", request -> Reply.ok(null));
        route("inviteBonus/list", request -> {
            Account account = session(request);
            if (account == null) {
                return noSession();
            }
            JSONArray bonusList = new JSONArray();
            for (String invitee : inviteesOf(account)) {
                JSONObject bonus = new JSONObject();
                bonus.put("inviteId", invitee);
                bonus.put("pkey", "invite");
                bonus.put("accept", account.acceptedBonus.contains(invitee) ? 1 : 0);
                bonusList.put(bonus);
            }
            JSONObject category = new JSONObject();
            category.put("total", bonusList.length());
            category.put("category", "invite");
            category.put("bonusList", bonusList);
            JSONObject data = new JSONObject();
            data.put("list", new JSONArray().put(category));
            return Reply.ok(data);
        });
        route("inviteBonus/accept", request -> {
            Account account = session(request);
            if (account == null) {
                return noSession();
            }
            String inviteId = request.body.optString("inviteId");
            if (!inviteesOf(account).contains(inviteId) || account.acceptedBonus.contains(inviteId)) {
                return new Reply(CODE_INVALID, "no such bonus", null);
            }
            account.acceptedBonus.add(inviteId);
            return Reply.ok(null);
        });
        route("rank/rankQuery", request -> {
            JSONObject data = new JSONObject();
            data.put("list", new JSONArray());
            data.put("page", request.body.optInt("page"));
            return Reply.ok(data);
        });
        // Activation codes are never valid here: none is handed out.
        route("activeCode/verify", request -> new Reply(CODE_INVALID, "invalid code", null));
        // cloud files are kept per account under their name (the request's uid)
        route("cloudFile/save", request -> {
            Account account = session(request);
            if (account == null) {
                return noSession();
            }
            JSONObject file = new JSONObject();
            file.put("fileVersion", request.body.opt("fileVersion"));
            file.put("fileData", request.body.optString("fileData"));
            account.cloudFiles.put(request.body.optString("uid"), file.toString());
            return Reply.ok(null);
        });
        route("cloudFile/get", request -> {
            Account account = session(request);
            if (account == null) {
                return noSession();
            }
            String file = account.cloudFiles.get(request.body.optString("uid"));
            if (file == null) {
                return new Reply(CODE_NOT_FOUND, "no file", null);
            }
            return Reply.ok(new JSONObject(file));
        });
    }

    // ------------------------------------------------------------------ misc: analytics, attribution, redeem

    /** The attribution secret given to each device (puid), and the redeem codes each account has used. */
    private final Map<String, String> attributeSecrets = new ConcurrentHashMap<>();
    private final Map<String, List<String>> redeemedCodes = new ConcurrentHashMap<>();
    /** Every analytics event the collector has received, in order. */
    public final List<JSONObject> collectedEvents = new java.util.concurrent.CopyOnWriteArrayList<>();

    private void addMiscRoutes() {
        // The analytics collector: a batch is a JSON array of events, at <analyze_host>/clientlog/<flow>.
        route("clientlog/light_client_log", request -> {
            JSONArray events = new JSONArray(request.text);
            for (int i = 0; i < events.length(); i++) {
                collectedEvents.add(events.getJSONObject(i));
            }
            return Reply.ok(null);
        });
        route("time", request -> Reply.ok(System.currentTimeMillis() / 1000));
        // Attribution: init / initActive give the device its secret; the attribution request is
        // encrypted with the key derived from it, and so is the answer (the install's attribution).
        Route attributeInit = request -> {
            String puid = request.header("puid");
            if (puid.isEmpty()) {
                return new Reply(CODE_INVALID, "no puid", null);
            }
            String secret = attributeSecrets.computeIfAbsent(puid, key -> Long.toHexString(ids.incrementAndGet() * 7919L));
            JSONObject data = new JSONObject();
            data.put("secret", secret);
            return Reply.ok(data);
        };
        route("attribute/init", attributeInit);
        route("attribute/initActive", attributeInit);
        route("attribute", request -> {
            String secret = attributeSecrets.get(request.header("puid"));
            if (secret == null) {
                return new Reply(CODE_INVALID, "no secret for this device", null);
            }
            String key = com.valderia.core.utils.encrypt.AESUtil.getTargetSecret(secret);
            JSONObject install = new JSONObject(com.valderia.core.utils.encrypt.AESUtil.decryptAesEcbP7_256Base64(key,
                    request.body.getString("encrypt_data")));
            JSONObject answer = new JSONObject();
            answer.put("puid", request.header("puid"));
            answer.put("adTag", install.optString("adTag"));
            answer.put("channel", install.has("clipboard") ? "web" : "organic");
            answer.put("campaign", install.optString("clipboard"));
            answer.put("first_install", install.optInt("noChange") == 0);
            return Reply.ok(com.valderia.core.utils.encrypt.AESUtil.encryptAesEcbP7_256Base64(key, answer.toString()));
        });
        // Redeem codes from data/redeem_codes.json, each good once per account; the reward is sent
        // as {"data": AES-128(key, reward)} with the key RedeemManager uses.
        route("game/redeem", request -> {
            Account account = session(request);
            if (account == null) {
                return noSession();
            }
            String code = request.body.optString("code");
            JSONObject reward = dataFile("redeem_codes.json").optJSONObject(code);
            List<String> used = redeemedCodes.computeIfAbsent(account.gameAccountId, key -> new java.util.concurrent.CopyOnWriteArrayList<>());
            if (reward == null || used.contains(code)) {
                return new Reply(CODE_INVALID, reward == null ? "invalid code" : "code already used", null);
            }
            used.add(code);
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(
                    java.util.Arrays.copyOf("YOUR_AES_KEY_HERE".getBytes(StandardCharsets.UTF_8), 16), "AES"));
            JSONObject data = new JSONObject();
            data.put("data", java.util.Base64.getEncoder().encodeToString(cipher.doFinal(reward.toString().getBytes(StandardCharsets.UTF_8))));
            return Reply.ok(data);
        });
    }

    // ------------------------------------------------------------------ push API (push_host)

    /** A device registered with the push API: its id, and the alias, tags and pass-through id it was given. */
    public static class PushDevice {
        public final String deviceId;
        public volatile String alias;
        public volatile String tags;
        public volatile String passThroughRegId;

        PushDevice(String deviceId) {
            this.deviceId = deviceId;
        }
    }

    /** The push devices by device id; one per app install (package name and open device id). */
    public final Map<String, PushDevice> pushDevices = new ConcurrentHashMap<>();
    private final Map<String, PushDevice> pushDevicesByToken = new ConcurrentHashMap<>();

    private PushDevice pushDevice(Request request) {
        return pushDevicesByToken.get(request.header("Authorization").replaceFirst("^Bearer ", ""));
    }

    private void addPushRoutes() {
        route("push/init", request -> {
            String pn = request.body.optString("pn");
            String openDeviceId = request.body.optString("openDeviceId");
            if (pn.isEmpty() || openDeviceId.isEmpty() || request.body.optString("regId").isEmpty()) {
                return new Reply(CODE_INVALID, "pn, openDeviceId and regId are needed", null);
            }
            String deviceId = "pd-" + Integer.toHexString((pn + ":" + openDeviceId).hashCode());
            PushDevice device = pushDevices.computeIfAbsent(deviceId, PushDevice::new);
            String token = "pt-" + Long.toHexString(Double.doubleToLongBits(Math.random()));
            pushDevicesByToken.put(token, device);
            JSONObject data = new JSONObject();
            data.put("deviceId", deviceId);
            data.put("token", token);
            return Reply.okObject(data);
        });
        route("push/alias", request -> {
            PushDevice device = pushDevice(request);
            if (device == null) {
                return new Reply(CODE_NO_SESSION, "unknown push token", null);
            }
            device.alias = request.body.optString("aliasName");
            return Reply.ok(null);
        });
        route("push/tags", request -> {
            PushDevice device = pushDevice(request);
            if (device == null) {
                return new Reply(CODE_NO_SESSION, "unknown push token", null);
            }
            device.tags = request.body.optString("tags");
            return Reply.ok(null);
        });
        route("push/passThrough", request -> {
            PushDevice device = pushDevice(request);
            if (device == null) {
                return new Reply(CODE_NO_SESSION, "unknown push token", null);
            }
            device.passThroughRegId = request.body.optString("regId");
            JSONObject data = new JSONObject();
            data.put("deviceId", device.deviceId);
            return Reply.okObject(data);
        });
    }
}
