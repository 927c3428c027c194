/*
 * Changes the user's password with a form of old password, new password and repeated new password.
 * The input is checked on the device first, and only valid input is sent to the server with the
 * old and new passwords. On success the server's message is shown and the screen closes.
 */
package com.britevik.creditIOU.activity.person;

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

@EActivity(R.layout.activity_modifypassword)
public class ModifyPasswordActivity extends BaseActivity {
    @Extra
    String Phone;
    @Extra
    String Code;
    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarTitleTV;
    @ViewById
    LoginEditText edt_old_pwd, edt_pwd, edt_repwd;

    @AfterViews
    void initView() {
        mToolbarLeftIB.setImageResource(R.mipmap.back);
        mToolbarTitleTV.setText("修改密码");
    }

    @Click
    void mToolbarLeftIB() {
        finish();
    }

    @Click
    void resetButton(final View v) {
        // Fields are checked in order: old password, new password, length, then repeat. The first
        // failing check shows a toast and stops.
        String oldpwd = edt_old_pwd.getText().toString();
        String repwd = edt_repwd.getText().toString();
        String password = edt_pwd.getText().toString();
        if (oldpwd.isEmpty()) {
            MyToast.showToast(ModifyPasswordActivity.this, "请输入原密码");
            return;
        }
        if (password.isEmpty()) {
            MyToast.showToast(ModifyPasswordActivity.this, "密码不能为空");
            return;
        }
        // Length must be between 6 and 20 characters inclusive; for example, "abc12" (5
        // characters) is rejected and a 20-character password passes.
        if ((!(password.length() >= 6 && password.length() <= 20))) {
            MyToast.showToast(ModifyPasswordActivity.this, "密码长度在6-20位字符");
            return;
        }
        // The repeated entry must match exactly, since `equals` is case-sensitive.
        if (!repwd.equals(password)) {
            MyToast.showToast(ModifyPasswordActivity.this, "两次密码输入不一致");
            return;
        }

        showDialogLoading();
        new APIManager().member_UpPwd(this, oldpwd, password, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject jsonObject, int i) {
                hideProgressDialog();
                v.setEnabled(true);
                try {
                    // The screen closes only if the response has a `message` field to show.
                    MyToast.showToast(context, jsonObject.getString("message"));
                    finish();
                } catch (JSONException e) {
                    // If `message` is missing, the fallback toast is shown and the screen stays
                    // open.
                    MyToast.showToast(context, "修改密码出现异常");
                }
            }

            @Override
            public void Failure(Context context, JSONObject jsonObject, int i) {
                // Failure only hides the loader and enables the button again; nothing is shown to
                // the user here.
                hideProgressDialog();
                v.setEnabled(true);
            }
        });

    }
}
