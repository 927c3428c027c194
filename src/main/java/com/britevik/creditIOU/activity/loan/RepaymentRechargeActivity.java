/*
 * Lets a user repay the amount in a RepayModel extra, either online or by manual transfer through
 * one of two payment apps. When the views are ready it starts an asynchronous request for the
 * official account details and the remark format, and it fills in the amount label. Choosing from
 * the picker sets payStyle. For a transfer choice it also shows HTML instructions built from the
 * stored account details. Submit goes straight to repayment for online payment, but first asks for
 * a transfer remark for the other choices. The result either opens a payment web page or
 * broadcasts a paid event that closes this screen.
 */
package com.britevik.creditIOU.activity.loan;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.britevik.common.Global;
import com.britevik.common.LoginEditText;
import com.britevik.common.ui.BaseActivity;
import com.britevik.creditIOU.R;
import com.britevik.creditIOU.WebActivity;
import com.britevik.creditIOU.WebActivity_;
import com.britevik.creditIOU.api.APIManager;
import com.britevik.creditIOU.customview.NoScrollWebView;
import com.britevik.creditIOU.event.LoanEvent;
import com.britevik.creditIOU.model.RepayModel;
import com.britevik.creditIOU.utils.MyToast;
import com.bigkoo.pickerview.OptionsPickerView;
import com.dou361.dialogui.DialogUIUtils;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_repayment_recharge)
public class RepaymentRechargeActivity extends BaseActivity {
    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarTitleTV;
    @ViewById
    TextView tv_money_tip;
    @ViewById
    TextView tv_money;
    @ViewById
    TextView tv_payStyle;
    @ViewById
    NoScrollWebView wv_detail;

    @Extra
    RepayModel repayModel;

    private OptionsPickerView payStylePicker;

    /**
     * Holds the picker index that was chosen, so it must stay within the size of list.
     */
    int payStyle = 0;//0 线上还款 1 支付宝 2 微信

    /**
     * The order of entries must match the payStyle codes: index 0 is online, 1 is Alipay and 2 is
     * WeChat.
     */
    private ArrayList<String> list = new ArrayList<>();
    /**
     * These three fields are set only by getAccountInfo's success callback, so they stay null
     * until that request returns.
     */
    String wxAccount;
    String zfbAccount;
    String bzgeshi;

    @AfterViews
    void initView() {
        mToolbarLeftIB.setImageResource(R.mipmap.back);
        mToolbarTitleTV.setText("自助还款");
        // The request is asynchronous, so setDataToView runs before any account details have
        // arrived.
        getAccountInfo();
        setDataToView();
    }

    /**
     * Each call appends three more entries to list, so it is meant to run once, from initView.
     */
    void setDataToView() {
        list.add("线上还款");
        list.add("支付宝支付");
        list.add("微信支付");

        if (repayModel != null) {
            // Amount rule: objectType 0 charges paymoney, and any other type charges adoptBackM
            // plus finePayable, for example 1000 + 25 = 1025. The same rule is repeated in the
            // picker HTML and in repayment, so all three must change together.
            if (repayModel.getObjectType() == 0) {
                tv_money_tip.setText("应扣费用: ");
                tv_money.setText(Global.fmtMoney(repayModel.getPaymoney()));
            } else {
                tv_money_tip.setText("还款费用: ");
                tv_money.setText(Global.fmtMoney(repayModel.getAdoptBackM() + repayModel.getFinePayable()));
            }
            tv_payStyle.setText(list.get(0));
            wv_detail.setVisibility(View.GONE);
        }
    }

    @Click
    void ll_select_date() {//选择
        payStylePicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Rejects an index past the end of list before it is used both as payStyle and as
                // a list lookup.
                if (options1 > list.size() - 1) {
                    MyToast.showToast(RepaymentRechargeActivity.this, "选择出错");
                } else {
                    payStyle = options1;
                    tv_payStyle.setText(list.get(options1));
                    if (payStyle != 0) {
                        String remarkFormat = bzgeshi;
                        // The account is the Alipay one for option 1 and the WeChat one otherwise.
                        // The amount is worked out with the same objectType rule as the label.
                        String html = "<span style='color:#ff8400;font-size:15px;'>1.请将应还款打入到指定的官方账号中，转账时请务必按照备注格式添加备注<br/><br/>2.转账完成后，请回到APP进行下步操作</span>" + "<br/>"
                                + "官方账号:  " + (options1 == 1 ? zfbAccount : wxAccount) + "<br/><br/>转账金额:  " +
                                "<span style='color:#ff8400;font-size:15px;'>"
                                + (repayModel.getObjectType() == 0 ? Global.fmtMoney(repayModel.getPaymoney()) : Global.fmtMoney(repayModel.getAdoptBackM() + repayModel.getFinePayable()))
                                + "元</span><br/><br/>转账格式备注:  " + remarkFormat;
                        // A null base URL loads the string as inline HTML, and the web view is
                        // shown only for transfer choices.
                        wv_detail.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                        wv_detail.setVisibility(View.VISIBLE);
                    } else {
                        wv_detail.setVisibility(View.GONE);
                    }
                }
            }
        }).build();

        // The picker is built again and given the same list on every tap.
        payStylePicker.setPicker(list);//添加数据源
        payStylePicker.show();
    }

    @Click
    void btn_submit() {
        if (payStyle == 0) {
            // Online payment needs no user remark, so a fixed label is sent instead.
            repayment("线上还款");
        } else {
            View rootView = View.inflate(this, R.layout.alert_input, null);
            TextView tv_title = (TextView) rootView.findViewById(R.id.tv_inputTitle);
            TextView tv_detail = (TextView) rootView.findViewById(R.id.tv_detail);
            tv_detail.setVisibility(View.VISIBLE);
            tv_title.setText(payStyle == 1 ? "支付宝还款确认" : "微信还款确认");
            LoginEditText remarkInput = (LoginEditText) rootView.findViewById(R.id.edit_input);
            remarkInput.setHint("请输入转账备注");
            // The dialog is kept in a final local so the button listeners can dismiss it.
            final DialogInterface dialog = DialogUIUtils.showCustomAlert(this, rootView).show();
            final Button btn_ok = (Button) rootView.findViewById(R.id.btn_ok);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String remark = remarkInput.getText().toString();
                    // An empty remark leaves the dialog open and only shows a toast.
                    if (remark.isEmpty()) {
                        MyToast.showToast(RepaymentRechargeActivity.this, "请输入转账备注");
                    } else {
                        DialogUIUtils.dismiss(dialog);
                        repayment(remarkInput.getText().toString());
                    }
                }
            });
            final Button btn_cancel = (Button) rootView.findViewById(R.id.btn_cancel);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUIUtils.dismiss(dialog);
                }
            });
        }
    }

    void repayment(String remark) {

        float back;
        // The amount is computed again from repayModel rather than read from the label text.
        if (repayModel.getObjectType() == 0) {
            back = repayModel.getPaymoney();
        } else {
            back = repayModel.getAdoptBackM() + repayModel.getFinePayable();
        }
        showBlackLoading("正在提交...");
        // The method code is 3 for online payment, and 1 or 2 is passed through unchanged for
        // transfers. The float objectType is cast to int.
        APIManager.getInstance().loan_RenewPayWithRenewid(this, repayModel.getRenewid(), back, payStyle == 0 ? 3 : payStyle, remark, (int) repayModel.getObjectType(), new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                try {
                    // For online payment the response's "data" string is opened as a URL with the
                    // Pay policy, and this screen stays open. For a transfer the server message is
                    // shown, a paid event is posted and the screen closes.
                    if(payStyle==0){
                        WebActivity_.intent(RepaymentRechargeActivity.this).pagePolicyCode(WebActivity.PagePolicyCode.Pay).url(response.getString("data")).start();
                    }else {
                        MyToast.showToast(context, response.getString("message"));
                        EventBus.getDefault().post(new LoanEvent.paymennted());
                        finish();
                    }
                } catch (JSONException e) {
                    MyToast.showToast(context, e.getMessage());
                }

                // This runs after the try/catch, so the loading indicator is cleared even when
                // parsing the response fails.
                hideProgressDialog();
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {
                // On failure the loading indicator is hidden and nothing else is shown here.
                hideProgressDialog();
            }
        });
    }

    void getAccountInfo() {
        APIManager.getInstance().getBasicInfo(this, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                try {
                    // "data" holds a JSON string that has to be parsed a second time.
                    JSONObject dataJson = new JSONObject(response.getString("data"));
                    // A missing key throws at that point, so any fields assigned before it keep
                    // their new values and the rest stay unchanged.
                    wxAccount = dataJson.getString("GFWXZH");
                    zfbAccount = dataJson.getString("GFZFBZH");
                    bzgeshi = dataJson.getString("RemarkGS");
                } catch (JSONException e) {
                    MyToast.showToast(context, e.getMessage());
                }
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {

            }
        });
    }

    @Click
    void mToolbarLeftIB() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy, so events stop arriving once
        // the activity is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Any paid event posted while this activity is registered closes it, including the one posted
     * from repayment.
     */
    @Subscribe
    public void onMessage(LoanEvent.paymennted message) {
        finish();
    }
}
