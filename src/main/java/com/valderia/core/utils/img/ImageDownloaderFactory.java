/*
 * Process-wide singleton that hands out ImageDownloader instances; the nested Holder defers
 * creating the factory until getInstance is first called, relying on JVM class initialization.
 */
package com.valderia.core.utils.img;

import android.content.Context;

import com.valderia.core.func.base.ImageDownloaderImpl;

public class ImageDownloaderFactory {
    private static class Holder {
        static ImageDownloaderFactory instance = new ImageDownloaderFactory();
    }

    public static ImageDownloaderFactory getInstance() {
        return Holder.instance;
    }

    private ImageDownloaderFactory() {
    }

    /**
     * Builds a fresh ImageDownloaderImpl on every call; nothing is cached or shared between calls.
     */
    public ImageDownloader create(Context context) {
        return new ImageDownloaderImpl(context);
    }
}
