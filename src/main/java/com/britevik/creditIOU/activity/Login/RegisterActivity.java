/*
 * Registers a new account with a phone number, a text code and a password. As in the
 * forgot-password screen, sendCode checks the number and opens a picture-code popup. The popup's
 * confirm button calls sendCode_details, which requests a text code of type CodeType.Register. The
 * popupWindow field and the window dimming are shared between the popup listeners and that
 * callback. register then checks the fields, fetches a server timestamp and sends the registration
 * with it, stores the returned token and phone, and posts a register event. The activity is on
 * EventBus from onCreate to onDestroy and closes on a login event.
 */
package com.britevik.creditIOU.activity.Login;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.britevik.common.Global;
import com.britevik.common.ImageLoadTool;
import com.britevik.common.LoginEditText;
import com.britevik.common.ui.BaseActivity;
import com.britevik.common.widget.ValidePhoneView;
import com.britevik.creditIOU.R;
import com.britevik.creditIOU.WebActivity;
import com.britevik.creditIOU.WebActivity_;
import com.britevik.creditIOU.api.APIManager;
import com.britevik.creditIOU.cEnum.CodeType;
import com.britevik.creditIOU.event.UserEvent;
import com.britevik.creditIOU.model.TimeStampModel;
import com.britevik.creditIOU.utils.MatchUtil;
import com.britevik.creditIOU.utils.MyToast;
import com.britevik.creditIOU.utils.PrefsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_register)
public class RegisterActivity extends BaseActivity {
    @ViewById
    Toolbar mToolbar;
    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarTitleTV;
    /**
     * These fields are bound to views of the same id. edit_phone is read again at each step, so
     * the picture code, the text code and the registration each use whatever number the field
     * holds at that moment.
     */
    @ViewById
    LoginEditText edt_pwd,edit_phone,editCode;
    @ViewById
    ValidePhoneView sendCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * Runs after injection, when mToolbarTitleTV is available.
     */
    @AfterViews
    void initView() {
        mToolbarTitleTV.setText("注册");
    }

    /**
     * The phone format is checked only here; register itself only tests that the number is
     * non-empty.
     */
    @Click
    void sendCode(View view) {


        final String phone = edit_phone.getText().toString();
        if (phone.isEmpty()) {
            MyToast.showToast(RegisterActivity.this, "请输入手机号码!");
            return;
        }
        if (!MatchUtil.isPhone(phone)) {
            MyToast.showToast(RegisterActivity.this, "请输入正确的手机号码!");
            return;
        }
        showPhotoPopupWindow();
    }


    /**
     * Holds the open picture-code popup. Cancel and a successful send set it to null, and each
     * sendCode replaces it with a new one.
     */
    private PopupWindow popupWindow;
    /**
     * Each call inflates a fresh popup from the shared verification layout and shows it centred.
     * Outside taps dismiss it, and the dismiss listener resets the dim.
     */
    private void showPhotoPopupWindow() {
        backgroundAlpha(0.5f);//设置屏幕透明度

        final View popupWindow_view = getLayoutInflater().inflate(R.layout.popu_verification_code, null, false);


        popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.popWindowAnimation);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.showAtLocation(popupWindow_view, Gravity.CENTER, 0, 0);


        TextView cancel = (TextView) popupWindow_view.findViewById(R.id.tv_cancel);
        TextView tv_ok = (TextView) popupWindow_view.findViewById(R.id.tv_ok);
        final EditText ed_code = (EditText) popupWindow_view.findViewById(R.id.ed_code);
        final ImageView imageView=(ImageView)popupWindow_view.findViewById(R.id.checkCodeImg);

        // Both image caches are cleared so the picture for this unchanged URL is downloaded again,
        // not shown from a cache that holds the code of an earlier request.
        ImageLoader.getInstance().clearDiskCache();
        ImageLoader. getInstance().clearMemoryCache();
        String url= Global.HOST+"Tool/PicCode?mobile="+edit_phone.getText().toString();
        ImageLoader. getInstance().displayImage(url,imageView, ImageLoadTool.bannerOptions);
        // A tap on the picture repeats the load to fetch a new code image.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogLoading();

                ImageLoader.getInstance().clearDiskCache();
                ImageLoader. getInstance().clearMemoryCache();
                String url= Global.HOST+"Tool/PicCode?mobile="+edit_phone.getText().toString();
                Log.e("url",url);
                ImageLoader. getInstance().displayImage(url,imageView, ImageLoadTool.bannerOptions);
                hideProgressDialog();
            }
        });

        // Closing by cancel also clears the field, which the send callback checks before
        // dismissing.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backgroundAlpha(1.0f);
                popupWindow.dismiss();
                popupWindow = null;
            }
        });

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empty input is refused; it shows a toast and keeps the popup open.
                if (ed_code.getText().toString().equals("")){
                    MyToast.showToast(getApplicationContext(), "请输入图片验证码");
                }else {
                    sendCode_details(ed_code.getText().toString());
                }

            }
        });

        //监听关闭的操作
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }


    /**
     * Changes the activity window's alpha: 0.5 dims everything behind the popup and 1.0 makes it
     * opaque again.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * The send button is disabled with sending text during the request. A failure restores it and
     * leaves the popup open so another picture code can be entered.
     */
    void sendCode_details(String picCode) {
        sendCode.setEnabled(false);
        sendCode.setText("发送中...");
        final String phone = edit_phone.getText().toString();

        new APIManager().tool_SendCodeWith(RegisterActivity.this, CodeType.Register.getVal(), phone,picCode, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                backgroundAlpha(1.0f);
                // The popup closes only after the server accepts the picture code, if still open.
                if (popupWindow != null) popupWindow.dismiss();
                popupWindow = null;
                showMiddleToast("验证码发送成功，请注意查收！");
                // The timer starts only after the server confirms the send.
                sendCode.startTimer();
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {
                sendCode.setEnabled(true);
                sendCode.setText("发送");
            }
        });
    }

    /**
     * Checks run in order: phone, code, password, then password length, stopping at the first
     * failure with a toast. The length bounds are inclusive: 5 characters are refused, 6 and 20
     * pass, and 21 is refused.
     */
    @Click
    void register(final View v) {
        final String phone = edit_phone.getText().toString();
        final String code = editCode.getText().toString();
        final String password = edt_pwd.getText().toString();

        if (phone.isEmpty()) {
            MyToast.showToast(RegisterActivity.this, "电话号码不能为空!");
            return;
        }
        if (code.isEmpty()) {
            MyToast.showToast(RegisterActivity.this, "验证码不能为空!");
            return;
        }
        if (password.isEmpty()) {
            MyToast.showToast(RegisterActivity.this, "密码不能为空");
            return;
        }
        if (password.length()<6||password.length()>20){
            MyToast.showToast(RegisterActivity.this, "密码长度在6-20位字符");
            return;
        }
        showDialogLoading();
        // user_register needs the TimeStampModel, so the timestamp comes first. If that fetch
        // fails, no registration is sent and the loading dialog is hidden.
        new APIManager().getTimeStamp(this, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object object) {
                TimeStampModel timeModel = (TimeStampModel) object;
                new APIManager().user_register(RegisterActivity.this, timeModel, phone, password,code, new APIManager.APIManagerInterface.baseBlock() {
                    @Override
                    public void Success(Context context, JSONObject response, int result) {
                        hideProgressDialog();
                        v.setEnabled(true);

                        try {
                            // The server message is shown first. Then the token inside the data
                            // JSON string is stored along with the phone, so the user is signed in
                            // without visiting the login screen.
                            MyToast.showToast(context, response.getString("message"));
                            String data = response.getString("data");
                            PrefsUtil.setString(context,"token",new JSONObject(data).getString("token"));
                            PrefsUtil.setString(context,"Phone",phone);
                            // LoginActivity finishes on this event, so an open login screen closes
                            // along with this one.
                            EventBus.getDefault().post(new UserEvent.registerEvent());
                            finish();
                        } catch (JSONException e) {
                            // A reply without data or token shows an error and leaves this screen
                            // open. The token is stored before the phone, so a missing token saves
                            // neither.
                            MyToast.showToast(context, "注册异常");
                        }
                    }

                    @Override
                    public void Failure(Context context, JSONObject response, int result) {
                        hideProgressDialog();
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

    /**
     * Opens the user agreement in WebActivity through its generated intent builder.
     */
    @Click
    void register_policy(){
        WebActivity_.intent(this).pagePolicyCode(WebActivity.PagePolicyCode.UserAgreement).start();
    }

    @Click
    void mToolbarLeftIB() {
        finish();
    }

    /**
     * A login event, posted by LoginActivity after sign-in, closes this screen too.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(UserEvent.loginEvent messageEvent) {
        finish();
    }
    /**
     * Unregistering before super.onDestroy drops EventBus's reference to this activity.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
