/*
 * Feedback screen that submits a typed message through tool_addMsg and also shows the service
 * phone and hours from the basic-info API. Tapping the phone row asks AndPermission for CALL_PHONE
 * with request code 101. The system result arrives in onRequestPermissionsResult, which hands it
 * to AndPermission, and AndPermission then calls listener. listener's onSucceed dials the phone
 * field that initData filled.
 */
package com.britevik.creditIOU.activity.person;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britevik.common.LoginEditText;
import com.britevik.common.ui.BaseActivity;
import com.britevik.creditIOU.R;
import com.britevik.creditIOU.api.APIManager;
import com.britevik.creditIOU.utils.MyToast;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_suggest)
public class SuggestActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Request code passed to AndPermission for the call permission; listener itself ignores the
     * code it receives.
     */
    private final int CALL_PHONE = 101;
    @ViewById
    LoginEditText edit_msg;
    @ViewById
    LinearLayout ll_phone, ll_serviceTime;
    @ViewById
    TextView tv_phone,tv_service_time;

    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarTitleTV;


    /**
     * Set by initData's success callback and null before it, so a call placed earlier dials
     * "tel:null".
     */
    String phone;

    @AfterViews
    void initView(){
        mToolbarLeftIB.setImageResource(R.mipmap.back);
        mToolbarTitleTV.setText("留言");
        initData();
    }

    void initData() {
        APIManager.getInstance().getBasicInfo(this, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                // Only result 1 is parsed; other results leave both rows untouched, since they are
                // made visible only here.
                if (result==1){
                    try {
                        String data = response.getString("data");
                        JSONObject jsonData = new JSONObject(data);
                        // A missing "Tel" key throws, so ServiceTime is never read and the
                        // exception message is shown as a toast.
                        phone = jsonData.getString("Tel");

                        if (phone != null && !phone.isEmpty()) {
                            ll_phone.setVisibility(View.VISIBLE);
                            tv_phone.setText(phone);
                        }
                        String ServiceTime = jsonData.getString("ServiceTime");
                        if (ServiceTime != null && !ServiceTime.isEmpty()) {
                            ll_serviceTime.setVisibility(View.VISIBLE);
                            tv_service_time.setText("服务时间:" + ServiceTime);
                        }
                    } catch (JSONException e) {
                        MyToast.showToast(context, e.getMessage());
                    }
                }
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {

            }
        });
    }

    @Click
    void ll_phone(){
        // The outcome does not come back here; it arrives through onRequestPermissionsResult and
        // then listener.
        AndPermission.with(this)
                .permission(Manifest.permission.CALL_PHONE)
                .requestCode(CALL_PHONE)
                .send();
    }
    /**
     * 回调监听。
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + phone);
            intent.setData(data);
            startActivity(intent);
        }

        @Override
        public void onFailed(int requestCode) {
            MyToast.showToast(SuggestActivity.this,"获取拨打电话权限失败",Toast.LENGTH_SHORT);

        }
    };
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // AndPermission matches the result and calls listener's onSucceed or onFailed.
        AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults, listener);
    }

    @Click
    void submitButton() {
        String msg = edit_msg.getText().toString();
        // Only an empty message is rejected; whitespace-only text is sent.
        if (msg.isEmpty()) {
            MyToast.showToast(this, "请输入留言内容");
        } else {
            // The loading indicator is hidden in both callbacks, so it never outlives the request.
            showBlackLoading();
            APIManager.getInstance().tool_addMsg(this, msg, new APIManager.APIManagerInterface.baseBlock() {
                @Override
                public void Success(Context context, JSONObject response, int result) {
                    hideProgressDialog();
                    try {
                        // Shows the server's message. If the key is missing, the exception is
                        // swallowed and the screen still closes, whatever the result value.
                        MyToast.showToast(context, response.getString("message"));
                    } catch (JSONException e) {
                    }
                    finish();
                }

                @Override
                public void Failure(Context context, JSONObject response, int result) {
                    // On failure the screen stays open with the text kept, so the user can resend.
                    hideProgressDialog();
                }
            });
        }

    }
    @Click
    void mToolbarLeftIB(){
        finish();
    }
}
