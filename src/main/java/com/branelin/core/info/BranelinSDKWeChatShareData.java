/*
 * Carries WeChat share content on top of the base share data: a thumbnail string and an untyped
 * media object. The nested MiniProgramObject and ImageObject are the media holders defined
 * alongside it.
 */
package com.branelin.core.info;

import com.IPublic;

public class BranelinSDKWeChatShareData extends BranelinSDKBaseShareData implements IPublic {

    private final String thumbData;
    /**
     * Typed as Object, so callers must check its class before casting, and null is accepted.
     */
    private final Object mediaObject;

    public BranelinSDKWeChatShareData(BranelinSDKInviteShareActivityBean.ActivityType activityType, String title,
                                      String description, String thumbData,
                                      MediaType mediaType, Object mediaObject, ShareScene shareScene) {
        super(activityType, title, description, mediaType, shareScene);

        this.thumbData = thumbData;
        this.mediaObject = mediaObject;
    }

    @Override
    public String toString() {
        // mediaType and shareScene must be non-null here since getName is called on each, and
        // thumbData is left out of the output.
        return "BranelinSDKWeChatShareData{" +
                "title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", mediaType=" + mediaType.getName() +
                ", shareScene=" + shareScene.getName() +
                ", mediaObject=" + mediaObject +
                '}';
    }

    public Object getMediaObject() {
        return mediaObject;
    }

    public String getThumbData() {
        return thumbData;
    }

    public static class MiniProgramObject implements IPublic {
        private final String webPageUrl;
        private final String originId;
        private final String path;

        public MiniProgramObject(String webPageUrl, String originId, String path) {
            this.webPageUrl = webPageUrl;
            this.originId = originId;
            this.path = path;
        }


        public String getOriginId() {
            return originId;
        }

        public String getPath() {
            return path;
        }

        public String getWebPageUrl() {
            return webPageUrl;
        }

        @Override
        public String toString() {
            return "MiniProgramObject{" +
                    "webPageUrl='" + webPageUrl + '\'' +
                    ", originId='" + originId + '\'' +
                    ", path='" + path + '\'' +
                    '}';
        }
    }

    /**
     * imageData can be set only through the constructor and imagePath only through the setter, so
     * an instance made with the no-argument constructor never has image data.
     */
    public static class ImageObject implements IPublic {

        private String imagePath;
        private String imageData;

        public ImageObject() {}
        public ImageObject(String imageData) {
            this.imageData = imageData;
        }

        public String getImageData() {
            return imageData;
        }

        public String getImagePath() {
            return imagePath;
        }
        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        @Override
        public String toString() {
            // Only imagePath is printed; imageData does not appear.
            return "ImageObject{" +
                    "imagePath='" + imagePath + '\'' +
                    '}';
        }
    }
}
