/*
 * Replacement for NoHttp's response: the parsed reply, or the exception that ended the request.
 */
package com.yanzhenjie.nohttp.rest;

public class Response<T> {

    private final T result;
    private final Exception exception;

    Response(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public T get() {
        return result;
    }

    public Exception getException() {
        return exception;
    }
}
