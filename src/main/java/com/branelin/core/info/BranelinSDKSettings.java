package com.branelin.core.info;

import com.IPublic;

/**
 * Package-private fields; only classes in com.branelin.core.info can reach them.
 */
public class BranelinSDKSettings implements IPublic {
    BranelinSDKConfiguration SDKConfiguration;
    String cpID;
    String gameID;
}
