package com.branelin.authcore.info;

import com.IPublic;

/**
 * 访客登录
 */
public class LoginWithVisitorRequest extends BranelinSDKLoginRequest implements IPublic {
}
