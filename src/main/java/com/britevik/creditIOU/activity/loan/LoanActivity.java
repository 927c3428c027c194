/*
 * Lets the user apply for a loan by picking a term and optionally a coupon, seeing the fees and
 * total to repay, then submitting. initView needs the amountModels list; when it is absent it
 * fetches the list and re-enters itself, then takes the list's last entry as the amount.
 * getTermInfo then preselects the first term and calls getFeeData. Each term change and each
 * returned coupon calls getFeeData again, which stores the fees and lets setLoanInfoToView
 * recompute the coupon and total. All of these write the one loanModel that submitButton sends,
 * and isShow stops the toolbar back button while the success dialog is up.
 */
package com.britevik.creditIOU.activity.loan;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.britevik.common.Global;
import com.britevik.common.model.PageInfo;
import com.britevik.common.ui.BaseActivity;
import com.britevik.creditIOU.R;
import com.britevik.creditIOU.WebActivity;
import com.britevik.creditIOU.WebActivity_;
import com.britevik.creditIOU.activity.person.CouponActivity_;
import com.britevik.creditIOU.api.APIManager;
import com.britevik.creditIOU.event.LoanEvent;
import com.britevik.creditIOU.model.CouponModel;
import com.britevik.creditIOU.model.LoanModel;
import com.britevik.creditIOU.model.LoanTermModel;
import com.britevik.creditIOU.utils.MyToast;
import com.bigkoo.pickerview.OptionsPickerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 借款
 */
@EActivity(R.layout.activity_loan)
public class LoanActivity extends BaseActivity {
    @ViewById(R.id.mToolbarLeftIB)
    ImageButton mToolbarLeftIB;
    @ViewById(R.id.mToolbarTitleTV)
    TextView mToolbarTitleTV;

    @ViewById(R.id.txt_money)
    TextView txt_money;
    @ViewById(R.id.txt_day)
    TextView txt_day;

    /**
     * This and the other fee views are written only by setLoanInfoToView: interest here, then
     * apply fee, user fee, coupon and the total.
     */
    @ViewById(R.id.tv_xf)
    TextView tv_xf;
    @ViewById(R.id.tv_kssqf)
    TextView tv_kssqf;
    @ViewById(R.id.tv_yhglf)
    TextView tv_yhglf;
    @ViewById(R.id.tv_yhq)
    TextView tv_yhq;
    @ViewById(R.id.total)
    TextView total;
    @ViewById(R.id.tb_yhq)
    TextView tb_yhq;
    @ViewById(R.id.tv_phone)
    TextView tv_phone;
    @ViewById(R.id.allowPolicy)
    RadioButton allowPolicy;
    /**
     * Clickable row that toggles allowPolicy through the policyWrapper handler.
     */
    @ViewById(R.id.policyWrapper)
    LinearLayout policyWrapper;

    //选中的额度信息
    @Extra
    Serializable amountModels;

    /**
     * Created in initView rather than at declaration, so it is null until the views are bound.
     */
    private LoanModel loanModel;
    /**
     * Amount options taken from amountModels; only the last entry is read.
     */
    List<LoanTermModel> loanList = new ArrayList<LoanTermModel>();
    /**
     * Terms from getTermInfo; picker index i maps to termList.get(i).
     */
    List<LoanTermModel> termList = new ArrayList<LoanTermModel>();

    private OptionsPickerView moneyPicker;
    private OptionsPickerView termPicker;
    private ArrayList<String> loanMoney = new ArrayList<String>();
    /**
     * Term labels rebuilt from termList on each day_area tap.
     */
    private ArrayList<String> termMoney = new ArrayList<String>();
    /**
     * Selected coupon; setLoanInfoToView resets it to null when the amount is below the coupon's
     * Fullmoney.
     */
    CouponModel couponModel;

    /**
     * True from the success dialog opening until its button is tapped; mToolbarLeftIB checks it.
     */
    Boolean isShow = false;

    @AfterViews
    void initView() {
        loanModel = new LoanModel();
        // No screen passes amountModels, so they are fetched first and the view set up again.
        if (amountModels == null) {
            // On success the list is stored and initView runs again, now passing the null check;
            // on failure the screen stays without amount or terms.
            new APIManager().load_getLoanInfo(this, new APIManager.APIManagerInterface.common_list() {
                @Override
                public void Success(Context context, List list, PageInfo page) {
                    amountModels = (Serializable) list;
                    initView();
                }

                @Override
                public void Failure(Context context, JSONObject json) {
                }
            });
            return;
        }
        // amountModels must be a non-empty List of LoanTermModel; an empty one throws on the next
        // line.
        loanList = (List) amountModels;

        //借款金额默认选择最后一个
        LoanTermModel selectModel = loanList.get(loanList.size() - 1);
        loanModel.setMoney(selectModel.getMoney());
        txt_money.setText(selectModel.getMoney() + "元");

        mToolbarLeftIB.setImageResource(R.mipmap.back);
        mToolbarTitleTV.setText("我要借贷");

        // Only terms are loaded here; fee loading follows from that request's success.
        getInfo();
    }

    void getInfo() {
        getTermInfo();
    }

    @Click
    void policyWrapper(){
        allowPolicy.setChecked(!allowPolicy.isChecked());
    }

    @Click
    void policy() {
        WebActivity_.intent(this).pagePolicyCode(WebActivity.PagePolicyCode.LoanPolicy).start();
    }

    /**
     * 借款申请
     */
    @Click
    void submitButton(View v) {
        // Blocks submission while amount or term is 0, meaning nothing has been set yet.
        if (loanModel.getMoney() == 0f || loanModel.getDays() == 0f) {
            MyToast.showToast(this, "请选择金额，周期!");
            return;
        } else if(!allowPolicy.isChecked()){
            MyToast.showToast(this, "请查看并同意借款协议!");
            return;
        }

        showBlackLoading("借款提交中...");
        // Sends loanModel as is, including the fees, coupon and backm written by
        // setLoanInfoToView.
        new APIManager().loan_applyLoan(this,
                loanModel, new APIManager.APIManagerInterface.baseBlock() {
                    @Override
                    public void Success(Context context, JSONObject json, int result) {
                        hideProgressDialog();
                        showSuccessView();
                    }

                    @Override
                    public void Failure(Context context, JSONObject json, int errCode) {
                        hideProgressDialog();
                    }
                });
    }

    void showSuccessView() {
        isShow = true;
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCancelable(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.submit_success);
        ImageView okImage = (ImageView) window.findViewById(R.id.iv_success);
        okImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShow = false;
                // Posts LoanEvent.applyed on the default EventBus for any subscriber, then closes
                // this screen and the dialog.
                EventBus.getDefault().post(new LoanEvent.applyed());
                LoanActivity.this.finish();
                alertDialog.cancel();
            }
        });
    }

    void setLoanInfoToView() {
        tv_kssqf.setText("快速申请费:" + Global.fmtMoney(loanModel.getApplyfee()) + "元");
        tv_xf.setText("息费:" + Global.fmtMoney(loanModel.getInterest()) + "元");
        tv_yhglf.setText("用户管理费:" + Global.fmtMoney(loanModel.getUserfee()) + "元");

        // A coupon whose Fullmoney exceeds the amount is dropped: Fullmoney 1000 with amount 500
        // clears it and resets the coupon fields to 0.
        if(couponModel != null && loanModel.getMoney() < couponModel.getFullmoney()){
            couponModel = null;
        }

        if (couponModel != null) {
            tb_yhq.setText("优惠券:-" + couponModel.getMoney() + "元");
            tv_yhq.setText(couponModel.getMoney() + "元");
            loanModel.setCouponid(couponModel.getID());
            loanModel.setComoney(couponModel.getMoney());

        } else {
            tv_yhq.setText("请选择");
            tb_yhq.setText("优惠券:--" + "元");
            loanModel.setCouponid(0f);
            loanModel.setComoney(0f);
        }

        // Example: 1000 + apply fee 20 + interest 30 + user fee 10 − coupon 15 = 1045, stored as
        // backm for submission.
        float tot = loanModel.getMoney() + loanModel.getApplyfee() + loanModel.getInterest()
                + loanModel.getUserfee() - (couponModel != null ? couponModel.getMoney() : 0f);

        loanModel.setBackm(tot);
        total.setText(Global.fmtMoney(tot) + "元");
    }

    /**
     * 获取费用信息
     */
    void getFeeData() {
        showBlackLoading("获取费用信息...");
        // Sends the current amount, term and coupon; both a term change and a coupon return call
        // this, so the fees always follow the latest choice.
        APIManager.getInstance().loan_LoanMoneyInfo(this,
                loanModel, new APIManager.APIManagerInterface.baseBlock() {

                    @Override
                    public void Success(Context context, JSONObject json, int result) {
                        hideProgressDialog();

                        try {
                            String data = json.getString("data");
                            // A missing key throws, keeps the old fee values for the keys not yet
                            // read and skips setLoanInfoToView.
                            loanModel.setApplyfee((float) new JSONObject(data).getDouble("Applyfee"));
                            loanModel.setUserfee((float) new JSONObject(data).getDouble("Userfee"));
                            loanModel.setInterest((float) new JSONObject(data).getDouble("Interest"));
                            setLoanInfoToView();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void Failure(Context context, JSONObject json, int errCode) {
                        hideProgressDialog();
                        try {
                            // Shows the server's message; when it has none, only the stack trace
                            // is printed.
                            showButtomToast(json.getString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * 借款周期
     */
    @Click
    void day_area(View v) {
        termMoney.clear();
        for (LoanTermModel loanTermModel : termList) {
            termMoney.add(loanTermModel.getNum() + "");
        }

        // A new picker is built on each tap so its labels match termList at that moment.
        termPicker = new OptionsPickerView.Builder(LoanActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Rejects an index beyond the loaded terms.
                if (options1 > termList.size() - 1) {
                    MyToast.showToast(LoanActivity.this, "选择出错");
                } else {
                    loanModel.setDays(termList.get(options1).getNum());
                    txt_day.setText(termList.get(options1).getNum() + "天");
                    // Fees depend on the term, so they are fetched again after each selection.
                    getFeeData();
                }
            }
        }).build();
        termPicker.setPicker(termMoney);
        termPicker.show();
    }

    /**
     * 优惠券
     */
    @Click
    void yhq_area(View v) {
        // Passes the current amount to the coupon screen; request code 170 routes its result to
        // yhqBack.
        CouponActivity_.intent(this).money(loanModel.getMoney()).startForResult(170);
    }

    @OnActivityResult(170)
    void yhqBack(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // The coupon arrives in the "CouponModel" extra; the following getFeeData reruns
            // setLoanInfoToView, which may still drop it against Fullmoney.
            CouponModel backModel = (CouponModel) data.getSerializableExtra("CouponModel");
            couponModel = backModel;
            loanModel.setComoney(backModel.getMoney());
            loanModel.setCouponid(backModel.getID());
            getFeeData();
        }
    }

    /**
     * 借款周期
     */
    void getTermInfo() {
        new APIManager().load_getTermInfo(LoanActivity.this, new APIManager.APIManagerInterface.common_list() {

            @Override
            public void Success(Context context, List list, PageInfo page) {
                if (list != null) {
                    // Terms are appended; this runs once from initView.
                    termList.addAll(list);
                }

                // The first term is preselected; getFeeData is still called when no terms arrived.
                if (termList != null && termList.size() > 0) {
                    loanModel.setDays(termList.get(0).getNum());
                    txt_day.setText(termList.get(0).getNum() + "天");
                }

                getFeeData();
            }

            // Failure is ignored, so no term or fees are shown.
            @Override
            public void Failure(Context context, JSONObject json) {
            }
        });
    }

    @Click
    void mToolbarLeftIB() {
        // Ignored while the success dialog is open, so its button is the only way out.
        if(!isShow){
            finish();
        }
    }
}
