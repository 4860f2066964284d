// Stand-in for the Cocos Creator JavaScript bridge (the engine is not in this code): it records and
// prints each script the SDK evaluates in the game.
package com.cocos.lib;

import java.util.ArrayList;
import java.util.List;

public class CocosJavascriptJavaBridge {
    /** Every script evaluated, in order. */
    public static final List<String> SCRIPTS = new ArrayList<>();

    public static void evalString(String script) {
        synchronized (SCRIPTS) {
            SCRIPTS.add(script);
        }
        System.out.println("[Cocos Creator] " + script);
    }
}
