/*
 * Contract for downloading images described by ImageDownloadBean. Single and batch downloads
 * report back through Callback with a request id, and cache lookups return a nullable string or
 * the set of cached beans.
 */
package com.valderia.core.utils.img;

import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.annotation.Nullable;

public interface ImageDownloader {
    interface Callback {
        void success(int requestId, String fileName);

        void fail(int requestId, Map map);
    }

    void checkImageCacheValidity(List<ImageDownloadBean> imageDownLoadList);

    @Nullable
    String getImageCache(ImageDownloadBean imageBean);

    void download(ImageDownloadBean downloadBean, Callback cb);

    void download(List<ImageDownloadBean> imageList, Callback cb);

    Set<ImageDownloadBean> getImageCacheSet();

}
