/*
 * Sends requests through one NoHttp RequestQueue that all callers share. post wraps the caller's
 * params in an envelope of device and app fields plus the stored token, logs a copy with the token
 * removed, and queues the request under a number that comes back to the listener as `what`. upload
 * sends the same fields as multipart form parts together with a file, and get sends a bare GET
 * request. All three deliver their results to a MyJsonResponse, so its result-code routing applies
 * to each of them.
 */
package com.britevik.common.network;

import android.content.Context;
import android.os.Build;

import com.britevik.common.Global;
import com.britevik.common.base.MyJsonResponse;
import com.britevik.common.util.LogUtils;
import com.britevik.creditIOU.utils.PrefsUtil;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import java.io.File;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAsyncHttpClient {

    /**
     * Created once when the class loads; requests from every screen go through this single queue.
     */
    static RequestQueue queue = NoHttp.newRequestQueue();

    private static final String TAG = LogUtils.makeLogTag(MyAsyncHttpClient.class);

    // 上传
    public static void upload(Context context, String url, String fileName, File file, final MyJsonResponse response) {

        Request<JSONObject> request = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
        JSONObject newParam = new JSONObject();

        request.add("SYSTEM_VERSION", Build.VERSION.RELEASE);
        request.add("INTERFACE_VERSION", Global.INTERFACE_VERSION);
        request.add("SYSTEM_TYPE", "0");
        request.add("APP_VERSION", PrefsUtil.getString(context, Global.APP_VERSION_KEY));
        request.add("APP_IDENTIFICATION", context.getPackageName());
        request.add("client", "android");
        request.add("token", PrefsUtil.getString(context, "token"));
        request.add(fileName, file);//file
        Logger.d(newParam);
        request.setMultipartFormEnable(true);//必须设置成true。
        // Every upload uses request number 1, so a listener shared by several uploads cannot tell
        // them apart by `what`.
        queue.add(1, request, response);
    }

    // post
    public static void post(Context context, String url, JSONObject params, MyJsonResponse response) {
        // Math.random()*1000 lies in [0,1000), so after the cast and the +1000 the number falls in
        // 1000–1999; two posts can draw the same number.
        int what = (int) (Math.random() * 1000) + 1000;
        post(what, context, url, params, response);
    }

    // post
    public static void post(int what, Context context, String url, JSONObject params, MyJsonResponse response) {

        Request<JSONObject> request = NoHttp.createJsonObjectRequest(url, RequestMethod.POST);
        JSONObject newParam = new JSONObject();
        // A JSONException from any put or getString stops filling the envelope silently, and the
        // partly built object is still sent.
        try {
            newParam.put("SYSTEM_VERSION", Build.VERSION.RELEASE);
            newParam.put("INTERFACE_VERSION", Global.INTERFACE_VERSION);
            newParam.put("SYSTEM_TYPE", "0");
            newParam.put("APP_VERSION", PrefsUtil.getString(context, Global.APP_VERSION_KEY));
            newParam.put("APP_IDENTIFICATION", context.getPackageName());
            newParam.put("client", "android");
            newParam.put("token", PrefsUtil.getString(context, "token"));

            if (params != null) {

                // "dynamic", "qq" and "wechat" are copied to the top level as strings; any other
                // key puts the whole params object under "dynamic". For example, {"amount":5}
                // becomes "dynamic":{"amount":5}. With {"qq":"x","amount":5} the envelope gets qq
                // "x" plus a dynamic holding the whole object, qq included; when several keys
                // write "dynamic", the last one in iteration order wins.
                Iterator it = params.keys();
                while (it.hasNext()) {
                    String key = it.next().toString();
                    if (key.equals("dynamic")){
                        newParam.put("dynamic", params.getString(key));
                    }else if (key.equals("qq")){
                        newParam.put("qq", params.getString(key));
                    }else if (key.equals("wechat")){
                        newParam.put("wechat", params.getString(key));
                    }else{
                        newParam.put("dynamic", params);
                    }
                }

            } else {
                // Null params still send "dynamic", as an empty string.
                newParam.put("dynamic", "");
            }

        } catch (JSONException e) {
        }

        // 日志中不输出 token
        try {
            // Copying through a string round-trip means that removing the token here changes only
            // the logged copy, not the body that is sent.
            JSONObject logParam = new JSONObject(newParam.toString());
            logParam.remove("token");
            Logger.d(logParam);
        } catch (JSONException e) {
        }

        // The envelope is sent as a raw JSON body, not as form fields as in upload.
        request.setDefineRequestBodyForJson(newParam);

        queue.add(what, request, response);
    }

    // Get
    public static void get(String url, MyJsonResponse response) {
        Request<JSONObject> request = NoHttp.createJsonObjectRequest(url, RequestMethod.GET);
        // GET adds no envelope and no token, and always uses request number 10.
        queue.add(10, request, response);
    }

}
