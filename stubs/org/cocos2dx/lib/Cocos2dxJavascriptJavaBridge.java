// Stand-in for the Cocos2d-x JavaScript bridge (the engine is not in this code): it records and
// prints each script the SDK evaluates in the game.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    /** Every script evaluated, in order. */
    public static final List<String> SCRIPTS = new ArrayList<>();

    public static int evalString(String script) {
        synchronized (SCRIPTS) {
            SCRIPTS.add(script);
        }
        System.out.println("[Cocos2d-x] " + script);
        return 1;
    }
}
