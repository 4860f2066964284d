import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.valderia.core.plugin.LifeCycleBridge;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.server.GameServerStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The engine host: plays the game engine's part and no more. It builds the game Activity, forwards
 * its lifecycle, starts the game-server stand-in, then reads engine calls from a script (one a line:
 * class, static method, string arguments; an argument in "quotes" may hold spaces) and makes them by
 * reflection, as Unity's AndroidJavaClass.CallStatic and Cocos' jsb reflection do. What the SDK
 * sends back to the game is printed by the engine stand-ins as it arrives. A screen the SDK starts
 * is built as Android would build it, and left as it opens.
 *
 * A first line "@engine unity|cocos2dx|cocos-creator" chooses the game Activity (unity if absent).
 * Run: mvn -B -q test -Dtest=EngineHost -Dsurefire.failIfNoSpecifiedTests=false -Dscript=examples/unity.txt
 */
@RunWith(RobolectricTestRunner.class)
public class EngineHost {

    @Test
    public void run() throws Exception {
        File script = new File(System.getProperty("script", "examples/unity.txt"));
        List<String> lines = Files.readAllLines(script.toPath(), StandardCharsets.UTF_8);
        String engine = "unity";
        if (!lines.isEmpty() && lines.get(0).startsWith("@engine")) {
            engine = lines.remove(0).substring("@engine".length()).trim();
        }
        GameServerStandIn server = GameServerStandIn.forProject(new File("."));
        server.start();
        try {
            startGame(engine);
            for (String line : lines) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                call(tokens(line));
                settle();
            }
        } finally {
            server.stop();
        }
    }

    private void startGame(String engine) throws Exception {
        System.out.println("== engine host: " + engine);
        if ("cocos-creator".equals(engine)) {
            Class<? extends Activity> main = Class.forName("com.pellalix.MainActivity").asSubclass(Activity.class);
            Robolectric.buildActivity(main).setup();
            awaitFirstMessage();
        } else {
            Class<? extends Activity> cls = "cocos2dx".equals(engine) ? Cocos2dxActivity.class : Activity.class;
            Activity activity = Robolectric.buildActivity(cls).setup().get();
            LifeCycleBridge.onActivityCreate(activity, null);
            LifeCycleBridge.onActivityStart(activity);
            LifeCycleBridge.onActivityResume(activity);
        }
        settle();
    }

    private static void call(List<String> tokens) throws Exception {
        Class<?> cls = Class.forName(tokens.get(0));
        String name = tokens.get(1);
        List<String> args = tokens.subList(2, tokens.size());
        System.out.println("> " + String.join(" ", tokens));
        Method chosen = null;
        Object[] values = null;
        for (Method m : cls.getMethods()) {
            if (!m.getName().equals(name) || !Modifier.isStatic(m.getModifiers())
                    || m.getParameterCount() != args.size()) {
                continue;
            }
            Object[] converted = convert(m.getParameterTypes(), args);
            if (converted != null && (chosen == null || allStrings(m))) {
                chosen = m;
                values = converted;
            }
        }
        if (chosen == null) {
            System.out.println("  no static method " + name + " with " + args.size() + " arguments");
            return;
        }
        Object result = chosen.invoke(null, values);
        if (chosen.getReturnType() != void.class) {
            System.out.println("  = " + result);
        }
    }

    private static boolean allStrings(Method m) {
        for (Class<?> t : m.getParameterTypes()) {
            if (t != String.class) {
                return false;
            }
        }
        return true;
    }

    private static Object[] convert(Class<?>[] types, List<String> args) {
        Object[] out = new Object[args.size()];
        try {
            for (int i = 0; i < types.length; i++) {
                String a = args.get(i);
                Class<?> t = types[i];
                if (t == String.class) out[i] = "null".equals(a) ? null : a;
                else if (t == int.class || t == Integer.class) out[i] = Integer.parseInt(a);
                else if (t == long.class || t == Long.class) out[i] = Long.parseLong(a);
                else if (t == double.class || t == Double.class) out[i] = Double.parseDouble(a);
                else if (t == float.class || t == Float.class) out[i] = Float.parseFloat(a);
                else if (t == boolean.class || t == Boolean.class) {
                    if (!"true".equals(a) && !"false".equals(a)) return null;
                    out[i] = Boolean.parseBoolean(a);
                } else return null;
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return out;
    }

    private static List<String> tokens(String line) {
        List<String> out = new ArrayList<>();
        StringBuilder cur = null;
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            boolean atEnd = i + 1 == line.length() || Character.isWhitespace(line.charAt(i + 1));
            if (c == '"' && cur == null) {
                quoted = true;
                cur = new StringBuilder();
            } else if (c == '"' && quoted && atEnd) {
                quoted = false;
            } else if (Character.isWhitespace(c) && !quoted) {
                if (cur != null) out.add(cur.toString());
                cur = null;
            } else {
                if (cur == null) cur = new StringBuilder();
                cur.append(c);
            }
        }
        if (cur != null) out.add(cur.toString());
        return out;
    }

    /** The Cocos Creator game starts the SDK itself: wait until it first speaks to the game. */
    private static void awaitFirstMessage() throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (heard() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Lets the main looper run until the engine has heard nothing new for a while (at most 15 s). */
    private static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        long quietSince = System.currentTimeMillis();
        int last = heard();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 1500) {
            shadowOf(Looper.getMainLooper()).idle();
            openStartedScreen();
            Thread.sleep(50);
            int now = heard();
            if (now != last) {
                last = now;
                quietSince = System.currentTimeMillis();
            }
        }
    }

    /** Builds the next SDK screen that was started, as Android would. */
    private static void openStartedScreen() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return;
        }
        try {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("== screen: " + cls.getName());
            Robolectric.buildActivity(cls, next).setup();
        } catch (ClassNotFoundException e) {
            System.out.println("== screen not in this build: " + next.getComponent().getClassName());
        }
    }

    private static int heard() {
        int n = UnityPlayer.MESSAGES.size() + Cocos2dxJavascriptJavaBridge.SCRIPTS.size();
        return n + com.cocos.lib.CocosJavascriptJavaBridge.SCRIPTS.size();
    }
}
