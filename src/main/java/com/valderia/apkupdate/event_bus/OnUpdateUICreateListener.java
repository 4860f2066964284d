/*
 * Callback handed the newly created update dialog as an UpdateUI.
 */
package com.valderia.apkupdate.event_bus;

import com.valderia.apkupdate.inner.UpdateUI;

public interface OnUpdateUICreateListener {
    void onCreate(UpdateUI updateUI);
}
