/*
 * Shows customer-service contact details fetched from the basic-info API: a QQ number, a WeChat ID
 * with its QR image, and a phone number. getBaseInfo fills the fields wxh, QQ and mobile in its
 * success callback, and the click handlers later read those same fields. Tapping QQ opens a dialog
 * that starts either a QQ chat or a web page. Tapping WeChat copies the ID to the clipboard.
 * Tapping the phone dials it, but on Android 6.0 and above the call waits until CALL_PHONE is
 * granted, and onRequestPermissionsResult then finishes it.
 */
package com.britevik.creditIOU.activity.person;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.britevik.common.Global;
import com.britevik.common.ImageLoadTool;
import com.britevik.common.ui.BaseActivity;
import com.britevik.creditIOU.R;
import com.britevik.creditIOU.WebActivity;
import com.britevik.creditIOU.WebActivity_;
import com.britevik.creditIOU.api.APIManager;
import com.britevik.creditIOU.utils.MatchUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_service)
public class ServiceActivity extends BaseActivity {

    @ViewById
    TextView tv_kfMobile,tv_QQ,tv_weixin,tv_copy;
    @ViewById
    ImageView iv_wx;
    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarTitleTV;

    /**
     * These hold the values parsed from the basic-info response and stay null until that response
     * succeeds, so every handler that reads them may see null.
     */
    String wxh, QQ, mobile;

    /**
     * Runs after view injection, so the toolbar and text views are non-null here.
     */
    @AfterViews
    void initServiceView() {
        mToolbarLeftIB.setImageResource(R.mipmap.back);
        mToolbarTitleTV.setText("联系客服");

        getBaseInfo();
    }

    void getBaseInfo() {
        // Only Success does any work. On Failure the fields stay null and the views keep their
        // layout text.
        APIManager.getInstance().getBasicInfo(this, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
             try {
                 // "data" is itself a JSON string and is re-parsed for each key. A missing key
                 // throws and jumps to the catch, leaving later fields unset. For example, if "QQ"
                 // is absent, wxh is set but QQ and mobile stay null.
                 String data = response.getString("data");
//获取微信号
                 wxh = new JSONObject(data).getString("WeChat");
                 QQ = new JSONObject(data).getString("QQ");
                 //QQ
                 tv_QQ.setText("客服QQ：" + Global.clearNull(QQ));
                 //微信号
                 if (!wxh.isEmpty()) {
                     tv_weixin.setText("微信ID:" + wxh);
                 }
                 mobile = new JSONObject(data).getString("Tel");
                 // Both the QQ and phone labels pass through Global.clearNull before display.
                 tv_kfMobile.setText("客服电话-" + Global.clearNull(mobile));
                 //微信二维码
                 ImageLoader.getInstance().displayImage(new JSONObject(data).getString("WeChatQR"), iv_wx, ImageLoadTool.bannerOptions);
             } catch (JSONException e) {
                 e.printStackTrace();
             }
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {

            }
        });
    }

    @Click
    void tv_QQ() {
        // QQ is null until the response arrives; a value that is empty after clearNull gives a
        // toast instead of the dialog.
        if (QQ != null && !Global.clearNull(QQ).isEmpty()) {
            setDialog(QQ);
        } else {
            showButtomToast("暂未添加客服QQ");
        }

    }
    /**
     * Same behaviour as tv_QQ, bound to a second view with id tv_QQTZ.
     */
    @Click
    void tv_QQTZ() {
        if (QQ != null && !Global.clearNull(QQ).isEmpty()) {
            setDialog(QQ);
        } else {
            showButtomToast("暂未添加客服QQ");
        }

    }

    /**
     * The parameter shadows the QQ field; the listeners below capture this parameter.
     */
    void setDialog(String QQ) {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        // The dialog is shown first and its window content is then replaced with
        // R.layout.contact_service, so the buttons are looked up on the window rather than on the
        // activity.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.contact_service);
        // Outside touches do not close it; only the two buttons dismiss it.
        alertDialog.setCanceledOnTouchOutside(false);
        Button cancel = (Button) window.findViewById(R.id.cancelBN);
        Button qqBn = (Button) window.findViewById(R.id.qqBN);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        Log.e("咨询客服", "" + QQ);
        qqBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A value MatchUtil.isQQ accepts is used as the uin of a mqqwpa chat URI. Any
                // other value is treated as a URL and opened in WebActivity with the QQ page
                // policy. Both branches dismiss the dialog.
                if (MatchUtil.isQQ(QQ)) {
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + QQ;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else {
                    WebActivity_.intent(ServiceActivity.this).url(QQ).pagePolicyCode(WebActivity.PagePolicyCode.QQ).start();
                }
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Copies the WeChat ID to the system clipboard. tv_copy repeats this for a second view.
     */
    @Click
    void tv_weixin() {
        if (wxh != null && !wxh.isEmpty()) {
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(wxh);
            Toast.makeText(ServiceActivity.this, "复制成功", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(ServiceActivity.this, "获取微信号失败", Toast.LENGTH_LONG).show();
        }
    }

    @Click
    void tv_copy() {
        if (wxh != null && !wxh.isEmpty()) {
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(wxh);
            Toast.makeText(ServiceActivity.this, "复制成功", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(ServiceActivity.this, "获取微信号失败", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * On API 23 and above, a missing CALL_PHONE grant sends a request with code 222 and returns
     * without dialing. The call is then placed in onRequestPermissionsResult. Below 23 the
     * manifest grant applies, so it dials at once using "tel:" plus mobile.
     */
    @Click
    void tv_kfMobile() {
        // 如果API大于6.0 ,使用动态权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkCallPhonePermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE);
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CALL_PHONE}, 222);
            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:" + mobile);
                intent.setData(data);
                startActivity(intent);
            }
        }else {
            //6.0以下
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + mobile);
            intent.setData(data);
            startActivity(intent);
        }
    }

    /**
     * Same permission-then-dial flow as tv_kfMobile, bound to tv_kfbd.
     */
    @Click
    void tv_kfbd() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkCallPhonePermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE);
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CALL_PHONE}, 222);
            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                Uri data = Uri.parse("tel:" + mobile);
                intent.setData(data);
                startActivity(intent);
            }
        }else {
            //6.0以下
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + mobile);
            intent.setData(data);
            startActivity(intent);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only code 222, the one the two phone handlers send, is handled here; other codes go to
        // the superclass.
        switch (requestCode) {
            case 222:
                // An empty grantResults means the request was interrupted and is treated as a
                // denial. A grant dials the current mobile value.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_CALL);
                    Uri data = Uri.parse("tel:" + mobile);
                    intent.setData(data);
                    startActivity(intent);
                } else {
                    // Permission Denied
                    Toast.makeText(ServiceActivity.this, "请打开拨打电话权限", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The toolbar's left button closes the screen.
     */
    @Click
    void mToolbarLeftIB(){
        finish();
    }
}
