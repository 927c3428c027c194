/*
 * Runs identity certification in two stages. First, the user's name and ID card number are checked
 * locally and sent to the server; on success, a face authentication run via AuthBuilder begins.
 * The face result arrives as a JSON string and is parsed into a FaceModel. A T result is sent to
 * the server with cert_face, after which certification status is reloaded and the activity closes,
 * while F shows a retry dialog. The submit view stays disabled while the first request runs.
 */
package com.britevik.creditIOU.activity.certification;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.britevik.common.LoginEditText;
import com.britevik.common.ui.BaseActivity;
import com.britevik.creditIOU.R;
import com.britevik.creditIOU.WebActivity;
import com.britevik.creditIOU.WebActivity_;
import com.britevik.creditIOU.api.APIManager;
import com.britevik.creditIOU.model.FaceModel;
import com.britevik.creditIOU.utils.MatchUtil;
import com.britevik.creditIOU.utils.MyToast;
import com.britevik.creditIOU.utils.PrefsUtil;
import com.authreal.api.AuthBuilder;
import com.authreal.api.OnResultListener;

import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_truename)
public class TrueNameActivity extends BaseActivity{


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

    @AfterViews
    void initView(){
        mToolbarLeftIB.setImageResource(R.mipmap.back);
        mToolbarTitleTV.setText("身份证认证");
    }

    /**
     * The name is trimmed but the ID number is checked as typed. Validation stops at the first
     * failing field, and only a number accepted by MatchUtil.IDCardValidate is sent.
     */
    @Click
    void submit(final View v){
        String name = edt_name.getText().toString().trim();
        String idcard=edt_IDCard.getText().toString();
        if (name.isEmpty()){
            MyToast.showToast(this,"请输入姓名!");
        }else if (idcard.isEmpty()){
            MyToast.showToast(this,"请输入身份证号码!");
        }else if (!MatchUtil.IDCardValidate(idcard)){
            MyToast.showToast(this,"请输入正确的身份证号码!");
        }else{
            // Disabling the button stops repeat submissions while the request is pending; both
            // callbacks enable it again.
            v.setEnabled(false);

            // Hides the soft keyboard before the request starts; getSystemService can return null,
            // hence the check.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),0);

            showBlackLoading();
            new APIManager().cert_trueName(this, name, idcard, new APIManager.APIManagerInterface.baseBlock() {
                @Override
                public void Success(Context context, JSONObject resultObj, int result) {
                    v.setEnabled(true);
                    showButtomToast("信息提交成功，请完成后续步骤");
                    // Face authentication starts only after the server has accepted the name and
                    // ID.
                    auto();
                    hideProgressDialog();
                }

                @Override
                public void Failure(Context context, JSONObject errorObj, int result) {
                    hideProgressDialog();
                    v.setEnabled(true);
                }
            });
        }
    }

    /**
     * The order ID is the package name followed by the current time in milliseconds, so each run
     * gets a new value unless two runs start within the same millisecond. The key is read from
     * preferences under idCerKey; faceAuth launches the flow, and its result comes back in
     * onResult.
     */
    void auto(){
        String outOrderId = getPackageName() +new Date().getTime();
        String idKey= PrefsUtil.getString(this,"idCerKey");
        AuthBuilder mAuthBuidler = new AuthBuilder(outOrderId, idKey, "", new OnResultListener() {
            @Override
            public void onResult(String result) {//result 认证后返回的结果参数（json串）
                Log.e("result-------",result);
                FaceModel faceModel= com.alibaba.fastjson.JSONObject.parseObject(result,FaceModel.class);
                String authResult=faceModel.getResult_auth();
                // A missing result_auth becomes an empty string so the equals checks below cannot
                // throw; any value other than T or F then leads to no action.
                if (authResult==null)
                    authResult="";
                if (authResult.equals("T")){
                    showBlackLoading();
                    APIManager.getInstance().cert_face(TrueNameActivity.this, faceModel, new APIManager.APIManagerInterface.baseBlock() {
                        @Override
                        public void Success(Context context, JSONObject resultObj, int result) {
                            hideProgressDialog();
                            try {
                                showButtomToast(resultObj.getString("message"));
                                // Refreshes certification state before closing; a response without
                                // a message field throws in getString, which skips both the
                                // refresh and finish, so the activity stays open.
                                reloadCert(context);
                                finish();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void Failure(Context context, JSONObject errorObj, int result) {
                            hideProgressDialog();
                        }
                    });
                }
                if (authResult.equals("F")){
                    AlertDialog.Builder builder=new AlertDialog.Builder(TrueNameActivity.this);
                    // The dialog only dismisses itself; the user retries by submitting again.
                    builder.setTitle("提示").setMessage("认证失败，请稍候重试");
                    builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.show();
                }
            }
        });
        mAuthBuidler.faceAuth(this);
    }

    @Click
    void register_policy(){
        WebActivity_.intent(this).pagePolicyCode(WebActivity.PagePolicyCode.UserAgreement).start();
    }

    @Click
    void mToolbarLeftIB(){
        finish();
    }


}
