/*
 * Replacement for AndPermission's PermissionListener, 1.0.x API (not served by any registry): the
 * outcome of a permission request, by request code.
 */
package com.yanzhenjie.permission;

public interface PermissionListener {
    void onSucceed(int requestCode);

    void onFailed(int requestCode);
}
