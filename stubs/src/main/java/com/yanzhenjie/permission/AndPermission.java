/*
 * Replacement for AndPermission, 1.0.x API (not served by any registry): with(activity)
 * .permission(...).requestCode(n).send() asks through ActivityCompat.requestPermissions, and the
 * activity hands the answer to onRequestPermissionsResult(..., listener), which reports success
 * only when every permission was granted.
 */
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

public class AndPermission {

    private AndPermission() {
    }

    public static Request with(Activity activity) {
        return new Request(activity);
    }

    /**
     * Calls onSucceed when there is at least one result and all are granted, else onFailed (an
     * empty result means the request was interrupted). The target is not used.
     */
    public static void onRequestPermissionsResult(Object target, int requestCode, String[] permissions,
                                                  int[] grantResults, PermissionListener listener) {
        if (listener == null) {
            return;
        }
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (granted) {
            listener.onSucceed(requestCode);
        } else {
            listener.onFailed(requestCode);
        }
    }

    /** One permission request being put together. */
    public static class Request {
        private final Activity activity;
        private String[] permissions = new String[0];
        private int requestCode;

        Request(Activity activity) {
            this.activity = activity;
        }

        public Request permission(String... permissions) {
            this.permissions = permissions == null ? new String[0] : permissions;
            return this;
        }

        public Request requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public void send() {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }
}
