/*
 * Starts Sesame credit certification from the member's stored profile. Member info is fetched when
 * the views are ready and shown in the name and ID fields. Submit sends the profile's name and
 * card number, not the field contents, to obtain a URL that opens in WebActivity. The activity is
 * registered on the default EventBus from onCreate to onDestroy, and a reload event closes it.
 */
package com.britevik.creditIOU.activity.certification;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.britevik.common.LoginEditText;
import com.britevik.common.ui.BaseActivity;
import com.britevik.creditIOU.R;
import com.britevik.creditIOU.WebActivity;
import com.britevik.creditIOU.WebActivity_;
import com.britevik.creditIOU.api.APIManager;
import com.britevik.creditIOU.event.CertificationEvent;
import com.britevik.creditIOU.model.UserModel;
import com.britevik.creditIOU.utils.MyToast;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_zm)
public class ZMActivity extends BaseActivity{

    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarTitleTV;
    @ViewById
    TextView mToolbarRightIB;

    @ViewById
    LoginEditText edt_name;
    @ViewById
    LoginEditText edt_IDCard;

    /**
     * Null until member info loads; submitBtn refuses to proceed while it is null, including after
     * a failed load.
     */
    UserModel userModel;

    @AfterViews
    void initView(){
        mToolbarLeftIB.setImageResource(R.mipmap.back);
        mToolbarTitleTV.setText("芝麻信用认证");

        loadData();
    }

    public void loadData() {
        showBlackLoading();
        new APIManager().member_MemberInfo(this, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object resultObj) {
                hideProgressDialog();
                userModel= (UserModel) resultObj;
                setDataToView();
            }
            @Override
            public void Failure(Context context, JSONObject errorObj) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Only fills the fields; edits made there are not read back by submitBtn.
     */
    void setDataToView(){
        if (userModel!=null){
            edt_name.setText(userModel.getTrueName());
            edt_IDCard.setText(userModel.getCardNo());
        }
    }

    @Click
    void submitBtn(View v){

        if (userModel==null){
            MyToast.showToast(this,"获取用户数据失败");
        }else{
            showBlackLoading("请求数据中...");
            // The response's data field holds the page URL, and the activity closes once that page
            // is started. If the field is missing, the activity stays open and shows the error
            // text.
            APIManager.getInstance().cert_SesameLetter(this, userModel.getTrueName(), userModel.getCardNo(), new APIManager.APIManagerInterface.baseBlock() {
                @Override
                public void Success(Context context, JSONObject resultObj, int result) {
                    hideProgressDialog();
                    try {
                        WebActivity_.intent(context).pagePolicyCode(WebActivity.PagePolicyCode.Sesame).url(resultObj.getString("data")).start();
                        finish();
                    } catch (JSONException e) {
                        MyToast.showToast(context,e.getMessage());
                    }
                }

                @Override
                public void Failure(Context context, JSONObject errorObj, int result) {
                    hideProgressDialog();
                    try {
                        MyToast.showToast(context,errorObj.getString("message"));
                    } catch (JSONException e) {
                        MyToast.showToast(context,e.getMessage());
                    }
                }
            });
        }
    }

    @Subscribe
    public void onMessage(CertificationEvent.reloadEvent event) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events reach this screen only while
        // the activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Click
    void mToolbarLeftIB(){
        finish();
    }

}
