/*
 * Plain stand-in for the UMeng share SDK's Log (not served by any registry): writes to
 * android.util.Log.
 */
package com.umeng.socialize.utils;

public class Log {

    private Log() {
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }
}
