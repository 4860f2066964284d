package com.valderia.core.utils.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valderia.core.utils.io.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class DrawableUtil {

    /**
     * Re-encodes an image as JPEG, lowering quality and then size, until it fits in maxKb.
     * Data that already fits, or that is no image, comes back as it is.
     */
    public static byte[] compressImageForSize(byte[] data, int maxKb) {
        if (data == null || data.length <= maxKb * 1024) {
            return data;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            return data;
        }
        byte[] out = data;
        int quality = 90;
        while (bitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            out = stream.toByteArray();
            if (out.length <= maxKb * 1024) {
                break;
            }
            if (quality > 30) {
                quality -= 20;
            } else if (bitmap.getWidth() > 16 && bitmap.getHeight() > 16) {
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
            } else {
                break;
            }
        }
        return out;
    }

    /**
     * @return the path of a copy in the cache folder that fits in maxKb, or the given path when
     * that file already fits or can't be compressed
     */
    public static String compressImageForSizeByPath(Context context, String path, int maxKb) {
        File source = path == null ? null : new File(path);
        if (context == null || source == null || !source.isFile() || source.length() <= maxKb * 1024L) {
            return path;
        }
        byte[] data = FileUtils.readFile2BytesByStream(source);
        byte[] compressed = compressImageForSize(data, maxKb);
        if (compressed == null || compressed == data) {
            return path;
        }
        File target = new File(context.getCacheDir(), "compressed_" + source.getName() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(target)) {
            out.write(compressed);
            return target.getAbsolutePath();
        } catch (Exception e) {
            return path;
        }
    }
}
