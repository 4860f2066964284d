/*
 * Sets up each UI test. The constructor starts the GameServerStandIn server, registers
 * BaseUIProvider the way Robolectric sets up a content provider, and builds a plain Activity that
 * LifeCycleBridge points at. It then clears UnityPlayer.MESSAGES and waits until SDKInit reports
 * success or failure. Tests drive screens, poll with until (which pumps the main looper) and read
 * state through shown, unityGot and lastToast. stop must run after each test to unregister the
 * provider from the process-wide EventBus and stop the server.
 */
package com.valderia.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.branelin.authcore.info.BranelinSDKInitResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.BranelinSDKCore;
import com.branelin.core.info.BranelinSDKError;
import com.unity3d.player.UnityPlayer;
import com.valderia.core.plugin.LifeCycleBridge;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.valderia.core.utils.io.PreferencesUtil;
import com.valderia.ui.plugin.UnityPlugin;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import standin.server.GameServerStandIn;

/**
 * What the UI tests share: the server stand-in, a game Activity with the SDK initialised, the UI
 * provider started as Android starts it from the manifest, and ways to find and tap views.
 */
final class UiJobs {
    final GameServerStandIn server;
    final Activity activity;
    private final BaseUIProvider provider;

    /**
     * Receives the parsed data file and changes it in place; the result is written back before the
     * server starts.
     */
    interface Edit {
        void edit(JSONObject data) throws Exception;
    }

    UiJobs() throws Exception {
        this(null, null);
    }

    /** edit, when given, changes one of the server stand-in's data files first */
    UiJobs(String dataFile, Edit edit) throws Exception {
        // With no edit the server uses the project's own data. Otherwise the data directory is
        // copied to a temp directory, the named file is edited there, and a server is built over
        // the copy.
        if (edit == null) {
            server = GameServerStandIn.forProject(new File("."));
        } else {
            File data = Files.createTempDirectory("ui-server").toFile();
            for (File f : new File("stubs/standin/server/data").listFiles()) {
                Files.copy(f.toPath(), new File(data, f.getName()).toPath());
            }
            File file = new File(data, dataFile);
            JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            edit.edit(json);
            Files.write(file.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
            // The port is taken from the project's server, so the SDK, which expects the fixed
            // port, reaches the edited copy.
            server = new GameServerStandIn(GameServerStandIn.forProject(new File(".")).getPort(), data);
        }
        startServer();
        provider = Robolectric.setupContentProvider(BaseUIProvider.class, "com.galmenix.battle.hw.uicore.provider");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LifeCycleBridge.mActivity = activity;
        // Clearing under the same lock that unityGot reads with means a test never sees Unity
        // messages left by an earlier one.
        synchronized (UnityPlayer.MESSAGES) {
            UnityPlayer.MESSAGES.clear();
        }
        // init stays null until a callback fires and then holds "ok" or the error; until stops on
        // either, so an init failure does not throw here.
        final Object[] init = new Object[1];
        BranelinSDKCore.getInstance().SDKInit(activity, null, new BranelinSDKCallback<BranelinSDKInitResult>() {
            @Override
            public void success(BranelinSDKInitResult result) {
                init[0] = "ok";
            }

            @Override
            public void failure(BranelinSDKError error) {
                init[0] = error;
            }
        });
        until(() -> init[0] != null);
    }

    /** the port is fixed by sdkinfo.res: wait while another test process holds it */
    private void startServer() throws Exception {
        // Retries every 500 ms for up to two minutes, then rethrows the BindException.
        long end = System.currentTimeMillis() + 120000;
        while (true) {
            try {
                server.start();
                return;
            } catch (java.net.BindException e) {
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(500);
            }
        }
    }

    /** EventBus is process-wide: the provider of this test leaves it with the test */
    void stop() {
        EventBus.getDefault().unregister(provider);
        server.stop();
    }

    /** logs in as a guest from the login screen, as a player does */
    void loginAsGuest() throws InterruptedException {
        PreferencesUtil.putBoolean(activity, "main_login_ui_status", true);
        UnityPlugin.setUIListener();
        UnityPlugin.showLoginView();
        until(() -> shown(R.id.ada_login_email_iv5) != null);
        tap(R.id.ada_login_email_iv5);
        until(() -> unityGot("MopubManager.UIListener(LoginSuccess)"));
    }

    static void until(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 15 seconds, idling the main looper between checks. On
        // timeout it returns without throwing, so callers assert the condition afterwards.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // This final idle runs even when the condition already holds, so until(() -> true) amounts
        // to one looper pass.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** a view shown on the game's content frame (null when none) */
    <T extends View> T shown(int id) {
        return shown(activity, id);
    }

    static <T extends View> T shown(Activity activity, int id) {
        T v = activity.findViewById(id);
        // A view that exists but is hidden counts as not shown, so waits on shown(...) == null
        // also pass when a screen is only hidden.
        return v != null && v.isShown() ? v : null;
    }

    void tap(int id) throws InterruptedException {
        View v = shown(id);
        if (v == null) {
            // The resource entry name makes a missing view readable in the failure message.
            throw new AssertionError("not shown: " + activity.getResources().getResourceEntryName(id));
        }
        v.performClick();
        // Idling after the click lets work the click posted run before the caller's next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    boolean unityGot(String line) {
        synchronized (UnityPlayer.MESSAGES) {
            return UnityPlayer.MESSAGES.contains(line);
        }
    }

    /** text of the last SDK toast (its custom view) */
    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Returns null for a toast with no custom view; otherwise the text is read from the view
        // with id text in the toast's layout.
        if (toast == null || toast.getView() == null) return null;
        return ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
    }

    /**
     * Counts the views on the Activity's content frame.
     */
    int overlays() {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount();
    }
}
