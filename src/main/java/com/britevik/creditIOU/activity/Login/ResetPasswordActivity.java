/*
 * Lets a user set a new password once the phone number and code passed in as intent extras are
 * known. The two password fields are checked locally, and only then are the code, phone and
 * password sent through APIManager.member_resetPwd while a loading dialog shows. On success the
 * server's message is shown and the screen closes; on failure the dialog is dismissed and the user
 * stays on the screen.
 */
package com.britevik.creditIOU.activity.Login;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.britevik.common.LoginEditText;
import com.britevik.common.ui.BaseActivity;
import com.britevik.creditIOU.R;
import com.britevik.creditIOU.api.APIManager;
import com.britevik.creditIOU.utils.MyToast;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_resetpassword)
public class ResetPasswordActivity extends BaseActivity {

    /**
     * Phone and Code are filled from the launching intent's extras and passed unchanged to the
     * reset request; nothing here validates them.
     */
    @Extra
    String Phone;
    @Extra
    String Code;

    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarTitleTV;
    @ViewById
    LoginEditText edt_pwd;
    @ViewById
    LoginEditText edt_repwd;

    @AfterViews
    void initView() {
        mToolbarLeftIB.setImageResource(R.mipmap.back);
        mToolbarTitleTV.setText("重置密码");
    }

    @Click
    void mToolbarLeftIB() {
        finish();
    }

    /**
     * The checks run in order (empty, length, match), and the first failure shows a toast and
     * returns before any network call, so "abc12" (5 characters) is rejected for length even when
     * the confirmation matches.
     */
    @Click
    void resetButton(final View v) {
        final String repwd = edt_repwd.getText().toString();
        final String password = edt_pwd.getText().toString();
        if (password.isEmpty()){
            MyToast.showToast(this, "密码不能为空");
            return;
        }else if (password.length() < 6 || password.length() > 20){
            MyToast.showToast(this, "密码长度在6-20位字符");
            return;
        }else if (!repwd.equals(password)) {
            MyToast.showToast(this, "两次密码输入不一致");
            return;
        }
        showDialogLoading();
        new APIManager().member_resetPwd(ResetPasswordActivity.this, Code, Phone, password, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject model, int result) {
                hideProgressDialog();
                v.setEnabled(true);
                try {
                    // The success text comes from the response's "message" key; if that key is
                    // absent, getString throws, the fallback toast shows and finish is skipped, so
                    // the screen stays open.
                    MyToast.showToast(context, model.getString("message"));
                    finish();
                } catch (JSONException e) {
                    MyToast.showToast(context, "重置密码出现异常");
                }
            }

            @Override
            public void Failure(Context context, JSONObject model, int result) {
                hideProgressDialog();
                v.setEnabled(true);
            }
        });

    }

}
