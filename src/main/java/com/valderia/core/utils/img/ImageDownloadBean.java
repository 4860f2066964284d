/*
 * Immutable value that pairs a file name with a URL. equals and hashCode are both built from these
 * two fields, so equal pairs collapse into one entry in hash-based collections such as the Set
 * returned by ImageDownloader.
 */
package com.valderia.core.utils.img;

import java.util.Objects;

import androidx.annotation.NonNull;

public class ImageDownloadBean {

    private final String fileName;
    private final String url;

    public ImageDownloadBean(String fileName, String url) {
        this.fileName = fileName;
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ImageDownloadBean bean = (ImageDownloadBean) o;
        // Two beans are equal only when both the file name and the URL match by String.equals.
        return fileName.equals(bean.fileName) && url.equals(bean.url);
    }

    public String getFileName() {
        return fileName;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int hashCode() {
        return Objects.hash(fileName, url);
    }

    @NonNull
    @Override
    public String toString() {
        return "ImageDownloadBean{" +
                "fileName='" + fileName + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
