/*
 * Tests the push client's init flow against a local JDK HttpServer that plays the push API. serve
 * records each request and answers /init with a device id worked out from the package name and
 * regId, plus a token derived from it. setUp points the client at that server. It also resets the
 * process-wide push state by reflection, so no test inherits a registration, token or receiver.
 * Each test calls JodoPushClient.init with a Result callback, then polls with waitFor, which pumps
 * the main looper while background work finishes. Requests are then checked by path through find.
 */
package com.ralradex.push.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.ralradex.push.core.api.HttpHeaders;
import com.ralradex.push.core.init.PushManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class JodoPushClientTest {

    private HttpServer server;
    /** Requests the push API got, as "path body authorization". */
    private final List<String[]> requests = new CopyOnWriteArrayList<>();
    /**
     * Status code /init replies with: 0 gives "ok", anything else "device rejected". It is
     * volatile because the server thread reads it.
     */
    private volatile int initStatus = 0;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port; a backlog of 0 takes the default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One context at "/" catches every path, so alias and tag calls are recorded too.
        server.createContext("/", this::serve);
        server.start();
        JodoPushClient.setSdkHost("http://127.0.0.1:" + server.getAddress().getPort());
        // The push core keeps its state in process-wide statics; each test starts unregistered.
        setStatic(PushManager.class, "initialized", false);
        // The dispatcher is reached by class name and its registered platform cleared.
        setStatic(Class.forName("com.ralradex.push.core.init.PushReceiverDispatcher"), "registeredPlatform", null);
        // Drops any Bearer token an earlier test put into the shared headers.
        HttpHeaders.getInstance().getHeaders().remove("Authorization");
        JodoPushHandler.getInstance().callPushReceiver = null;
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** A small push API: init answers a device id and token worked out from the request. */
    private void serve(HttpExchange exchange) throws java.io.IOException {
        String body = read(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        // Recorded before replying, so a waitFor on the request count can see it.
        requests.add(new String[] {path, body, exchange.getRequestHeaders().getFirst("Authorization")});
        JSONObject reply = new JSONObject();
        try {
            JSONObject status = new JSONObject();
            if (path.equals("/init")) {
                JSONObject req = new JSONObject(body);
                // Example: if the hash of package name plus regId is 255, the id is "dev-ff"; a
                // negative hash gives eight hex digits.
                String deviceId = "dev-" + Integer.toHexString((req.getString("pn") + req.getString("regId")).hashCode());
                status.put("code", initStatus).put("message", initStatus == 0 ? "ok" : "device rejected");
                // Data is sent even when the status is an error, so the client must go by the
                // status code.
                reply.put("data", new JSONObject().put("deviceId", deviceId).put("token", "tok-" + deviceId));
            } else {
                status.put("code", 0).put("message", "ok");
            }
            reply.put("status", status);
        } catch (Exception e) {
            // A JSON failure surfaces as an IOException from the handler.
            throw new java.io.IOException(e);
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    @Test
    public void initRegistersThroughFcmAndSendsQueuedAliasAndTags() throws Exception {
        // Alias and tags set before init are only queued; nothing is sent yet.
        JodoPushClient.setAlias("uid-1");
        JodoPushClient.setTags(new LinkedHashSet<>(Arrays.asList("a", "b")));
        JodoPushClient.setTags(new LinkedHashSet<>(Arrays.asList("b", "c")));
        assertTrue(requests.isEmpty());

        Result result = new Result();
        JodoPushClient.init(app, "game-1", "puid-1", result);
        // Waits for the three calls: /init, then /alias and /tags.
        waitFor(() -> result.done && requests.size() >= 3);

        String[] init = find("/init");
        JSONObject initBody = new JSONObject(init[1]);
        assertEquals("fcm", initBody.getString("platform"));
        assertEquals("puid-1", initBody.getString("openDeviceId"));
        assertEquals("game-1", initBody.getString("cgi"));
        // Recomputes the id the server derived from the regId the client actually sent.
        String expected = "dev-" + Integer.toHexString((app.getPackageName() + initBody.getString("regId")).hashCode());
        assertNull(result.error);
        assertEquals(expected, result.deviceId);
        assertEquals(expected, JodoPushClient.getDeviceId());

        String[] alias = find("/alias");
        assertEquals("uid-1", new JSONObject(alias[1]).getString("aliasName"));
        // Calls after init carry the token from the init reply as a Bearer header.
        assertEquals("Bearer tok-" + expected, alias[2]);
        String[] tags = find("/tags");
        assertEquals("[a, b, c]", new JSONObject(tags[1]).getString("tags"));
        // Exactly three requests: the second setTags did not add a separate /tags call.
        assertEquals(3, requests.size());
    }

    @Test
    public void serverErrorEndsInOnFail() {
        // Any non-zero status makes /init a rejection.
        initStatus = 4001;
        Result result = new Result();
        JodoPushClient.init(app, "game-1", "puid-1", result);
        waitFor(() -> result.done);

        assertNull(result.deviceId);
        // The client reports its own code 1006 but keeps the server's message.
        assertEquals(1006, result.error.getCode());
        assertEquals("device rejected", result.error.getMessage());
    }

    @Test
    public void registrationReportedBeforeInitDoesNotBlockTheLaterOne() throws Exception {
        // a vendor module reports its token (on the main thread) before the game starts push: no receiver is set yet
        JodoPushHandler.getInstance().getPushReceiver().onRegisterSucceed(app, new JodoPushPlatform("fcm", "early-token"));
        // Runs whatever the early report posted to the main thread before init starts.
        idle();

        Result result = new Result();
        JodoPushClient.init(app, "game-1", "puid-1", result);
        waitFor(() -> result.done);

        assertNull(result.error);
        String regId = new JSONObject(find("/init")[1]).optString("regId");
        // The regId sent in /init begins with the platform name and a dash.
        assertTrue(regId, regId.startsWith("fcm-"));
        assertEquals(JodoPushClient.getDeviceId(), result.deviceId);
    }

    @Test
    public void clickedMessageReachesTheAppReceiver() {
        // Registered both as a manifest receiver for the RECEIVE_MESSAGE action and at runtime
        // under the package's ".zz.receiver" permission.
        AppReceiver receiver = new AppReceiver();
        ComponentName component = new ComponentName(app, AppReceiver.class);
        ActivityInfo info = new ActivityInfo();
        info.packageName = app.getPackageName();
        info.name = component.getClassName();
        IntentFilter filter = new IntentFilter("com.ralradex.push.intent.RECEIVE_MESSAGE");
        shadowOf(app.getPackageManager()).addOrUpdateReceiver(info);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(component, filter);
        app.registerReceiver(receiver, filter, app.getPackageName() + ".zz.receiver", null, Context.RECEIVER_NOT_EXPORTED);

        // Called after the receiver is in the package manager, so the lookup finds it.
        PushManager.getInstance().registerReceivers();
        Map<String, String> extras = new HashMap<>();
        extras.put("level", "3");
        JodoPushHandler.getInstance().getPushReceiver().onNotificationMessageClicked(app,
                new JodoPushMessage("Title", "Content", extras, "task-9"), "task-9");
        // Idles so the broadcast is delivered to the receiver.
        idle();

        assertNotNull(receiver.clicked);
        assertEquals("Content", receiver.clicked.getContent());
        assertEquals("3", receiver.clicked.getExtras().get("level"));
    }

    /**
     * Records the clicked message and reports it handled; pass-through messages are ignored.
     */
    public static class AppReceiver extends JodoPushMessageReceiver {
        JodoPushMessage clicked;

        @Override
        public boolean onNotificationClick(Context context, JodoPushMessage message) {
            clicked = message;
            return true;
        }

        @Override
        public void onPassThroughMessageArrived(Context context, JodoPushMessage message) {
        }
    }

    /**
     * Captures the init outcome. done is volatile and written last, so a poll that sees it set
     * also sees deviceId or error.
     */
    private static class Result implements JodoInitCallback {
        volatile boolean done;
        String deviceId;
        JodoPushError error;

        @Override
        public void onSuccess(String deviceId) {
            this.deviceId = deviceId;
            done = true;
        }

        @Override
        public void onFail(JodoPushError error) {
            this.error = error;
            done = true;
        }
    }

    /**
     * Returns the first recorded request to the path, or fails naming how many requests were seen.
     */
    private String[] find(String path) {
        for (String[] request : requests) {
            if (request[0].equals(path)) {
                return request;
            }
        }
        throw new AssertionError("no request to " + path + " in " + requests.size());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 500 times with a 20 ms sleep (about 10 s), idling the main looper each round. It
     * idles once more and fails with "timed out" if the condition still does not hold.
     */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag rather than swallowing it.
                Thread.currentThread().interrupt();
            }
        }
        idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Sets a static field, hence the null target, regardless of its access modifier.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Reads the body to the end and decodes it as UTF-8.
     */
    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
