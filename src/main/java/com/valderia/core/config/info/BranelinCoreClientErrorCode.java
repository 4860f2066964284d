package com.valderia.core.config.info;

/**
 * Parent of BranelinSDKClientErrorCode; the client codes are declared in the child.
 */
public class BranelinCoreClientErrorCode {
}
