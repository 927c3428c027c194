/*
 * Stand-in for NoHttp's Logger: writes to the Android log.
 */
package com.yanzhenjie.nohttp;

import android.util.Log;

public class Logger {

    public static void d(Object msg) {
        Log.d("NoHttp", String.valueOf(msg));
    }
}
