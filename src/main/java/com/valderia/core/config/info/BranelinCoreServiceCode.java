package com.valderia.core.config.info;

/**
 * Parent of BranelinSDKServiceCode; the service codes are declared in the child.
 */
public class BranelinCoreServiceCode {
}
