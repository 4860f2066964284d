/*
 * Builds files and folders for captured media. getFileUri, used for camera capture, creates a
 * timestamped file in a my_external folder under the external storage root. The other helpers name
 * image and video files under the app's external cache, or under its internal files folder plus
 * Cache when external storage is not mounted.
 */
package com.branelin.sdk.customer;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileManager {
    public static final String CACHE_NAME = "Cache";
    public static final String IMAGE_NAME = "Image";
    public static final String VIDEO_NAME = "Video";
    public static final String CACHE_PATH_NAME = File.separator + CACHE_NAME + File.separator;
    public static final String IMAGE_PATH_NAME = File.separator + IMAGE_NAME + File.separator;
    public static final String VIDEO_PATH_NAME = File.separator + VIDEO_NAME + File.separator;
    /**
     * 内部SD卡是否存在
     *
     * @return 存在
     */
    public static boolean checkMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Create a File for saving an image or video
     */
    public static File getFileUri(String suffix) {
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "my_external");
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // create the file
        File f = new File(mediaStorageDir, timeStamp + suffix);
        // Names follow yyyyMMdd_HHmmss plus the suffix. Two calls in the same second with the same
        // suffix therefore get the same file, which is returned as is.
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                // An I/O failure is rethrown unchecked, so it reaches the caller that launches the
                // camera.
                throw new RuntimeException(e);
            }
        }
        return f;
    }

    public static File getImgFile(Context context) {
        File dir = new File(getImageCacheDirPath(context));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // Unlike getFileUri, the file is only named here and not created.
        File file = new File(dir.getAbsolutePath() + File.separator + "IMG_" + timeStamp + ".jpg");
        return file;
    }

    public static File getVideoFile(Context context) {
        File dir = new File(getVideoCacheDirPath(context));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File file = new File(dir.getAbsolutePath() + File.separator + "VIDEO_" + timeStamp + ".mp4");
        return file;
    }

    /**
     * The external cache path has no trailing separator, while the fallback ends in /Cache/. The
     * image folder is therefore <cache>/Image/ or <files>/Cache//Image/, and File collapses the
     * doubled separator.
     */
    public static String getRootPath(Context context) {
        if (checkMounted()) {
            return context.getExternalCacheDir().getAbsolutePath();
        } else {
            return context.getFilesDir().getAbsolutePath() + CACHE_PATH_NAME;
        }
    }

    public static String getImageCacheDirPath(Context context) {
        // Used by getImgFile; getVideoCacheDirPath does the same for Video.
        return getRootPath(context) + IMAGE_PATH_NAME;
    }

    public static String getVideoCacheDirPath(Context context) {
        return getRootPath(context) + VIDEO_PATH_NAME;
    }
}
