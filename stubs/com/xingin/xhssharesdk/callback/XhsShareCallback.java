// Stand-in for the Xiaohongshu share SDK (not rebuilt): the result of a note share.
package com.xingin.xhssharesdk.callback;

public interface XhsShareCallback {
    void onSuccess(String shareSdkVersion);

    void onError(String shareSdkVersion, int code, String message, Throwable throwable);

    void onError2(String shareSdkVersion, int code, int subCode, String message, Throwable throwable);
}
