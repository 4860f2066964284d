// Stand-in for the Cocos2d-x engine's Activity (the engine is not in this code): the GL thread is
// the main thread here.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
