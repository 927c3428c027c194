/*
 * Runs a phone-carrier certification screen. On start it sends two requests, one for the member
 * profile and one through checkConfig for a carrier config, and neither waits for the other. The
 * config supplies the token fields, a status code and a captcha flag, and these decide which input
 * sections are shown. The SMS button and the submit button send those token fields back through
 * APIManager. Depending on the submit result, the screen finishes, hands off to Phone2Activity_ or
 * calls checkConfig again, and a delayed submit waiting in handler is cancelled in onDestroy.
 */
package com.britevik.creditIOU.activity.certification;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevik.common.Global;
import com.britevik.common.ImageLoadTool;
import com.britevik.common.LoginEditText;
import com.britevik.common.ui.BaseActivity;
import com.britevik.common.widget.ValidePhoneView;
import com.britevik.creditIOU.R;
import com.britevik.creditIOU.api.APIManager;
import com.britevik.creditIOU.model.UserModel;
import com.britevik.creditIOU.utils.MyToast;
import com.britevik.creditIOU.utils.PrefsUtil;
import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_phone)
public class PhoneActivity extends BaseActivity {


    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarTitleTV;
    @ViewById
    TextView tv_phone;
    @ViewById
    LoginEditText edt_pwd;
    @ViewById
    LoginEditText edt_webpwd;
    @ViewById
    LoginEditText edit_smsCode;
    @ViewById
    LoginEditText edit_imgCode;
    @ViewById
    ImageView img_code;
    @ViewById
    ValidePhoneView vv_smsCode;
    @ViewById
    LinearLayout ll_web;
    @ViewById
    LinearLayout ll_imgcode;
    @ViewById
    LinearLayout ll_smscode;
    @ViewById
    TextView tv_Operator;
    int phoneResult;
    /**
     * Stays null until loadData succeeds, and submitBtn will not submit while it is null.
     */
    UserModel userModel;
    int codes; //21002 已随机密码 21003 密码错误 21009 短信验证
    /**
     * timeStap, phoneToken and userid are set only in checkConfig's success path. They are passed
     * unchanged to sendLoginSmsCode, checkPhonePsd1, CJCaiJi and Phone2Activity_, so any call made
     * before checkConfig succeeds sends nulls.
     */
    String timeStap, phoneToken, userid,phoneType,taskId;
    /**
     * Created with the activity, so it posts to the main thread. It holds the delayed submit from
     * submitBtn so that onDestroy can remove it.
     */
    Handler handler = new Handler();
    /**
     * Copied from the config's msg object, and submitBtn checks it only when codes is 21009.
     */
    private boolean needCaptchaImg;

    @AfterViews
    void initView() {
        phoneResult = -1;
        mToolbarTitleTV.setText("手机认证");
        // Shows the phone number saved in prefs right away, and setDataToView replaces it with the
        // server's mobile once loadData returns.
        tv_phone.setText(PrefsUtil.getString(this, "Phone"));
        checkConfig();
        loadData();
    }
    public void loadData() {
        // Failure does nothing, so userModel stays null and the next submitBtn tap calls loadData
        // again.
        new APIManager().member_MemberInfo(this, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object baseModel) {
                userModel = (UserModel) baseModel;
                setDataToView();
            }

            @Override
            public void Failure(Context context, JSONObject jsonObject) {

            }
        });
    }
    void setDataToView() {
        // submit() reads userModel on results 1, 2 and 3, so submitBtn waits for it.
        if (userModel != null) {
            tv_phone.setText(userModel.getMobile());
        }
    }

    void checkConfig() {
        // The dialog is hidden in both callbacks, so every path closes it.
        showBlackLoading("正在获取手机认证配置...");
        APIManager.getInstance().phoneConfig(this, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject jsonObject, int result) {
                hideProgressDialog();
                try {
                    if (result == 1) {
                        // The payload is nested as strings: data is parsed to reach the
                        // imageCodeData string, which is parsed again to get the token fields, Img
                        // and the response string.
                        String dataObject = jsonObject.getString("data");
                        String imageCodeData = JSON.parseObject(dataObject).getString("imageCodeData");
                        com.alibaba.fastjson.JSONObject imageCodeDataObject = JSON.parseObject(imageCodeData);
                        phoneToken = imageCodeDataObject.getString("phoneToken");
                        timeStap = imageCodeDataObject.getString("timeStap");
                        userid = imageCodeDataObject.getString("userid");
                        String res = imageCodeDataObject.getString("response");
                        com.alibaba.fastjson.JSONObject resObject = JSON.parseObject(res);
                        // When response yields no object, the visible sections and codes keep
                        // whatever the last call set.
                        if (resObject != null) {
                            int code = resObject.getIntValue("code");
                            boolean need = resObject.getJSONObject("msg").getBoolean("needCaptchaImg");
                            needCaptchaImg=need;
                            String catName=resObject.getJSONObject("msg").getString("catName");
                            tv_Operator.setText(Global.clearNull(catName));
                            if (need) {
                                String imageData = imageCodeDataObject.getString("Img");
                                if (imageData != null && imageData.length() > 0) {
                                    ll_imgcode.setVisibility(View.VISIBLE);
                                    // Clearing both caches before displaying means a repeated
                                    // image URI is loaded fresh, not taken from cache, when
                                    // img_code calls checkConfig again.
                                    ImageLoader.getInstance().clearDiskCache();
                                    ImageLoader.getInstance().clearMemoryCache();
                                    ImageLoader.getInstance().displayImage(imageData, img_code, ImageLoadTool.options);

                                } else {
                                    ll_imgcode.setVisibility(View.GONE);
                                }
                            } else {
                                ll_imgcode.setVisibility(View.GONE);
                            }
                            // Saved for submitBtn. For example, with 21009 the SMS section is
                            // shown and submit waits 50 s, while with 21003 the service-password
                            // section is shown and submit runs at once.
                            codes=code;
                            // No branch hides a section, so a section shown by an earlier config
                            // call stays visible after a refresh.
                            switch (code) {
                                case 21003: //密码错误(显示服务密码和随机密码)
                                    ll_web.setVisibility(View.VISIBLE);
                                    break;
                                case 21002: //已输入随机密码
                                    ll_web.setVisibility(View.VISIBLE);
                                    break;
                                case 21009: //短信验证
                                    ll_smscode.setVisibility(View.VISIBLE);
                                    break;
                            }
                        }

                    } else {
                        // For any result other than 1, only the server message is shown, and the
                        // token fields keep their earlier values.
                        MyToast.showToast(context, jsonObject.getString("message"));
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Failure(Context context, JSONObject jsonObject, int result) {
                try {
                    // Shows the server's message, or the JSON exception text if the message field
                    // is missing.
                    MyToast.showToast(PhoneActivity.this, jsonObject.getString("message"));
                } catch (JSONException e) {
                    MyToast.showToast(PhoneActivity.this, e.getMessage());
                }
                hideProgressDialog();
            }
        });
    }

    @Click
    void vv_smsCode() {
        showBlackLoading("正在发送验证码...");
        // Sends tv_phone's current text, which is either the number from prefs or the server
        // mobile, depending on whether loadData has returned yet. The sixth argument is always
        // empty here.
        APIManager.getInstance().sendLoginSmsCode(this
                , userid
                , timeStap
                , phoneToken
                , tv_phone.getText().toString()
                , ""
                , new APIManager.APIManagerInterface.baseBlock() {
                    @Override
                    public void Success(Context context, JSONObject jsonObject, int result) {
                        hideProgressDialog();
                        try {
                            // Checks the body's own "result" field, not the result parameter, and
                            // starts the button timer only after a send that result marks as
                            // successful.
                            if (jsonObject.getInt("result") == 1) {
                                MyToast.showToast(context, "验证码发送成功，请注意查收！");
                                vv_smsCode.startTimer();
                            } else {
                                MyToast.showToast(context, jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void Failure(Context context, JSONObject jsonObject, int result) {

                        try {
                            MyToast.showToast(PhoneActivity.this, jsonObject.getString("message"));
                        } catch (JSONException e) {
                            MyToast.showToast(PhoneActivity.this, e.getMessage());
                        }
                        hideProgressDialog();
                    }
                });
    }

    @Click
    void submitBtn() {
    // Checks are made in order: first the password, then the profile, then the mode. Only the
    // first problem found is reported on each tap.
    if (edt_pwd.getText().toString().isEmpty()){
        showMiddleToast("服务密码不能为空");
    }else if (userModel == null){
        MyToast.showToast(this, "个人信息获取中...");
        // Requests the profile again but does not submit, so the user has to tap once more after
        // it arrives.
        loadData();
    }else{
        if (codes==21009) { //短信验证
            // The image captcha is required only when the config set needCaptchaImg. Outside SMS
            // mode it is never checked here.
            if (needCaptchaImg&&edit_imgCode.getText().toString().isEmpty()) {
                showMiddleToast("图片验证码不能为空");
            } else {
                showBlackLoading("正在向手机运营商查询数据...");
                Runnable delay = new Runnable() {
                    @Override
                    public void run() {
                        submit();
                    }
                };
                // In SMS mode the submit fires 50 seconds later, with the loading dialog showing
                // meanwhile; onDestroy drops it if the screen goes first.
                handler.postDelayed(delay,50000);

            }
        }else{
            showBlackLoading("正在向手机运营商查询数据...");
            submit();
        }
    }
    }
    void submit(){
        // The service password is sent as typed, while the other three fields go through
        // Global.clearNull.
        APIManager.getInstance().checkPhonePsd1(this,
                timeStap
                , phoneToken
                , userid
                , edt_pwd.getText().toString()
                , Global.clearNull(edt_webpwd.getText().toString())
                , Global.clearNull(edit_imgCode.getText().toString())
                , Global.clearNull(edit_smsCode.getText().toString())
                , new APIManager.APIManagerInterface.baseBlock() {
                    @Override
                    public void Success(Context context, JSONObject jsonObject, int result) {
                        hideProgressDialog();
                        try {
                            // The server message is shown for every result before the branch below
                            // runs.
                            MyToast.showToast(context, jsonObject.getString("message"));

                            // Results 2 and 3 both finish this screen and open Phone2Activity_
                            // with request 100. Result 2 passes null as validateCode, while result
                            // 3 passes the msg taken from the response string.
                            if (result==2){
                                finish();
                                Phone2Activity_.intent(context).timeStap(timeStap).phoneToken(phoneToken)
                                        .userid(userid).validateCode(null).mobile(userModel.getMobile()).startForResult(100);
                            }else if (result==3){
                                String res = jsonObject.getString("response");
                                String message=  JSON.parseObject(res).getString("msg");
                                finish();
                                Phone2Activity_.intent(context).timeStap(timeStap).phoneToken(phoneToken)
                                        .userid(userid).validateCode(message).mobile(userModel.getMobile()).startForResult(100);
                            }else if (result ==1){
                                // Result 1 reloads the certification, starts CJCaiJi and finishes
                                // without waiting for CJCaiJi's callbacks.
                                reloadCert(context);
                                new APIManager().CJCaiJi(PhoneActivity.this, timeStap, phoneToken, userid, userModel.getMobile(), new APIManager.APIManagerInterface.baseBlock() {
                                    @Override
                                    public void Success(Context context, JSONObject jsonObject, int result) {
                                        MyToast.showToast(context, "");
                                    }

                                    @Override
                                    public void Failure(Context context, JSONObject jsonObject, int result) {
                                        MyToast.showToast(context,"");
                                    }
                                });
                                finish();
                            }
                            else
                                checkConfig();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void Failure(Context context, JSONObject jsonObject, int result) {
                        // A failed request only hides the dialog and shows no message.
                        hideProgressDialog();
                    }
                });
    }
    @OnActivityResult(100)
    void phone2Back(int result,Intent intent){
        // Closes this screen only when the second step returns RESULT_OK, and any other result
        // leaves it open.
        if (result==RESULT_OK) finish();
    }
    @Click
    void img_code(){
        // Tapping the captcha image calls checkConfig again, which renews the tokens and can
        // change which sections are shown.
        checkConfig();
    }

    @Click
    void mToolbarLeftIB() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback, including a delayed submit, so submit
        // cannot run after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
