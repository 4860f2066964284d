package com.branelin.authcore.info;

import com.IPublic;

/**
 * Adds no fields; everything is inherited from BranelinSDKLoginRequest.
 */
public class LoginWithTapTapRequest extends BranelinSDKLoginRequest implements IPublic {
}
