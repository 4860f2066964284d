/*
 * Result callback with a granted case and a denied case that lists permission names.
 */
package com.valderia.core.func.permission.inteface;

import java.util.List;

public interface PermissionCallBack {
    void onGranted();

    void onDenied(List<String> deniedList);
}
