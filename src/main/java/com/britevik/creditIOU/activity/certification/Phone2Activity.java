/*
 * Verifies a phone code with the server to finish phone certification. Intent extras are injected
 * first, and init picks between an image-code row and an SMS-code row depending on whether
 * validateCode is null. vv_smsCode asks the server to send an SMS through sendTwoCode. submitBtn
 * reads whichever code field is shown and sends it with validateSmsCode. On success it starts
 * CJCaiJi, calls reloadCert, returns RESULT_OK and closes.
 */
package com.britevik.creditIOU.activity.certification;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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
import com.britevik.creditIOU.utils.MyToast;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_phone2)
public class Phone2Activity extends BaseActivity {

    /**
     * userid, timeStap and phoneToken go into all three requests, and mobile goes into sendTwoCode
     * and CJCaiJi; none of them is checked here.
     */
    @Extra
    String userid;
    @Extra
    String timeStap;
    @Extra
    String mobile;
    @Extra
    String phoneToken;
    /**
     * When non-null, it is loaded as an image URL, switches the screen to the image-code row and
     * changes which field login reads.
     */
    @Extra
    String validateCode;

    @ViewById
    LoginEditText edit_smsCode;
    @ViewById
    ValidePhoneView vv_smsCode;
    @ViewById
    Button submitBtn;

    @ViewById
    ImageView img_code;
    @ViewById
    LinearLayout ll_imgcode;
    @ViewById
    LinearLayout ll_smscode;

    @ViewById
    LoginEditText edit_imgCode;

    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarTitleTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void init() {
        mToolbarLeftIB.setImageResource(R.mipmap.back);
        mToolbarTitleTV.setText("手机认证");
        if (validateCode != null) {
            ll_imgcode.setVisibility(View.VISIBLE);
            ll_smscode.setVisibility(View.GONE);
            // Both image caches are cleared first, so the image is loaded again rather than served
            // from a cached copy under the same URL.
            ImageLoader.getInstance().clearDiskCache();
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().displayImage(validateCode,
                    img_code, ImageLoadTool.options);
        } else {
            // With no image URL only the SMS row is shown, and its code comes from the sendTwoCode
            // request behind vv_smsCode.
            ll_imgcode.setVisibility(View.GONE);
            ll_smscode.setVisibility(View.VISIBLE);
        }
    }

    @Click
    void mToolbarLeftIB() {
        finish();
    }

    @Click
    void vv_smsCode() {
        // 发送短信
        showBlackLoading("正在发送验证码...");
        APIManager.getInstance().sendTwoCode(Phone2Activity.this,
                userid, timeStap, phoneToken, mobile, "",
                new APIManager.APIManagerInterface.baseBlock() {

                    @Override
                    public void Success(Context context,
                                        JSONObject response, int result) {
                        hideProgressDialog();
                        try {
                            // A response that reaches Success still carries its own result field;
                            // only result 1 starts the countdown on vv_smsCode, and any other
                            // value just shows the server message.
                            if (response.getInt("result") == 1) {
                                MyToast.showToast(context, "验证码发送成功，请注意查收！");
                                vv_smsCode.startTimer();
                            } else {
                                MyToast.showToast(context,
                                        response.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void Failure(Context context,
                                        JSONObject response, int result) {
                        try {
                            // If the failure response has no message, the JSONException text is
                            // shown instead; the dialog is hidden in both cases.
                            MyToast.showToast(Phone2Activity.this, response.getString("message"));
                        } catch (JSONException e) {
                            MyToast.showToast(Phone2Activity.this, e.getMessage());
                        }
                        hideProgressDialog();
                    }

                });
    }

    @Click
    void submitBtn(View v) {
        login();
    }

    /**
     * Chooses the field by the same validateCode test as init, so it reads the visible one. An
     * empty code shows a toast and sends nothing. The image field's text, passed through
     * Global.clearNull, is sent as a separate argument in both modes.
     */
    private void login() {

        String code;
        if (validateCode == null)
            code = edit_smsCode.getText().toString();
        else
            code = edit_imgCode.getText().toString();
        if (code.isEmpty())
            showMiddleToast("验证码不能为空");
        else {
            showBlackLoading("正在向运营商查询数据...");
            APIManager.getInstance().validateSmsCode(Phone2Activity.this,
                    userid, timeStap, phoneToken, code, Global.clearNull(edit_imgCode.getText().toString()),
                    new APIManager.APIManagerInterface.baseBlock() {

                        @Override
                        public void Success(Context context,
                                            JSONObject response, int result) {
                            hideProgressDialog();
                            try {
                                MyToast.showToast(context, response.getString("message"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // The code does not wait for the CJCaiJi reply; reloadCert, setResult
                            // and finish run straight after the request is started.
                            new APIManager().CJCaiJi(Phone2Activity.this, timeStap, phoneToken, userid, mobile, new APIManager.APIManagerInterface.baseBlock() {
                                @Override
                                public void Success(Context context, JSONObject response, int result) {
                                    MyToast.showToast(context, "");
                                }

                                @Override
                                public void Failure(Context context, JSONObject response, int result) {
                                    MyToast.showToast(context, "");
                                }
                            });
                            reloadCert(context);
                            // Set only in Success, so a caller that started this screen for a
                            // result learns that the code was accepted. A Failure only hides the
                            // dialog and leaves the screen open.
                            setResult(RESULT_OK);
                            finish();
                        }

                        @Override
                        public void Failure(Context context,
                                            JSONObject response, int result) {
                            hideProgressDialog();
                        }

                    });
        }
    }

    /**
     * Finishes without setting a result, so a caller waiting for one receives the default canceled
     * result.
     */
    @Override
    public void onBackPressed() {
        this.finish();
    }

}
