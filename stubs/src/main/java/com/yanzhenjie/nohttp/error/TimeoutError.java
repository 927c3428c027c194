/*
 * Replacement for NoHttp's TimeoutError, raised by the stand-in RequestQueue.
 */
package com.yanzhenjie.nohttp.error;

public class TimeoutError extends Exception {

    public TimeoutError(String message) {
        super(message);
    }
}
