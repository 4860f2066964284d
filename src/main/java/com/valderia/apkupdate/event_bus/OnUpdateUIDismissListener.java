/*
 * Callback told when the update dialog goes away.
 */
package com.valderia.apkupdate.event_bus;

public interface OnUpdateUIDismissListener {
    void onDismiss();
}
