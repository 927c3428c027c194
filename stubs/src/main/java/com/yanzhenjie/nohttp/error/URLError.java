/*
 * Replacement for NoHttp's URLError, raised by the stand-in RequestQueue.
 */
package com.yanzhenjie.nohttp.error;

public class URLError extends Exception {

    public URLError(String message) {
        super(message);
    }
}
