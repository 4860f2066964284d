package com.branelin.authcore.info;

import com.IPublic;

/**
 * 微信登录
 */
public class LoginWithWeChatRequest extends BranelinSDKLoginRequest implements IPublic {
}
