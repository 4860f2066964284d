// Stand-in for the mediation's GDT splash adapter (an adapter artifact, not rebuilt): a codeid loads a plain
// splash view at once; the view reports shown when it reaches a window, a tap on it clicked, its skip button
// dismissed. All answers are posted to the main looper.
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.galvono.JDThirdPartyAdInfo;
import com.lansania.splashads.CustomEventSplash;

import java.util.Map;

public class GDTSplashCustomEvent extends CustomEventSplash {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void loadSplash(Context context, Map<String, String> config, final CustomEventSplashListener listener) {
        final String codeId = config.get("codeid");
        if (codeId == null || codeId.isEmpty()) {
            handler.post(() -> listener.onSplashFailed(-1, "no codeid"));
            return;
        }
        final JDThirdPartyAdInfo info = new JDThirdPartyAdInfo("gdt", codeId, config.get("appid"));
        final FrameLayout view = new FrameLayout(context);
        view.setBackgroundColor(Color.rgb(0x15, 0x65, 0xc0));
        view.setOnClickListener(v -> listener.onSplashClicked(info));
        Button skip = new Button(context);
        skip.setText("Skip");
        skip.setOnClickListener(v -> listener.onSplashDismissed(info));
        view.addView(skip, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                handler.post(() -> listener.onSplashShow(info));
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        handler.post(() -> listener.onSplashLoaded(view, info));
    }

    @Override
    protected void show(FrameLayout container) {
        // the view is shown by SplashActivity once loaded
    }
}
