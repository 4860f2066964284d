/*
 * Downloads images on a background thread into a private folder and answers cache lookups from it.
 * download asks getImageCache first, calls fetch on a miss, and reports success or failure to the
 * callback on the main thread. fetch copies into a temporary .part file and only then renames it
 * and records the URL in the index. A cache entry counts only when the index and the folder agree.
 * The lookups and the rename step lock this instance, while the network copy runs without the
 * lock.
 */
package com.valderia.core.func.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.valderia.core.utils.LogUtil;
import com.valderia.core.utils.app.ThreadUtil;
import com.valderia.core.utils.img.ImageDownloadBean;
import com.valderia.core.utils.img.ImageDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * File cache of downloaded images under filesDir/image_cache, one file per bean's file name. An
 * index in SharedPreferences keeps which URL each file came from, so a changed URL is a miss.
 */
public class ImageDownloaderImpl implements ImageDownloader {
    private static final String TAG = "ImageDownloader";
    private static final String PREFS = "image_download_cache";
    /**
     * Static, so ids keep rising across instances. One download call hands the same id to either
     * success or fail.
     */
    private static final AtomicInteger requestIds = new AtomicInteger();

    private final File cacheDir;
    private final SharedPreferences index;

    public ImageDownloaderImpl(Context context) {
        cacheDir = new File(context.getFilesDir(), "image_cache");
        index = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Drops every cached file whose bean is not in the list (or whose URL changed).
     */
    @Override
    public synchronized void checkImageCacheValidity(List<ImageDownloadBean> imageDownLoadList) {
        // Membership uses ImageDownloadBean's equals and hashCode against beans rebuilt from each
        // file name and its indexed URL.
        Set<ImageDownloadBean> wanted = new HashSet<>(imageDownLoadList);
        SharedPreferences.Editor editor = index.edit();
        // Index entries whose file is gone are left out of getImageCacheSet, so this loop neither
        // deletes nor removes them.
        for (ImageDownloadBean bean : getImageCacheSet()) {
            if (!wanted.contains(bean)) {
                new File(cacheDir, bean.getFileName()).delete();
                editor.remove(bean.getFileName());
            }
        }
        // apply updates the in-memory preferences at once, so a later getImageCache already sees
        // the removals.
        editor.apply();
    }

    @Override
    public synchronized String getImageCache(ImageDownloadBean imageBean) {
        File file = new File(cacheDir, imageBean.getFileName());
        // A hit needs the indexed URL to equal the bean's and the file to exist. For example, a
        // bean a.png with URL u2 misses when the index holds u1 for a.png, and download then
        // fetches it again.
        if (imageBean.getUrl().equals(index.getString(imageBean.getFileName(), null)) && file.isFile()) {
            return file.getAbsolutePath();
        }
        return null;
    }

    @Override
    public void download(final ImageDownloadBean downloadBean, final Callback cb) {
        // Taken before the task is queued, so ids follow the order of the calls.
        final int requestId = requestIds.incrementAndGet();
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    // The check and the fetch are not atomic. Two calls for one bean can both miss
                    // and both fetch, and the thread id in the .part name keeps their temporary
                    // files apart.
                    if (getImageCache(downloadBean) == null) {
                        fetch(downloadBean);
                    }
                    if (cb != null) {
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                cb.success(requestId, downloadBean.getFileName());
                            }
                        });
                    }
                } catch (final Exception e) {
                    LogUtil.e(TAG, "download failed " + downloadBean + ":" + e);
                    if (cb != null) {
                        // Any exception from fetch, such as a non-2xx status or a failed rename,
                        // reaches the callback as the file name, URL and error text.
                        final Map<String, Object> info = new HashMap<>();
                        info.put("fileName", downloadBean.getFileName());
                        info.put("url", downloadBean.getUrl());
                        info.put("error", String.valueOf(e));
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                cb.fail(requestId, info);
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void download(List<ImageDownloadBean> imageList, Callback cb) {
        // Each bean gets its own background download and its own request id, all reporting to the
        // same callback.
        for (ImageDownloadBean bean : imageList) {
            download(bean, cb);
        }
    }

    @Override
    public synchronized Set<ImageDownloadBean> getImageCacheSet() {
        Set<ImageDownloadBean> set = new HashSet<>();
        for (Map.Entry<String, ?> entry : index.getAll().entrySet()) {
            // An entry is returned only when its file exists. The stored value is turned back into
            // a URL string with String.valueOf.
            if (new File(cacheDir, entry.getKey()).isFile()) {
                set.add(new ImageDownloadBean(entry.getKey(), String.valueOf(entry.getValue())));
            }
        }
        return set;
    }

    private void fetch(ImageDownloadBean bean) throws Exception {
        cacheDir.mkdirs();
        // The thread id separates concurrent fetches of one file name. The real name appears only
        // after the rename, so getImageCache never returns a half-written file.
        File tmp = new File(cacheDir, bean.getFileName() + "." + Thread.currentThread().getId() + ".part");
        HttpURLConnection conn = (HttpURLConnection) new URL(bean.getUrl()).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Integer division keeps 200 to 299: 206/100 is 2 and passes, while 304/100 is 3 and
            // fails.
            if (conn.getResponseCode() / 100 != 2) {
                throw new java.io.IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            conn.disconnect();
        }
        // Holding the lock makes the rename and the index write appear together to getImageCache
        // and checkImageCacheValidity.
        synchronized (this) {
            File file = new File(cacheDir, bean.getFileName());
            if (!tmp.renameTo(file)) {
                tmp.delete();
                throw new java.io.IOException("cannot store " + file);
            }
            // Written after the rename succeeds, so the index never names a file that was not
            // stored.
            index.edit().putString(bean.getFileName(), bean.getUrl()).apply();
        }
    }
}
