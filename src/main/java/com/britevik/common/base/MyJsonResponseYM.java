package com.britevik.common.base;

import android.content.Context;

import com.britevik.creditIOU.event.UserEvent;
import com.britevik.creditIOU.utils.MyToast;
import com.britevik.creditIOU.utils.PrefsUtil;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Same handling of "result" as MyJsonResponse, but a failed request shows no toast or log before
 * onMyFailure is called with -10.
 */
public abstract class MyJsonResponseYM implements OnResponseListener {

    Context context;
    Boolean ShowErrorMsg;

    public MyJsonResponseYM(Context context, boolean showErrorMsg) {
        this.context = context;
        ShowErrorMsg = showErrorMsg;

    }

    public MyJsonResponseYM(Context context) {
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
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                if (key.equals("result")){
                    isExist = true;
                    break;
                }
            }
            // A missing "result" shows the "Message" text and gives code -11.
            if (!isExist){
                MyToast.showToast(context, jsonObject.getString("Message"));
                onMyFailure(jsonObject,-11);
                return;
            }

            // A result of -1 clears the token, posts a login event and gives code -1.
            if (jsonObject.getInt("result") == -1) {
                MyToast.showToast(context, "请重新登录...");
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

        // The body of a failed request may be null and is passed on unchanged.
        JSONObject  jsonObject=(JSONObject)response.get();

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
