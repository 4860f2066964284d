/*
 * Single-method callback that hands the implementer one string when onDismiss is called.
 */
package com.valderia.core.listener;

import com.IPublic;

public interface SDKUIDismissListener extends IPublic {
    void onDismiss(String param);
}
