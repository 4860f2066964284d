// Stand-in for the Xiaohongshu share SDK (not rebuilt): the result of registering the app.
package com.xingin.xhssharesdk.callback;

public interface XhsShareRegisterCallback {
    void onSuccess();

    void onError(int errorCode, String errorMessage, Exception exception);
}
