/*
 * Hosts the game in one Activity that keeps itself in a static for global access, forwards each
 * lifecycle and system callback to Accessor, and passes activity and permission results to
 * ImagePicker. onCreate builds a black frame with a centered loading layer holding a text line and
 * a 0 to 100 progress bar, then runs Accessor.onCreate and Accessor.Init. showDialog,
 * setProTipText and loadComplete may be called from any thread, since each posts its work with
 * runOnUiThread.
 */
package com.pellalix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pellalix.Bean.ProTipTextInfo;
import com.pellalix.channelagent.Accessor;
import com.pellalix.nativeaccess.ImagePicker;

/**
 * The game's Activity. Every Activity event goes to Accessor (and so to the channel named by the
 * agent_class meta-data); activity and permission results also go to ImagePicker. Until
 * loadComplete() a loading layer shows the progress the game reports with setProTipText.
 */
public class MainActivity extends Activity {

    /**
     * Callback for showDialog: clickNo receives the dialog, clickOk receives nothing.
     */
    public interface onDialog {
        void clickOk();

        void clickNo(DialogInterface d);
    }

    /**
     * Set in both attachBaseContext and onCreate and never cleared, so Get returns the latest
     * instance, even after onDestroy.
     */
    private static MainActivity s_Instance = null;

    private LinearLayout loadingLayer;
    private TextView proTipText;
    private ProgressBar proBar;

    public static MainActivity Get() {
        return s_Instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Assigned before Accessor.attachBaseContext, so anything it runs can already reach Get().
        s_Instance = this;
        Accessor.attachBaseContext(base);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        s_Instance = this;
        FrameLayout content = new FrameLayout(this);
        content.setBackgroundColor(Color.BLACK);
        loadingLayer = new LinearLayout(this);
        loadingLayer.setOrientation(LinearLayout.VERTICAL);
        loadingLayer.setGravity(Gravity.CENTER);
        proTipText = new TextView(this);
        proTipText.setTextColor(Color.WHITE);
        proTipText.setGravity(Gravity.CENTER);
        // Horizontal style, so setProgress draws a bar; the max of 100 matches setProTipText
        // scaling pro by 100.
        proBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        proBar.setMax(100);
        loadingLayer.addView(proTipText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        loadingLayer.addView(proBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        content.addView(loadingLayer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(content);

        // Runs after setContentView, so the loading layer is already on screen when Accessor
        // starts.
        Accessor.onCreate(savedInstanceState);
        // Accessor.Message drops everything until Init() has run.
        Accessor.Init();
    }

    /**
     * ok runs clickOk, cancel runs clickNo with the dialog; a null button text leaves that button
     * out.
     */
    public void showDialog(final String title, final String msg, final String ok, final String cancel, final onDialog listener) {
        // Posted to the UI thread, so the game can call this from its own thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle(title);
                builder.setMessage(msg);
                // Not cancelable, so back or a touch outside does not close it; only the buttons
                // do.
                builder.setCancelable(false);
                if (ok != null) {
                    builder.setPositiveButton(ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            listener.clickOk();
                        }
                    });
                }
                if (cancel != null) {
                    builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            listener.clickNo(dialog);
                        }
                    });
                }
                builder.create().show();
            }
        });
    }

    /**
     * Shows "title proText speed" and pro (0..1) on the loading layer.
     */
    public void setProTipText(final ProTipTextInfo info) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StringBuilder text = new StringBuilder();
                // Null or empty parts are skipped and the rest joined by single spaces, e.g. title
                // "Loading", proText null and speed "2MB/s" give "Loading 2MB/s".
                for (String part : new String[]{info.title, info.proText, info.speed}) {
                    if (part != null && !part.isEmpty()) {
                        text.append(text.length() > 0 ? " " : "").append(part);
                    }
                }
                proTipText.setText(text.toString());
                // pro is scaled to the bar's 0..100, e.g. 0.456 gives 46; ProgressBar clamps
                // results outside that range.
                proBar.setProgress((int) Math.round(info.pro * 100));
            }
        });
    }

    public void loadComplete() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing here shows the layer again, so it stays hidden for the rest of this
                // Activity.
                loadingLayer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Each lifecycle forward calls super first and then Accessor, so the channel sees the Activity
     * already in the new state.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Accessor.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Accessor.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Accessor.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Accessor.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Accessor.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Accessor.onDestroy();
    }

    /**
     * The game decides what the back key does, so the Activity is not finished here.
     */
    @Override
    public void onBackPressed() {
        Accessor.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both Accessor and ImagePicker, with no request-code filtering here.
        Accessor.onActivityResult(requestCode, resultCode, data);
        ImagePicker.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A granted camera or gallery request goes on with the pick; a refused one ends it with null
     * paths.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only ImagePicker's two request codes are handled; any other code stops after super.
        if (requestCode != ImagePicker.CAMERA_PERMISSION_REQUEST && requestCode != ImagePicker.PHOTO_PICK_PERMISSION_REQUEST) {
            return;
        }
        // Starts false for an empty array, which Android delivers when the request was
        // interrupted, so that case counts as refused; otherwise every entry must be granted.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (!granted) {
            // Ends the pick with null for both values, so the caller's listener is still answered.
            ImagePicker.InvokeListener(null, null);
        } else if (requestCode == ImagePicker.CAMERA_PERMISSION_REQUEST) {
            // Resumes the camera pick with the size, scale and listener stored on ImagePicker.
            ImagePicker.pickFromCameraInternal(ImagePicker.imagePickSize, ImagePicker.imageScaleSize, ImagePicker.pickListener);
        } else {
            ImagePicker.pickFromPhotoInternal();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Accessor.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Accessor.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Accessor.onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Accessor.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Accessor.onLowMemory();
    }
}
