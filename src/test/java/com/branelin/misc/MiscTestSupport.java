package com.branelin.misc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.branelin.authcore.info.BranelinSDKInitResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.config.SubSDKConfigManager;
import com.branelin.sdk.login.CommonLoginManager;
import com.valderia.core.config.SDKConfigManager;
import com.valderia.core.config.base.BaseConfigManager;
import com.valderia.core.func.analysis.db.EventDbManager;
import com.branelin.sdk.login.account.CommonAccount;
import com.valderia.core.network.HeaderManager;

import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.server.GameServerStandIn;

/** Shared by the misc tests: the server stand-in, config values, a signed-in account, waiting. */
final class MiscTestSupport {
    private MiscTestSupport() {
    }

    static GameServerStandIn startServer() throws Exception {
        GameServerStandIn server = GameServerStandIn.forProject(new File("."));
        // the port is the shipped config's, so another run on this machine may hold it for a while
        for (int i = 0; ; i++) {
            try {
                server.start();
                return server;
            } catch (java.net.BindException e) {
                if (i >= 600) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    /** Sets one value of the shipped config (sdkinfo.res) for this run, as both readers see it. */
    static void config(Context context, String key, Object value) throws Exception {
        Method content = BaseConfigManager.class.getDeclaredMethod("getPropertyContent", Context.class);
        content.setAccessible(true);
        ((JSONObject) content.invoke(SDKConfigManager.getInstance(), context)).put(key, value);
        ((JSONObject) content.invoke(SubSDKConfigManager.getInstance(), context)).put(key, value);
    }

    /** Signs a device account in at the stand-in, as the SDK keeps it after a login. */
    static CommonAccount signIn(GameServerStandIn server, String deviceId) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/account/login").openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(("{\"link_account\":{\"type\":\"device\",\"id\":\"" + deviceId + "\"}}").getBytes(StandardCharsets.UTF_8));
        }
        String reply;
        try (InputStream in = conn.getInputStream()) {
            reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String data = new JSONObject(reply).getString("data");
        CommonAccount account = CommonAccount.parseLoginServiceInfo(data);
        HeaderManager.getInstance().putHeader("session-token", account.getSessionToken());
        HeaderManager.getInstance().putHeader("game-account-id", account.getGameAccountId());
        CommonLoginManager.getInstance().setCurrentAccount(account);
        return account;
    }

    private static boolean sdkInitDone;

    /** The game's start: SDKInit with its Activity, once for the whole run (the SDK keeps its state). */
    static void sdkInit(Activity activity) throws InterruptedException {
        if (sdkInitDone) {
            // each test has a new Application (Robolectric); the SDK keeps its event store open
            // on the first one, so it is opened again on this one
            try {
                java.lang.reflect.Field helper = EventDbManager.class.getDeclaredField("helper");
                helper.setAccessible(true);
                helper.set(EventDbManager.getInstance(), null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            EventDbManager.getInstance().init(activity);
            return;
        }
        AtomicReference<Object> init = new AtomicReference<>();
        BranelinSDKCore.getInstance().SDKInit(activity, null, new BranelinSDKCallback<BranelinSDKInitResult>() {
            @Override
            public void success(BranelinSDKInitResult result) {
                init.set(result);
            }

            @Override
            public void failure(BranelinSDKError error) {
                init.set(error);
            }
        });
        waitFor(() -> init.get() != null);
        sdkInitDone = init.get() instanceof BranelinSDKInitResult;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
