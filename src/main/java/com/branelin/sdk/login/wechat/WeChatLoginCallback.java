/*
 * Receives the WeChat authorization outcome: a code on success, a cancel, or an error message.
 */
package com.branelin.sdk.login.wechat;

import com.IPublic;

public interface WeChatLoginCallback extends IPublic {

    void onWeChatLoginAuthSuccess(String code);
    void onWeChatLoginAuthCancel();
    void onWeChatLoginAuthFailure(String errorMessage);

}
