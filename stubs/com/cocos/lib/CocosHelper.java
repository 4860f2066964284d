// Stand-in for the Cocos Creator engine helper (the engine is not in this code): the game thread
// is the main thread here.
package com.cocos.lib;

import android.os.Handler;
import android.os.Looper;

public class CocosHelper {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runOnGameThread(Runnable runnable) {
        MAIN.post(runnable);
    }
}
