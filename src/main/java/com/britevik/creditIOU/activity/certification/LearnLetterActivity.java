/*
 * Logs the member into an external education-record site through the app's server. initData
 * fetches a login token ("lt") and a captcha image path ("yzm") and shows the captcha; tapping the
 * image repeats this. login_btn checks the three fields and sends account, password, token and
 * captcha; on success certification state is refreshed and the screen closes.
 */
package com.britevik.creditIOU.activity.certification;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevik.common.Global;
import com.britevik.common.ImageLoadTool;
import com.britevik.common.LoginEditText;
import com.britevik.common.ui.BaseActivity;
import com.britevik.creditIOU.R;
import com.britevik.creditIOU.WebActivity;
import com.britevik.creditIOU.WebActivity_;
import com.britevik.creditIOU.api.APIManager;
import com.britevik.creditIOU.utils.MyToast;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Summary:学信认证
 */
@EActivity(R.layout.activity_learnletter)
public class LearnLetterActivity extends BaseActivity{

     @ViewById
     ImageButton mToolbarLeftIB; @ViewById TextView mToolbarRightIB; @ViewById TextView mToolbarTitleTV;
     @ViewById LoginEditText editCode,edt_phone, edt_pwd;
     /**
      * Token "lt" from the most recent initData success, sent with the login; null until that
      * first succeeds.
      */
     String loginToken;

    @AfterViews
    void initView(){
        mToolbarLeftIB.setImageResource(R.mipmap.back);
        mToolbarTitleTV.setText("学信网认证");
        initData();
    }
    /**
     * Called at start and on every captcha tap; each call replaces both the token and the captcha
     * image, so the two sent at login come from the same fetch.
     */
    void initData ()
    {
        APIManager.getInstance().cert_getXueXinLoginInfo(this, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int reuslt) {
                try {
                    String data = response.getString("data");
                    JSONObject dataJson = new JSONObject(data);
                    loginToken = dataJson.getString("lt");
                    // The captcha path is joined to Global.DEFAULT_HOST, and a random query is
                    // added so each fetch has a new URL and the image loader does not reuse a
                    // cached picture.
                    ImageLoader.getInstance().displayImage(Global.DEFAULT_HOST + dataJson.getString("yzm") + "?"+Math.random(),img_code,ImageLoadTool.optionsImage);
                } catch (JSONException e) {
                    // A response without the expected fields closes the screen, while a Failure
                    // callback leaves it open with no captcha.
                    MyToast.showToast(context,"获取登录信息失败");
                    finish();

                }
            }

            @Override
            public void Failure(Context context, JSONObject response, int reuslt) {

            }
        });
    }
    @ViewById ImageView img_code;
    @Click void img_code ()
    {
       initData();
    }
 /**
  * Fields are checked in order account, password, captcha, and only the first empty one is
  * reported; only the account is trimmed.
  */
 @Click void login_btn(final View v)
 {
     String phone = edt_phone.getText().toString().trim();
     String pwd = edt_pwd.getText().toString();
     String code = editCode.getText().toString();

     if (phone.isEmpty()) {
         MyToast.showToast(LearnLetterActivity.this, "请输入账号!");
     } else if (pwd.isEmpty()) {
         MyToast.showToast(LearnLetterActivity.this, "请输入密码!");
     }else if (code.isEmpty()) {
         MyToast.showToast(LearnLetterActivity.this, "请输入验证码!");
     }
     else {
         // The button stays disabled until either login callback re-enables it, so repeat taps
         // cannot send a second request meanwhile.
         v.setEnabled(false);

         // The soft keyboard is hidden before the loading overlay appears.
         InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
         if (imm != null) {
             imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
         }
         showBlackLoading("登录中...");

         APIManager.getInstance().cert_LoginToXueXin(this, phone, pwd, loginToken, code, new APIManager.APIManagerInterface.baseBlock() {
             @Override
             public void Success(Context context, JSONObject response, int reuslt) {
                 v.setEnabled(true);
                 hideProgressDialog();
                 // reloadCert refreshes certification state before the screen closes, as the other
                 // certification screens do after success.
                 reloadCert(context);
                 finish();
             }

             @Override
             public void Failure(Context context, JSONObject response, int reuslt) {
                 v.setEnabled(true);
                 hideProgressDialog();
             }
         });
     }
 }



    @Click void register_policy() {
        WebActivity_.intent(LearnLetterActivity.this).pagePolicyCode(WebActivity.PagePolicyCode.UserAgreement).start();
    }

    @Click void mToolbarLeftIB()
    {
        finish();
    }


}
