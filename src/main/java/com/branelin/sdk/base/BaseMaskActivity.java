/*
 * Base full-screen Activity. onCreate hides the title and system bars, keeps the screen on, and
 * lets content extend into the display cutout on Android 9 and later. It then sets the layout id
 * the subclass returns. Pause, resume and destroy are forwarded to JMData and ReflectUtil.
 */
package com.branelin.sdk.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.valderia.core.func.analysis.JMData;
import com.valderia.core.utils.io.ReflectUtil;

public abstract  class BaseMaskActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, so it precedes setContentView
        // below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Sticky immersive mode lets swiped-in bars hide again on their own; the layout flags size
        // content as if the bars were absent.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        // SHORT_EDGES lets the window draw into the cutout area on the short screen edges.
        setWindowLayoutInDisplayCutoutMode(this, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        setContentView(getLayoutId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ReflectUtil.getBaseViewActivityDestroyed(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JMData.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JMData.onResume();
    }

    /**
     * 刘海屏全屏显示FLAG
     */
    @SuppressLint("WrongConstant")
    public void setWindowLayoutInDisplayCutoutMode(Activity act,int cutoutMode) {
        // Below API 28 the layoutInDisplayCutoutMode field is unavailable, so nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final WindowManager.LayoutParams lp = act.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = cutoutMode;
            act.getWindow().setAttributes(lp);
            act.getWindow().getDecorView().setSystemUiVisibility(
                    act.getWindow().getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        }
    }

    public abstract int getLayoutId();
}
