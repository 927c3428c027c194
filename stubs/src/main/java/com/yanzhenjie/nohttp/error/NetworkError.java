/*
 * Replacement for NoHttp's NetworkError, raised by the stand-in RequestQueue.
 */
package com.yanzhenjie.nohttp.error;

public class NetworkError extends Exception {

    public NetworkError(String message) {
        super(message);
    }
}
