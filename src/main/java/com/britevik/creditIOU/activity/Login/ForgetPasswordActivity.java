/*
 * Runs the forgot-password flow: the user enters a phone number, solves a picture code in a popup
 * to get a text code sent, then submits that code to open the reset screen. sendCode checks the
 * number and opens the popup, and the popup's confirm button calls sendCode_details. That method
 * asks the server to send the text code and closes the popup on success. The popupWindow field is
 * shared by the popup's listeners and the send callback, and the window dimming set by
 * backgroundAlpha is undone on cancel, on dismiss and on a successful send. next checks the number
 * and code again and, once the server accepts them, passes both to ResetPasswordActivity_ and
 * closes this screen.
 */
package com.britevik.creditIOU.activity.Login;

import android.content.Context;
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
import com.britevik.creditIOU.api.APIManager;
import com.britevik.creditIOU.cEnum.CodeType;
import com.britevik.creditIOU.utils.MatchUtil;
import com.britevik.creditIOU.utils.MyToast;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * 忘记密码页面
 */
@EActivity(R.layout.activity_forgetpassword)
public class ForgetPasswordActivity extends BaseActivity {
    /**
     * AndroidAnnotations binds these fields to layout views whose ids match the field names.
     * edt_phone feeds the picture-code URL, the send request and the check in next.
     */
    @ViewById
    LoginEditText edt_phone,editCode;
    @ViewById
    ValidePhoneView sendCode;

    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarTitleTV;

    /**
     * Runs once the annotated views are injected, so the toolbar fields are non-null here.
     */
    @AfterViews
    void initView() {
        mToolbarLeftIB.setImageResource(R.mipmap.back);
        mToolbarTitleTV.setText("忘记密码");
    }

    /**
     * An empty or malformed number stops here with a toast, so the popup opens only for a number
     * that MatchUtil.isPhone accepts.
     */
    @Click
    void sendCode(View view) {
        final ValidePhoneView phoneView = (ValidePhoneView) view;
        final String phone = edt_phone.getText().toString();
        if (phone.isEmpty()) {
            MyToast.showToast(ForgetPasswordActivity.this, "请输入手机号码!");
            return;
        }
        if (!MatchUtil.isPhone(phone)) {
            MyToast.showToast(ForgetPasswordActivity.this, "请输入正确的手机号码!");
            return;
        }

        showPhotoPopupWindow();


    }

    /**
     * Holds the current picture-code popup; it is set to null on cancel and on send success.
     */
    private PopupWindow popupWindow;
    /**
     * Each call builds a new popup and stores it in popupWindow, replacing any earlier reference.
     * Outside touches can dismiss it, and the dismiss listener below then restores the dim.
     */
    private void showPhotoPopupWindow() {
        // Dims the activity window to half opacity while the popup is shown; 1.0 restores it.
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

        // Both caches are cleared first so the image is fetched again. The URL depends only on the
        // phone number, so a cached copy for the same number would otherwise be shown again.
        ImageLoader.getInstance().clearDiskCache();
        ImageLoader. getInstance().clearMemoryCache();
        String url= Global.HOST+"Tool/PicCode?mobile="+edt_phone.getText().toString();
        ImageLoader. getInstance().displayImage(url,imageView, ImageLoadTool.bannerOptions);
        // Tapping the image reloads it the same way to give the user a new picture code.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogLoading();

                ImageLoader.getInstance().clearDiskCache();
                ImageLoader. getInstance().clearMemoryCache();
                String url= Global.HOST+"Tool/PicCode?mobile="+edt_phone.getText().toString();
                Log.e("url",url);
                ImageLoader. getInstance().displayImage(url,imageView, ImageLoadTool.bannerOptions);
                hideProgressDialog();
            }
        });

        // Cancel restores the dim and drops the field, so the send callback's null check skips
        // dismissal.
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
                // An empty picture code only shows a toast and keeps the popup open; any other
                // text goes to sendCode_details unchecked.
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
     * Sets the alpha of this activity's whole window, not of the popup, which is a separate
     * window.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Disables the send button and shows sending text until the server answers, so a second tap
     * cannot start another request. It uses CodeType.Reset, where RegisterActivity makes the same
     * call with CodeType.Register. On failure the button is re-enabled and relabelled, and the
     * popup stays open for another try.
     */
    void sendCode_details(final String picCode) {
        sendCode.setEnabled(false);
        sendCode.setText("发送中...");
        final String phone = edt_phone.getText().toString();
        new APIManager().tool_SendCodeWith(ForgetPasswordActivity.this, CodeType.Reset.getVal(), phone,picCode, new APIManager.APIManagerInterface.baseBlock() {

            @Override
            public void Success(Context context, JSONObject response, int result) {
                backgroundAlpha(1.0f);
                // Dismisses the popup only on success, so a wrong picture code leaves it open for
                // another try; cancel or an earlier success may have closed it already.
                if (popupWindow != null) popupWindow.dismiss();
                popupWindow = null;

                showMiddleToast("验证码发送成功，请注意查收！");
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
     * Checks phone, then text code, stopping at the first empty or bad field. The server check
     * through member_resetQR must pass before the reset screen opens.
     */
    @Click
    void next(final View view) {
        final String phone = edt_phone.getText().toString();
        if (phone.isEmpty()) {
            MyToast.showToast(ForgetPasswordActivity.this, "请输入手机号码!");
            return;
        }
        if (!MatchUtil.isPhone(phone)) {
            MyToast.showToast(ForgetPasswordActivity.this, "请输入正确的手机号码!");
            return;
        }
        final String code = editCode.getText().toString();
        if (code.isEmpty()) {
            MyToast.showToast(ForgetPasswordActivity.this, "请输入验证码");
            return;
        }
        showBlackLoading();
        new APIManager().member_resetQR(ForgetPasswordActivity.this,code,phone, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                hideProgressDialog();
                // Hands the checked code and phone to the reset screen through the generated
                // intent builder, then finish removes this screen from the back stack.
                ResetPasswordActivity_.intent(ForgetPasswordActivity.this).Code(code).Phone(phone).start();
                view.setEnabled(true);
                finish();
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {
                // On failure the screen stays open with its inputs intact so the user can retry.
                hideProgressDialog();
                view.setEnabled(true);
            }
        });

    }


    /**
     * The toolbar back button closes the screen.
     */
    @Click
    void mToolbarLeftIB() {
        finish();
    }

}
