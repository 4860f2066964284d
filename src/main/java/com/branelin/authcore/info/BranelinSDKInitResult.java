/*
 * Public result type that declares no fields, so instances carry no data.
 */
package com.branelin.authcore.info;

import com.IPublic;

public class BranelinSDKInitResult implements IPublic {
}
