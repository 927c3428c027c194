/*
 * Turns NoHttp callbacks into two abstract hooks, onMySuccess and onMyFailure, routed by the
 * "result" field of the JSON body. A body with no "result" toasts its "Message" and fails with
 * -11. A result of -1 is handled as an expired login: the stored token is cleared, a login event
 * is posted on EventBus, and the request fails with -1. Any other integer goes to onMySuccess as
 * the code. onFailed toasts a text chosen by the exception type and then fails with -10.
 * Subclasses can therefore tell a transport failure (-10), a malformed body (-11) and an expired
 * login (-1) apart from the server's own codes.
 */
package com.britevik.common.base;

import android.content.Context;

import com.britevik.creditIOU.event.UserEvent;
import com.britevik.creditIOU.utils.MyToast;
import com.britevik.creditIOU.utils.PrefsUtil;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.error.NetworkError;
import com.yanzhenjie.nohttp.error.TimeoutError;
import com.yanzhenjie.nohttp.error.URLError;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.Iterator;

import org.apache.http.HttpException;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MyJsonResponse<T> implements OnResponseListener {

    Context context;
    Boolean ShowErrorMsg;

    public MyJsonResponse(Context context, boolean showErrorMsg) {
        this.context = context;
        ShowErrorMsg = showErrorMsg;

    }

    public MyJsonResponse(Context context) {
        this.context = context;


    }


    /**
     * Start.
     *
     * @param what flag of request.
     */
    @Override
    public void onStart(int what) {

    }

    /**
     * Succeed.
     *
     * @param what flag of request.
     * @param response response data.
     */
    @Override
    public void onSucceed(int what, Response response) {

        JSONObject jsonObject=(JSONObject)response.get();
        Logger.d(jsonObject);

        try {
            boolean isExist = false;
            // Looks for "result" by walking the key set; the loop stops at the first match.
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                if (key.equals("result")){
                    isExist = true;
                    break;
                }
            }
            if (!isExist){
                // The key read here is capitalised, unlike the lowercase "message" read in showMsg
                // and onFailed.
                MyToast.showToast(context, jsonObject.getString("Message"));
                onMyFailure(jsonObject,-11);
                return;
            }

            // For example, {"result":-1} takes the relogin path, while {"result":0} or
            // {"result":200} reach onMySuccess with code 0 or 200; the subclass decides what each
            // code means.
            if (jsonObject.getInt("result") == -1) {
                MyToast.showToast(context, "请重新登录...");
                // The token is cleared before the login event is posted, so handlers of that event
                // run after the clear.
                PrefsUtil.setString(this.context, "token", null);
                EventBus.getDefault().post(new UserEvent.loginEvent());
                onMyFailure(jsonObject, -1 );


            } else {

                onMySuccess(jsonObject, jsonObject.getInt("result"));


            }
        }catch (JSONException ex){
            // No "Message" beside a missing result, or a result that is not a number: the caller
            // still hears of it, with -11 as for a body with no result.
            MyToast.showToast(context, ex.getMessage());
            onMyFailure(jsonObject, -11);
        }

    }


    /**
     * Static helper that needs no instance: it toasts the lowercase "message" field, or the
     * JSONException text when that field is absent.
     */
    public static void showMsg(Context context, JSONObject jsonObject) {
        try {
            MyToast.showToast(context, jsonObject.getString("message"));
        } catch (JSONException ex) {
            MyToast.showToast(context, ex.getMessage());
        }

    }

    /**
     * Failed.
     *
     * @param what flag of request.
     * @param response response data.
     */
    @Override
    public void onFailed(int what, Response response) {

        JSONObject  jsonObject=(JSONObject)response.get();
        Logger.d(jsonObject);
        Exception exception = response.getException();

        // For HttpException, a body without "message" shows no toast, because the JSONException is
        // caught and dropped; the other exception types get fixed texts.
        if (exception instanceof HttpException) {
            try {
                MyToast.showToast(context, jsonObject.getString("message"));

            } catch (JSONException ex) {

            }

        }
        if (exception instanceof URLError) {
            MyToast.showToast(context, "链接有误");
        }

        if (exception instanceof NetworkError) {
            MyToast.showToast(context, "网络连接异常");
        }

        if (exception instanceof TimeoutError) {
            MyToast.showToast(context, "请求超时");
        }
        // Every transport failure reaches the subclass with -10, together with whatever body the
        // response holds.
        onMyFailure(jsonObject,-10);
    }

    /**
     * Finish.
     *
     * @param what flag of request.
     */
    @Override
    public void onFinish(int what) {

    }
    public abstract void onMySuccess(JSONObject response, int code);

    public abstract void onMyFailure(JSONObject response, int code);


}
