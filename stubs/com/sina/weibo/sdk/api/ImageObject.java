// Stand-in for the Weibo SDK (not rebuilt): the image of a share, as a path or URI or a bitmap.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    public String imagePath;
    public Bitmap imageData;

    public void setImagePath(String path) {
        imagePath = path;
    }

    public void setImageData(Bitmap bitmap) {
        imageData = bitmap;
    }
}
