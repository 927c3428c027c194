/*
 * Replacement for NoHttp's entry point (NoHttp is not served by any registry): creates the request
 * queue and JSON object requests that MyAsyncHttpClient uses.
 */
package com.yanzhenjie.nohttp;

import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import org.json.JSONObject;

public class NoHttp {

    public static RequestQueue newRequestQueue() {
        return new RequestQueue();
    }

    public static Request<JSONObject> createJsonObjectRequest(String url, RequestMethod method) {
        return new Request<>(url, method);
    }
}
