/*
 * Checks the Retrofit setup from CoreUrlManager and SDKRetrofitHelper against a local server. The
 * server stores the last request body and path and answers with whatever reply holds. post builds
 * a SystemConfigRequest under the "/config" base, runs it through syncEnqueue and returns the body
 * or the error. Results are read at once, so the test relies on syncEnqueue calling back before it
 * returns.
 */
package com.valderia.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.valderia.core.network.routers.SystemConfigRequest;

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
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class CoreUrlManagerTest {
    private HttpServer server;
    private final AtomicReference<String> receivedBody = new AtomicReference<>();
    private final AtomicReference<String> receivedPath = new AtomicReference<>();
    /**
     * Set before each post; read on the server thread, hence volatile.
     */
    private volatile String reply;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = in.read(b)) != -1) {
                buf.write(b, 0, n);
            }
            receivedBody.set(buf.toString("UTF-8"));
            receivedPath.set(exchange.getRequestURI().getPath());
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String baseUrl() {
        // The "/config" base puts the request at /config/systemConfig.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/config";
    }

    private Object[] post(String body) {
        // Slot 0 holds the response body, slot 1 the failure.
        final Object[] result = new Object[2];
        Call<SDKServerResponse> call = CoreUrlManager.getRetrofitFromUrl(baseUrl())
                .create(SystemConfigRequest.class).getSystemConfig(new HashMap<String, String>(), body);
        SDKRetrofitHelper.getInstance().syncEnqueue(call, new Callback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                result[0] = response.body();
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                result[1] = t;
            }
        });
        return result;
    }

    @Test
    public void sendsStringBodyAsItIsAndKeepsDataAsJsonText() throws Exception {
        reply = "{\"state\":{\"code\":0,\"msg\":\"ok\"},\"data\":{\"region\":\"sg\",\"list\":[1,2]}}";
        String body = "{\"timestamp\":\"1700000000\",\"name\":\"a b\"}";
        Object[] result = post(body);

        // The string body is sent unchanged, not wrapped or escaped again.
        assertEquals(body, receivedBody.get());
        assertEquals("/config/systemConfig", receivedPath.get());
        SDKServerResponse response = (SDKServerResponse) result[0];
        assertTrue(SDKRetrofitHelper.isSucceedState(response.getState()));
        assertEquals("ok", response.getState().getMsg());
        // A data object comes back as its JSON text, so it can be parsed again.
        assertEquals("sg", new JSONObject(response.getData()).getString("region"));
        // The raw reply is kept alongside the parsed fields.
        assertEquals(reply, response.getOriginData());

        // data sent as a JSON string reaches the task as that text; a refusal keeps its code
        reply = "{\"state\":{\"code\":1022,\"msg\":\"retry\"},\"data\":\"{\\\"waitSec\\\":5}\"}";
        response = (SDKServerResponse) post("{}")[0];
        assertEquals(1022, response.getState().getCode());
        assertEquals(5, new JSONObject(response.getData()).getInt("waitSec"));
    }

    @Test
    public void replyWithoutEnvelopeIsAFailure() {
        // A reply that is not the JSON envelope cannot be converted.
        reply = "<html>bad gateway</html>";
        Object[] result = post("{}");

        assertNull(result[0]);
        // The conversion failure reaches onFailure as an IOException, and no body is set.
        assertTrue(result[1] instanceof java.io.IOException);
    }
}
