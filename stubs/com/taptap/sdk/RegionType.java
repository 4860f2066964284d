// Stand-in for the TapTap login SDK: the service region.
package com.taptap.sdk;

public enum RegionType {
    CN, IO
}
