/*
 * Shows one page in a WebView and picks its source from the intent extras. The source can be a
 * page fetched by id, a report path built from key, a certification URL fetched from the server, a
 * plain URL, inline HTML, or content chosen by page type. The inner webViewClient watches
 * navigations for certification result URLs and hands non-http schemes to other apps. For Bank and
 * Pay pages, each finished load injects script that sends the body HTML back through
 * InJavaScriptLocalObj. That object reads it as a JSON result and then finishes, posts a payment
 * event or loads a follow-up URL. onDestroy nulls webView, so every async callback checks it
 * before loading.
 */
package com.britevik.creditIOU;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Menu;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.britevik.common.Global;
import com.britevik.common.htmltext.URLSpanNoUnderline;
import com.britevik.common.ui.BaseActivity;
import com.britevik.creditIOU.api.APIManager;
import com.britevik.creditIOU.event.LoanEvent;
import com.britevik.creditIOU.utils.MyToast;

import java.io.Serializable;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AndroidAnnotations injects the views and extras, then calls initWebActivity once the layout is
 * bound.
 */
@EActivity(R.layout.activity_web)
public class WebActivity extends BaseActivity {

    /**
     * Each constant pairs a numeric code with the title shown in the toolbar. When loadNoUrlByType
     * reaches its getSinglePage branch, getVal is sent as the page id, so LoanPolicy requests page
     * 9. Enum constants are single shared instances, so the setters change the value for every
     * user in the process.
     */
    public enum PagePolicyCode {
        HT(-4, "借款合同"),
        LoanPolicy(9, "借款协议"),
        UserAgreement(6, "用户协议"),
        Liability(3, "法律责任"),
        Sesame(-1, "芝麻信用授权"),
        Bank(-10, "银行卡授权"),
        Pay(8, "线上付款"),
        PhoneH5(-2, "手机认证"),
        JieKuanGongLv(16, "借款攻略"),
        QQ(-3, "联系客服"),
        CreditCard(-5, "信用卡认证"),
        GRXXReport(-6, "个人信息"),
        YYSReport(-7, "运营商报告"),
        ZMXYReport(-8, "芝麻信用报告"),
        TXLReport(-9, "通讯录");

        PagePolicyCode(int val, String name) {
            this.val = val;
            this.name = name;
        }

        private int val;
        private String name;

        public int getVal() {
            return val;
        }

        public void setVal(int val) {
            this.val = val;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    @ViewById
    protected WebView webView;
    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarTitleTV;
    @ViewById
    TextView mToolbarRightIB;

    //页面地址
    @Extra
    protected String url;
    //页面标题
    @Extra
    protected String title;

    //页面类型
    @Extra
    PagePolicyCode pagePolicyCode;

    //借款ID
    @Extra
    int loanID;

    //页面ID
    @Extra
    int homeID;

    /**
     * Appended as the last path segment of each report URL built in getGrxx, getYYS, getZMXY and
     * getTXL.
     */
    @Extra
    String key;

    @Extra
    Serializable optionalModels;
    //页面代码
    @Extra
    protected String contentData;
    //加载url
    @AfterViews
    protected final void initWebActivity() {
        //可使用js
        final WebSettings webSettings = webView.getSettings();
        // JavaScript must be on for the javascript: URLs run in onPageFinished and for the
        // local_obj bridge, while file access of every kind stays off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setBuiltInZoomControls(false);
        webView.setWebViewClient(new webViewClient());
        // The bridge is registered only for these two types, the only ones whose onPageFinished
        // calls window.local_obj.
        if (pagePolicyCode == PagePolicyCode.Bank || pagePolicyCode == PagePolicyCode.Pay) {
            webView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
        }
        // Branch order decides the source: a non-zero homeID wins over any type, then the report
        // and certification types, then QQ, then url, then contentData, and last the per-type
        // fetch. For example, Sesame with a url set takes the url branch and shows the app name as
        // its title.
        if (homeID != 0) {
            mToolbarTitleTV.setText(title);
            showBlackLoading();
            APIManager.getInstance().getSinglePage(this, homeID, new APIManager.APIManagerInterface.baseBlock() {
                @Override
                public void Success(Context context, JSONObject json, int code) {
                    hideProgressDialog();
                    try {
                        // The reply's "data" field is a string that holds JSON, so it is parsed a
                        // second time to reach the "content" HTML.
                        String data = json.getString("data");
                        JSONObject dataJson = new JSONObject(data);
                        // webView is null once onDestroy has run, so a late reply is dropped here.
                        if (webView != null)
                            webView.loadDataWithBaseURL(null, dataJson.getString("content"), "text/html", "utf-8", null);
                    } catch (JSONException e) {
                        MyToast.showToast(WebActivity.this, "请求失败");
                    }
                }

                @Override
                public void Failure(Context context, JSONObject json, int code) {
                    hideProgressDialog();
                    MyToast.showToast(WebActivity.this, "请求失败");
                }
            });
        } else if (pagePolicyCode == PagePolicyCode.GRXXReport) {
            mToolbarTitleTV.setText("个人信息");
            getGrxx();
        } else if (pagePolicyCode == PagePolicyCode.YYSReport) {
            mToolbarTitleTV.setText("运营商报告");
            getYYS();
        } else if (pagePolicyCode == PagePolicyCode.ZMXYReport) {
            mToolbarTitleTV.setText("芝麻信用报告");
            getZMXY();
        } else if (pagePolicyCode == PagePolicyCode.TXLReport) {
            mToolbarTitleTV.setText("通讯录");
            getTXL();
        } else if (pagePolicyCode == PagePolicyCode.PhoneH5) {
            // 手机认证
            mToolbarTitleTV.setText("手机认证");
            getPhone();
        } else if (pagePolicyCode == PagePolicyCode.CreditCard) {
            mToolbarTitleTV.setText("信用卡认证");
            getCreditCard();
        } else if (pagePolicyCode == PagePolicyCode.QQ) {
            // Unlike the generic url branch below, the title comes from the enum name and not from
            // the app name.
            webView.loadUrl(url, null);
            mToolbarTitleTV.setText(pagePolicyCode.getName());
        } else if (url != null) {
            webView.loadUrl(url, null);
            mToolbarTitleTV.setText(R.string.app_name);
        } else if (contentData != null) {
            mToolbarTitleTV.setText(title);
            webView.loadDataWithBaseURL(null, contentData, "text/html", "utf-8", null);
        } else {
            // Reached only when homeID is zero, url and contentData are null and the type matched
            // none of the branches above.
            loadNoUrlByType();
            mToolbarTitleTV.setText(pagePolicyCode.getName());
        }
    }

    void getGrxx() {
        // The path is built by plain concatenation with no encoding, so key "abc" gives Admin_HOST
        // followed by "Report/MemberInfo/abc".
        String path = Global.Admin_HOST + "Report/MemberInfo/" + key;
        webView.loadUrl(path, null);
    }

    void getYYS() {
        String path = Global.Admin_HOST + "Report/Mobile/" + key;
        webView.loadUrl(path, null);
    }

    void getZMXY() {
        String path = Global.Admin_HOST + "Report/SesameLetter/" + key;
        webView.loadUrl(path, null);
    }

    void getTXL() {
        String path = Global.Admin_HOST + "Report/PhoneMobile/" + key;
        webView.loadUrl(path, null);
    }


    /**
     * Asks the server for the phone certification URL and loads it. On Failure only the dialog is
     * hidden, with no toast, so the view stays blank.
     */
    void getPhone() {
        showBlackLoading();
        APIManager.getInstance().cert_phone(this, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject json, int code) {
                hideProgressDialog();
                try {
                    // Overwrites the url extra with the fetched address.
                    url = json.getString("data");
                    Log.e("url", url);
                    if (webView != null)
                        webView.loadUrl(url, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                    MyToast.showToast(WebActivity.this, "请求失败");
                }

            }

            @Override
            public void Failure(Context context, JSONObject json, int code) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Works the same way as getPhone, using the credit card certification request.
     */
    void getCreditCard() {
        showBlackLoading();
        APIManager.getInstance().cert_CreditCardCert(this, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject json, int code) {
                hideProgressDialog();
                try {
                    url = json.getString("data");
                    Log.e("url", url);
                    if (webView != null)
                        webView.loadUrl(url, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                    MyToast.showToast(WebActivity.this, "请求失败");
                }

            }

            @Override
            public void Failure(Context context, JSONObject json, int code) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Defers to the superclass.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * HT fetches the loan contract for loanID, and every other type fetches the single page whose
     * id is its enum value. Both put the returned "content" HTML straight into the view.
     */
    void loadNoUrlByType() {
        showBlackLoading();
        if (pagePolicyCode == PagePolicyCode.HT) {
            APIManager.getInstance().getLoanContract(this, loanID, new APIManager.APIManagerInterface.baseBlock() {
                @Override
                public void Success(Context context, JSONObject json, int code) {
                    hideProgressDialog();
                    try {
                        String data = json.getString("data");
                        JSONObject dataJson = new JSONObject(data);
                        if (webView != null)
                            webView.loadDataWithBaseURL(null, dataJson.getString("content"), "text/html", "utf-8", null);
                    } catch (JSONException e) {
                        MyToast.showToast(WebActivity.this, "请求失败");
                    }
                }

                @Override
                public void Failure(Context context, JSONObject json, int code) {
                    hideProgressDialog();
                    MyToast.showToast(WebActivity.this, "请求失败");
                }
            });
        } else {
            APIManager.getInstance().getSinglePage(this, pagePolicyCode.getVal(), new APIManager.APIManagerInterface.baseBlock() {
                @Override
                public void Success(Context context, JSONObject json, int code) {

                    hideProgressDialog();
                    try {
                        String data = json.getString("data");
                        JSONObject dataJson = new JSONObject(data);
                        if (webView != null)
                            webView.loadDataWithBaseURL(null, dataJson.getString("content"), "text/html", "utf-8", null);
                    } catch (JSONException e) {
                        MyToast.showToast(WebActivity.this, "请求失败");
                    }
                }

                @Override
                public void Failure(Context context, JSONObject json, int code) {
                    hideProgressDialog();
                    MyToast.showToast(WebActivity.this, "请求失败");
                }
            });
        }
    }

    /**
     * Back steps through the WebView history first and closes the screen only when there is
     * nothing left to go back to.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The view is destroyed before the field is cleared and before super runs, so nothing
        // touches the view after it is torn down.
        webView.destroy();
        // A reply that comes after this finds webView null and loads nothing.
        webView = null;
        super.onDestroy();
    }

    @Click
    void mToolbarLeftIB() {
        finish();
    }

    /**
     * Keeps page navigation inside this WebView and reacts to certification result URLs.
     */
    private class webViewClient extends WebViewClient {
        //防止加载网页时调起系统浏览器
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean ret = false;


            // For Sesame and PhoneH5, a URL containing "BackSuccess?type=1" means success and
            // "type=0" means failure. Both close the screen and return true so the page is not
            // loaded. Success also calls reloadCert.
            if (pagePolicyCode == PagePolicyCode.Sesame || pagePolicyCode == PagePolicyCode.PhoneH5) {
                // The callback page is not loaded, so onPageFinished does not handle it again.
                if (url.lastIndexOf("BackSuccess?type=1") != -1) {
                    MyToast.showToast(WebActivity.this, "认证完成，请耐心等候审核结果");
                    reloadCert(WebActivity.this);
                    finish();
                    ret = true;
                }
                if (url.lastIndexOf("BackSuccess?type=0") != -1) {
                    MyToast.showToast(WebActivity.this, "认证失败，请重新尝试");
                    finish();
                    ret = true;
                }
            }

            // Any scheme other than http or https, such as tel:, goes to an ACTION_VIEW intent. If
            // no app takes it, the exception is swallowed. It returns true either way, so the
            // WebView never tries to load it.
            if (!url.startsWith("http:") && !url.startsWith("https:")) {
                Intent intent;

                try {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {

                }


                ret = true;
            }
            // false lets the WebView load http and https pages itself.
            return ret;

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The three script loads run in order: first define initStyle to hide elements of
            // class header, then call it, then pass the body HTML to local_obj.showSource, which
            // onSource reads.
            if (pagePolicyCode == PagePolicyCode.Bank || pagePolicyCode == PagePolicyCode.Pay) {
                view.loadUrl("javascript:function initStyle(){ var x = document.getElementsByClassName('header');var i; for (i = 0; i < x.length; i++) { x[i].style.display='none'; };}");
                view.loadUrl("javascript:initStyle();");
                view.loadUrl("javascript:window.local_obj.showSource(document.body.innerHTML);");
            } else if (pagePolicyCode == PagePolicyCode.PhoneH5 || pagePolicyCode == PagePolicyCode.Sesame) {
                if (url.lastIndexOf("BackSuccess?type=1") != -1) {
                    MyToast.showToast(WebActivity.this, "认证成功");
                    reloadCert(WebActivity.this);
                    finish();
                }
                if (url.lastIndexOf("BackSuccess?type=0") != -1) {
                    MyToast.showToast(WebActivity.this, "认证失败，请重新尝试");
                    finish();
                }
            }
            super.onPageFinished(view, url);
        }
    }

    /**
     * Bridge object exposed to page script as local_obj.
     */
    final class InJavaScriptLocalObj {
        // The page calls in on the JavaBridge thread; the WebView and the screen are handled on
        // the main thread.
        @JavascriptInterface
        public void showSource(final String htmlCode) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onSource(htmlCode);
                }
            });
        }

        /**
         * Only a body containing {"result" is taken as a JSON reply, after Global.removeHtmlTag
         * strips the markup. Result 1 calls reloadCert and finishes for Bank, and posts paymennted
         * and finishes for Pay. Result 2 switches the type to Pay and loads the returned url, so
         * its next onPageFinished treats it as a payment page. Any other result finishes.
         */
        void onSource(String htmlCode) {

            String ht = htmlCode;
            if (ht.lastIndexOf("{\"result\"") != -1) {

                try {
                    ht = Global.removeHtmlTag(ht);
                    JSONObject jsonObject = new JSONObject(ht);
                    MyToast.showToast(WebActivity.this, jsonObject.getString("message"));
                    if (jsonObject.getInt("result") == 1) {
                        if (pagePolicyCode == PagePolicyCode.Bank) {
                            reloadCert(WebActivity.this);
                            finish();
                        } else if (pagePolicyCode == PagePolicyCode.Pay) {
                            EventBus.getDefault().post(new LoanEvent.paymennted());
                            finish();
                        }
                    } else if (jsonObject.getInt("result") == 2) {
                        pagePolicyCode = PagePolicyCode.Pay;
                        if (webView != null)
                            webView.loadUrl(jsonObject.getString("url"));
                    } else {
                        finish();
                    }
                } catch (JSONException e) {
                    // Shown when the stripped body is not valid JSON or a field is missing.
                    MyToast.showToast(WebActivity.this, "请求失败");
                }
            } else {
                // A non-JSON body that contains the payment success text posts the event but
                // leaves the screen open.
                if (ht.lastIndexOf("支付成功") != -1) {
                    EventBus.getDefault().post(new LoanEvent.paymennted());
                }
            }
        }
    }

    /**
     * run has an empty body.
     */
    class Splashhandler implements Runnable {

        public void run() {

        }

    }

    /**
     * A static client that holds only a Context. Each navigation decision is the return value of
     * URLSpanNoUnderline.openActivityByUri, with both flags false.
     */
    public static class CustomWebViewClient extends WebViewClient {

        Context mContext;

        public CustomWebViewClient(Context context) {
            mContext = context;
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return URLSpanNoUnderline.openActivityByUri(mContext, url, false, false);
        }

    }
}
