package com.pellalix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cocos.lib.CocosJavascriptJavaBridge;
import com.pellalix.channelagent.Accessor;
import com.pellalix.nativeaccess.ImagePicker;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.server.GameServerStandIn;

/** Starts the game as Android does (MainActivity through its lifecycle) with the server stand-in up, and reads what the game received. */
final class CocosTestSupport {
    private CocosTestSupport() {
    }

    static GameServerStandIn startServer() throws Exception {
        GameServerStandIn server = GameServerStandIn.forProject(new File("."));
        // The port is fixed by the shipped config; another run on this machine may hold it for a while.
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

    /** Accessor keeps its state in statics, which outlive one test in Robolectric's class loader: back to a fresh process. */
    static void freshProcess() throws Exception {
        Accessor.release();
        set("isInit", false);
        set("isDoSdkInti", false);
        set("isDefau", true);
        set("isMai", false);
        set("adv", null);
        set("_onExitTime", 0L);
        Accessor.inseid = 0;
        ImagePicker.pickListener = null;
        synchronized (CocosJavascriptJavaBridge.SCRIPTS) {
            CocosJavascriptJavaBridge.SCRIPTS.clear();
        }
    }

    private static void set(String name, Object value) throws Exception {
        Field field = Accessor.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static ActivityController<MainActivity> game;

    /**
     * Builds and starts the game, waits for the SDK init's "SDKUserInfo" (the one with the ip: AppsFlyer's
     * conversion data may come first) and returns its text; the scripts so far are cleared.
     */
    static String startGame() {
        game = Robolectric.buildActivity(MainActivity.class).setup();
        String userInfo = awaitMessage("SDKUserInfo", "\"ip\"");
        synchronized (CocosJavascriptJavaBridge.SCRIPTS) {
            CocosJavascriptJavaBridge.SCRIPTS.clear();
        }
        return userInfo;
    }

    /** Waits (bounded) for a script that starts with the given text. */
    static String awaitScript(String prefix) {
        for (int i = 0; i < 1500; i++) {
            for (String script : scripts()) {
                if (script.startsWith(prefix)) {
                    return script;
                }
            }
        }
        throw new AssertionError("no script " + prefix + " in " + scripts());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static List<String> scripts() {
        idle();
        synchronized (CocosJavascriptJavaBridge.SCRIPTS) {
            return new ArrayList<>(CocosJavascriptJavaBridge.SCRIPTS);
        }
    }

    /** The NativeAgent.Message scripts the game got, as "type msg" with the JS quoting undone. */
    static List<String> messages() {
        List<String> out = new ArrayList<>();
        for (String script : scripts()) {
            if (script.startsWith("NativeAgent.Message(")) {
                String args = script.substring("NativeAgent.Message(".length(), script.length() - 1);
                int comma = args.indexOf("\",\"");
                String type = Accessor.gson.fromJson(args.substring(0, comma + 1), String.class);
                String msg = Accessor.gson.fromJson(args.substring(comma + 2), String.class);
                out.add(type + " " + msg);
            }
        }
        return out;
    }

    /** Waits (bounded) until the game got a message of this type and returns its text. */
    static String awaitMessage(String type) {
        return awaitMessage(type, "");
    }

    /** The same, for the first message of this type whose text holds the given part. */
    static String awaitMessage(String type, String part) {
        for (int i = 0; i < 1500; i++) {
            for (String message : messages()) {
                if (message.startsWith(type + " ") && message.contains(part)) {
                    return message.substring(type.length() + 1);
                }
            }
        }
        throw new AssertionError("no message " + type + " in " + scripts());
    }
}
