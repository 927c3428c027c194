/*
 * Signs a user in with phone and password and links to registration and password recovery.
 * login_btn checks the inputs, fetches a timestamp from the server and only then sends the login
 * request with it. On success, the returned token and the phone number are saved to preferences
 * and a login event is posted on EventBus. The activity registers with EventBus in onCreate and
 * unregisters in onDestroy. It closes itself when a register event arrives, so finishing
 * registration also clears this screen.
 */
package com.britevik.creditIOU.activity.Login;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.britevik.common.LoginEditText;
import com.britevik.common.ui.BaseActivity;
import com.britevik.creditIOU.R;
import com.britevik.creditIOU.api.APIManager;
import com.britevik.creditIOU.event.UserEvent;
import com.britevik.creditIOU.model.TimeStampModel;
import com.britevik.creditIOU.utils.MatchUtil;
import com.britevik.creditIOU.utils.MyToast;
import com.britevik.creditIOU.utils.PrefsUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_login)
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * AndroidAnnotations injects these from views whose ids match the field names; mToolbarRightIB
     * is a TextView used as the register link.
     */
    @ViewById
    Toolbar mToolbar;
    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarTitleTV, mToolbarRightIB;
    @ViewById
    LoginEditText edt_phone;
    @ViewById
    LoginEditText edt_pwd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Shows the right toolbar text as the register entry, which the mToolbarRightIB click handler
     * opens.
     */
    @AfterViews
    void initView() {
        mToolbarTitleTV.setText("登录");
        mToolbarRightIB.setVisibility(View.VISIBLE);
        mToolbarRightIB.setText("注册");
    }

    @Override
    public void onClick(View v) {

    }

    @Click
    void login_btn(final View v) {
        // Only the phone is trimmed; the password is sent exactly as typed, so spaces count.
        final String phone = edt_phone.getText().toString().trim();
        final String pwd = edt_pwd.getText().toString();
        if (phone.isEmpty()) {
            MyToast.showToast(LoginActivity.this, "请输入手机号!");
            return;
        }
        if (!MatchUtil.isPhone(phone)) {
            MyToast.showToast(LoginActivity.this, "请输入正确的手机号码!");
            return;
        }
        if (pwd.isEmpty()) {
            MyToast.showToast(LoginActivity.this, "请输入密码!");
            return;
        }
        // The button stays disabled through both requests so repeated taps cannot send parallel
        // logins. Every success and failure path below re-enables it.
        v.setEnabled(false);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(LoginActivity.this.getWindow().getDecorView().getWindowToken(), 0);
        }
        showBlackLoading();
        // user_login takes the TimeStampModel, so the timestamp must be fetched first; if that
        // fetch fails, no login is sent.
        new APIManager().getTimeStamp(this, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object object) {
                TimeStampModel timeModel = (TimeStampModel) object;
                new APIManager().user_login(LoginActivity.this, timeModel, phone, pwd, new APIManager.APIManagerInterface.baseBlock() {
                    @Override
                    public void Success(Context context, JSONObject response, int result) {
                        hideProgressDialog();
                        v.setEnabled(true);
                        try {
                            // The data field holds a JSON string, which is parsed again to read
                            // the token. A missing key lands in the catch, which shows an error,
                            // saves nothing and keeps the screen open.
                            String data = response.getString("data");
                            PrefsUtil.setString(context, "token", new JSONObject(data).getString("token"));
                            PrefsUtil.setString(context, "Phone", phone);
                            // An open RegisterActivity listens for this event and closes itself,
                            // so both screens leave the stack after signing in.
                            EventBus.getDefault().post(new UserEvent.loginEvent());
                            finish();
                        } catch (JSONException e) {
                            MyToast.showToast(LoginActivity.this, "登录出现错误");
                        }
                    }

                    @Override
                    public void Failure(Context context, JSONObject response, int result) {
                        hideProgressDialog();
                        try {
                            // The failure reply's data field is shown as the error text; if that
                            // field is missing, only a stack trace is printed.
                            showButtomToast(response.getString("data"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        v.setEnabled(true);
                    }
                });
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                hideProgressDialog();
                v.setEnabled(true);
            }
        });
    }

    @Click
    void mToolbarLeftIB() {
        finish();
    }

    @Click
    void forget_btn(View v) {
        ForgetPasswordActivity_.intent(LoginActivity.this).start();
    }

    @Click
    void mToolbarRightIB() {
        RegisterActivity_.intent(LoginActivity.this).start();
    }

    /**
     * Delivered on the main thread when registration succeeds; registration stores its own token,
     * so this screen simply closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(UserEvent.registerEvent messageEvent) {
        finish();
    }

    /**
     * Unregisters before the superclass teardown so EventBus keeps no reference to the destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
