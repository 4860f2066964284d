package com.branelin.authcore.info;

import com.IPublic;

/**
 * Adds no fields; all request data comes from BranelinSDKLoginRequest.
 */
public class LoginWithFacebookRequest extends BranelinSDKLoginRequest implements IPublic {
}
