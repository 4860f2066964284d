// Stand-in for the Weibo SDK (not rebuilt): a share message (super topic, text, image).
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public SuperGroupObject superGroupObject;
    public TextObject textObject;
    public ImageObject imageObject;
}
