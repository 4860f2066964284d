package com.valderia.core.func.attribute;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.valderia.core.utils.encrypt.MD5Util;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Collects the fingerprint values the attribution request carries (a canvas drawing, the GL
 * hardware, the pixel ratio, the audio output, the screen and the installed fonts), hands them to
 * SEAttributeSDK and closes.
 */
public class WebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        AttributeInfo info = new AttributeInfo(canvasHash(), webGl(), String.valueOf(metrics.density),
                audio(), metrics.widthPixels + "x" + metrics.heightPixels, fonts());
        SEAttributeSDK.getInstance().landReadInfoBranelinSDKCallback.success(info);
        finish();
    }

    private static String canvasHash() {
        Bitmap bitmap = Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(255, 102, 0));
        paint.setTextSize(18);
        new Canvas(bitmap).drawText("attribute,canvas 0.1", 4, 28, paint);
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buffer);
        return MD5Util.getMD5String(Arrays.toString(buffer.array()));
    }

    /** No GL context is open here, so the graphics hardware stands for the WebGL renderer. */
    private static String webGl() {
        return Build.HARDWARE + "/" + Build.BOARD;
    }

    private String audio() {
        AudioManager manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        String rate = manager == null ? null : manager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
        return rate == null ? "" : rate;
    }

    private static String fonts() {
        String[] names = new File("/system/fonts").list();
        if (names == null) {
            return "";
        }
        Arrays.sort(names);
        return MD5Util.getMD5String(Arrays.toString(names));
    }
}
