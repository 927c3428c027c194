/*
 * Replacement for NoHttp's RequestQueue: runs requests on background threads and calls the
 * listener back on the main thread, turning transport errors into NoHttp's error types.
 */
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.TimeoutError;
import com.yanzhenjie.nohttp.error.URLError;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {

    private final ExecutorService executor = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "NoHttp");
        t.setDaemon(true);
        return t;
    });

    @SuppressWarnings("unchecked")
    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> listener.onStart(what));
        executor.execute(() -> {
            Response<T> response;
            boolean ok;
            try {
                response = new Response<>((T) request.execute(), null);
                ok = true;
            } catch (Exception e) {
                response = new Response<>(null, translate(e));
                ok = false;
            }
            final Response<T> r = response;
            final boolean success = ok;
            main.post(() -> {
                if (success) {
                    listener.onSucceed(what, r);
                } else {
                    listener.onFailed(what, r);
                }
                listener.onFinish(what);
            });
        });
    }

    private static Exception translate(Exception e) {
        if (e instanceof SocketTimeoutException) {
            return new TimeoutError(e.getMessage());
        }
        if (e instanceof MalformedURLException || e instanceof IllegalArgumentException) {
            return new URLError(e.getMessage());
        }
        if (e instanceof IOException) {
            return new NetworkError(e.getMessage());
        }
        return e;
    }
}
