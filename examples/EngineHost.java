import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;
import com.valderia.core.plugin.LifeCycleBridge;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.server.GameServerStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The engine host: plays the game engine's part and no more. It builds the game Activity, forwards
 * its lifecycle, starts the game-server stand-in, then reads engine calls from a script (one a line:
 * class, static method, string arguments; an argument in "quotes" may hold spaces) and makes them by
 * reflection, as Unity's AndroidJavaClass.CallStatic and Cocos' jsb reflection do. What the SDK
 * sends back to the game is printed by the engine stand-ins as it arrives. As Android does, it
 * creates the manifest's providers at start, builds each screen the SDK starts, and when a screen
 * finishes hands its result to the Activity that started it (the game Activity forwards it to
 * LifeCycleBridge, as a Unity or Cocos game's Activity does).
 *
 * A first line "@engine unity|cocos2dx|cocos-creator" chooses the game Activity (unity if absent).
 * A line "@back" is the player pressing back on the top screen (the back key, which a focused view
 * takes first), and "@tap X" a tap on the top
 * screen's view whose id name or shown text is X (a row is tapped where it takes taps); "@show"
 * prints the texts that the top screen shows; "@wait N" lets N seconds of the game's time pass.
 * Run: mvn -B -q test -Dtest=EngineHost -Dsurefire.failIfNoSpecifiedTests=false -Dscript=examples/unity.txt
 */
@RunWith(RobolectricTestRunner.class)
public class EngineHost {
    private static Activity game;
    /** The SDK's screens that are open, the top one last. */
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    /** A Unity game's Activity hands the results of screens on to the SDK. */
    public static class UnityGameActivity extends Activity {
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            LifeCycleBridge.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /** The same for a Cocos2d-x game's Activity. */
    public static class Cocos2dxGameActivity extends Cocos2dxActivity {
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            LifeCycleBridge.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Test
    public void run() throws Exception {
        File script = new File(System.getProperty("script", "examples/unity.txt"));
        play(Files.readAllLines(script.toPath(), StandardCharsets.UTF_8));
    }

    /** Plays a script's lines as the engine does. */
    public void play(List<String> lines) throws Exception {
        lines = new ArrayList<>(lines);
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
                if ("@back".equals(line)) {
                    back();
                } else if (line.startsWith("@wait ")) {
                    waitFor(Long.parseLong(tokens(line).get(1)));
                } else if ("@show".equals(line)) {
                    show();
                } else if (line.startsWith("@tap ")) {
                    tap(tokens(line).get(1));
                } else {
                    call(tokens(line));
                }
                settle();
            }
        } finally {
            server.stop();
        }
    }

    private void startGame(String engine) throws Exception {
        System.out.println("== engine host: " + engine);
        createProviders();
        if ("cocos-creator".equals(engine)) {
            Class<? extends Activity> main = Class.forName("com.pellalix.MainActivity").asSubclass(Activity.class);
            game = Robolectric.buildActivity(main).setup().get();
            awaitFirstMessage();
        } else {
            Class<? extends Activity> cls = "cocos2dx".equals(engine) ? Cocos2dxGameActivity.class : UnityGameActivity.class;
            game = Robolectric.buildActivity(cls).setup().get();
            LifeCycleBridge.onActivityCreate(game, null);
            LifeCycleBridge.onActivityStart(game);
            LifeCycleBridge.onActivityResume(game);
        }
        settle();
    }

    /** Android creates every provider of the manifest when the app starts, before any Activity. */
    private static void createProviders() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo provider : providers) {
            Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
    }

    private static void back() {
        Activity top = screens.isEmpty() ? game : screens.get(screens.size() - 1).get();
        System.out.println("> back on " + top.getClass().getName());
        // as Android delivers the key: the focused view first, else the Activity's onBackPressed
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static void tap(String what) {
        Activity top = screens.isEmpty() ? game : screens.get(screens.size() - 1).get();
        System.out.println("> tap " + what + " on " + top.getClass().getName());
        int id = top.getResources().getIdentifier(what, "id", top.getPackageName());
        View view = id == 0 ? null : top.findViewById(id);
        if (view == null) {
            view = withText(top.getWindow().getDecorView(), what);
        }
        while (view != null && !view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        if (view == null) {
            System.out.println("  nothing shown as " + what);
        } else if (!view.isEnabled()) {
            System.out.println("  " + what + " is disabled: a tap does nothing");
        } else {
            view.performClick();
        }
    }

    /** The main looper's clock moves on with the real one, so delayed work comes due. */
    private static void waitFor(long seconds) throws InterruptedException {
        System.out.println("> wait " + seconds + " s");
        for (long i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            closeFinishedScreens();
            openStartedScreen();
            Thread.sleep(100);
        }
    }

    private static void show() {
        Activity top = screens.isEmpty() ? game : screens.get(screens.size() - 1).get();
        List<String> texts = new ArrayList<>();
        texts(top.getWindow().getDecorView(), texts);
        System.out.println("  " + top.getClass().getName() + " shows " + texts);
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
            closeFinishedScreens();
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
            screens.add(Robolectric.buildActivity(cls, next).setup());
        } catch (ClassNotFoundException e) {
            System.out.println("== screen not in this build: " + next.getComponent().getClassName());
        }
    }

    /** A finished screen closes, and its result goes to the Activity below it, which started it. */
    private static void closeFinishedScreens() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity screen = screens.get(i).get();
            if (!screen.isFinishing()) {
                continue;
            }
            Activity caller = i == 0 ? game : screens.get(i - 1).get();
            screens.remove(i).pause().stop().destroy();
            System.out.println("== screen closed: " + screen.getClass().getName());
            try {
                shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
            } catch (RuntimeException notStartedForResult) {
                // started without a request code: Android hands no result back
            }
        }
    }

    private static int heard() {
        int n = UnityPlayer.MESSAGES.size() + Cocos2dxJavascriptJavaBridge.SCRIPTS.size();
        return n + com.cocos.lib.CocosJavascriptJavaBridge.SCRIPTS.size();
    }
}
