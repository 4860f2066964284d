// Stand-in for the WeChat OpenSDK (not rebuilt): the message of a share request.
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    /** What a message carries: an image, a mini program, ... */
    public interface IMediaObject {
    }
}
