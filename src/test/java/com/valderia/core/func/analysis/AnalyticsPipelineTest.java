/*
 * Runs the analytics module end to end against a local collector at /clientlog/test_flow that can
 * be switched to answer 503. Events logged through ModuleAnalysis land in EventDbManager's store
 * and are posted as a JSON array. The single test shows an event held back while the collector is
 * down goes out with a later upload and leaves the store empty. It also checks a recharge-button
 * tap as its own event with its price.
 */
package com.valderia.core.func.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;
import com.valderia.core.ModuleAnalysis;
import com.valderia.core.func.analysis.db.EventDbManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsPipelineTest {
    private HttpServer server;
    /**
     * Every event the collector accepted, in arrival order.
     */
    private final List<JSONObject> received = new CopyOnWriteArrayList<>();
    /**
     * Counts upload attempts, failed ones included.
     */
    private volatile int posts;
    /**
     * When set, every upload gets 503 and nothing is recorded.
     */
    private volatile boolean collectorDown;

    @Before
    public void startCollector() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/clientlog/test_flow", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) != -1) {
                buf.write(b, 0, n);
            }
            // Counted before the down check, so waitFor also sees refused uploads.
            posts++;
            String reply = "{\"state\":{\"code\":0,\"msg\":\"ok\"},\"data\":\"{}\"}";
            int status = 200;
            if (collectorDown) {
                status = 503;
                reply = "down";
            } else {
                try {
                    // The body must be a JSON array of event objects; anything else gets 400.
                    JSONArray events = new JSONArray(buf.toString("UTF-8"));
                    for (int i = 0; i < events.length(); i++) {
                        received.add(events.getJSONObject(i));
                    }
                } catch (Exception e) {
                    status = 400;
                }
            }
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        });
        server.start();
    }

    @After
    public void stopCollector() {
        server.stop(0);
    }

    /**
     * Polls up to 500 times at 20 ms, idling the main looper each round. It does not fail on
     * timeout; the caller's asserts do.
     */
    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * First received event whose "ev" field matches, or null.
     */
    private JSONObject receivedEvent(String name) {
        for (JSONObject event : received) {
            if (name.equals(event.optString("ev"))) {
                return event;
            }
        }
        return null;
    }

    @Test
    public void eventsAreStoredAndUploadedAndAFailedBatchIsSentAgain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        JMConfiguration config = JMConfiguration.init("cp", "1001");
        ModuleAnalysis.init(context, config, host, "test_flow");
        // Logging starts only once the configuration has a post URL.
        waitFor(() -> config.getPostUrl() != null);

        // the collector is down: the event stays in the store
        collectorDown = true;
        Map<String, Object> params = new HashMap<>();
        params.put("stage", "3-1");
        ModuleAnalysis.logCustomEvent("mainStage", params);
        waitFor(() -> posts >= 1);
        // The refused upload leaves exactly one event stored.
        assertEquals(1, EventDbManager.getInstance().getEventCount());

        // back up: a later event's upload carries the stored one too, and the store empties
        collectorDown = false;
        // Up to 10 rounds: each logs a roleLogin, waits for a new post and pauses 500 ms. It stops
        // as soon as the held mainStage event has arrived.
        for (int i = 0; i < 10 && receivedEvent("mainStage") == null; i++) {
            ModuleAnalysis.logCustomEvent("roleLogin", null);
            final int sent = posts;
            waitFor(() -> posts > sent);
            Thread.sleep(500);
        }
        waitFor(() -> EventDbManager.getInstance().getEventCount() == 0);

        JSONObject stage = receivedEvent("mainStage");
        assertTrue(stage != null);
        assertEquals("3-1", stage.getString("stage"));
        // Each uploaded event carries a log_id.
        assertTrue(stage.has("log_id"));
        assertTrue(receivedEvent("roleLogin") != null);
        assertEquals(0, EventDbManager.getInstance().getEventCount());

        // a tap on a top-up button is its own event, apart from the button being shown
        ModuleAnalysis.rechargeButtonClick("shop-2-5", "gem_pack_small", "6");
        waitFor(() -> receivedEvent("rechargeButtonClick") != null);
        assertEquals("6", receivedEvent("rechargeButtonClick").getString("price"));
    }
}
