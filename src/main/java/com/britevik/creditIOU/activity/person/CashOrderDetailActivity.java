/*
 * Shows one loan's details as label/value rows built from the BorrowModel passed in as an extra,
 * and offers repayment and contract actions depending on its status. init marks the model as a
 * detail view, binds the row adapter and calls setDataToView. setDataToView fills the rows and
 * sets the visibility of both buttons. The buttons hand the loan's ID to the repayment screen and
 * the contract screen.
 */
package com.britevik.creditIOU.activity.person;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.britevik.common.Global;
import com.britevik.common.ui.BaseActivity;
import com.britevik.creditIOU.R;
import com.britevik.creditIOU.WebActivity;
import com.britevik.creditIOU.WebActivity_;
import com.britevik.creditIOU.activity.loan.RepaymentActivity_;
import com.britevik.creditIOU.adapter.RepaymentDetailAdapter;
import com.britevik.creditIOU.cEnum.LoanDetailStatus;
import com.britevik.creditIOU.customview.NoScrollListView;
import com.britevik.creditIOU.model.BorrowModel;
import com.britevik.creditIOU.model.RepaymentDetailModel;
import com.britevik.creditIOU.utils.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_cash_order_detail)
public class CashOrderDetailActivity extends BaseActivity {

    @Extra
    BorrowModel borrowModel;

    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarTitleTV;
    @ViewById
    Button btn_qhk, btn_ckht;
    @ViewById
    NoScrollListView listView;

    RepaymentDetailAdapter repaymentDetailAdapter;
    List<RepaymentDetailModel> list = new ArrayList<>();

    @AfterViews
    void init() {

        // Set before setDataToView so its isDetail checks pick the detail values. The loan amount
        // then shows the applied amount instead of the amount due, and the quick application fee
        // is filled in rather than left blank.
        borrowModel.setIsDetail(true);
        mToolbarLeftIB.setImageResource(R.mipmap.back);
        mToolbarTitleTV.setText("借款详情");
        repaymentDetailAdapter = new RepaymentDetailAdapter(this, list, R.layout.item_cashorder_detail);
        listView.setAdapter(repaymentDetailAdapter);
        setDataToView();
    }

    void setDataToView() {
        // Clearing first lets this method run again without duplicating rows. It adds fourteen
        // fixed rows and then the status row last.
        list.clear();
        list.add(new RepaymentDetailModel("申请时间", borrowModel.getApplyTime()));
        list.add(new RepaymentDetailModel("借款编号", borrowModel.getLoanNo()));
        list.add(new RepaymentDetailModel("借款金额", Global.fmtMoney(Float.valueOf(borrowModel.isDetail() ? borrowModel.getApplyMoney() : borrowModel.getBackM())) + "元"));
        list.add(new RepaymentDetailModel("借款期限", borrowModel.getApplyDay() + "天"));
        // A missing payout date is shown as dashes instead of null.
        list.add(new RepaymentDetailModel("打款日", borrowModel.getLoanTime() == null ? "----" : borrowModel.getLoanTime()));
        list.add(new RepaymentDetailModel("约定还款日", borrowModel.getBackTime()));
        list.add(new RepaymentDetailModel("快速申请费", borrowModel.isDetail() ? Global.fmtMoney(Float.valueOf(borrowModel.getApplyfee())) + "元" : "")); //快速申请费
        list.add(new RepaymentDetailModel("用户管理费", Global.fmtMoney(Float.valueOf(borrowModel.getUserfee())) + "元"));
        list.add(new RepaymentDetailModel("息费", Global.fmtMoney(Float.valueOf(borrowModel.getInterest())) + "元"));
        list.add(new RepaymentDetailModel("逾期费用", Global.fmtMoney(Float.valueOf(borrowModel.getYQMoney())) + "元"));
        list.add(new RepaymentDetailModel("到期应还款", Global.fmtMoney(Float.valueOf(borrowModel.getBackM())) + "元"));
        list.add(new RepaymentDetailModel("实际放款额", Global.fmtMoney(Float.valueOf(borrowModel.getAdoptMoney())) + "元"));
        list.add(new RepaymentDetailModel("实际还款额", Global.fmtMoney(Float.valueOf(borrowModel.getAdoptBackM())) + "元"));
        list.add(new RepaymentDetailModel("实际还款日", borrowModel.getRepaymentTime()));

        // The repay button needs both the passed status and ownership. The loan's member ID must
        // equal the UID saved in preferences, so a loan belonging to another member never shows
        // it.
        if (borrowModel.getLoanStatus() == LoanDetailStatus.Status_Passed.getVal()) {
            String uid = PrefsUtil.getString(this, "UID");
            if (borrowModel.getMemberID().equals(uid)) {
                btn_qhk.setVisibility(View.VISIBLE);
            } else {
                btn_qhk.setVisibility(View.GONE);
            }
        } else {
            btn_qhk.setVisibility(View.GONE);
        }
        // The contract button shows only for status values strictly between Status_Audit and
        // Status_Canceled, compared by the enum's numeric values.
        if (borrowModel.getLoanStatus() > LoanDetailStatus.Status_Audit.getVal() && borrowModel.getLoanStatus() < LoanDetailStatus.Status_Canceled.getVal()) {
            btn_ckht.setVisibility(View.VISIBLE);
        } else {
            btn_ckht.setVisibility(View.GONE);
        }
        String status = "";
        // Maps the numeric status to its enum name. A value with no matching constant leaves the
        // status row empty.
        for (LoanDetailStatus s : LoanDetailStatus.values()) {
            if (s.getVal() == borrowModel.getLoanStatus()) {
                status = s.getName();
                break;
            }
        }
        list.add(new RepaymentDetailModel("借款状态", status));
        repaymentDetailAdapter.notifyDataSetChanged();
    }

    @Click
    void mToolbarLeftIB() {
        finish();
    }

    /**
     * 去还款
     */
    @Click
    void btn_qhk() {
        // Passes the loan's ID and its loan rate, which the repayment screen receives as yearRate.
        RepaymentActivity_.intent(this).loanid(borrowModel.getID()).yearRate(borrowModel.getLoanRate()).start();
    }

    /**
     * 查看合同
     */
    @Click
    void btn_ckht() {
        // Opens the web screen for this loan with the HT policy code.
        WebActivity_.intent(this).loanID(borrowModel.getID()).pagePolicyCode(WebActivity.PagePolicyCode.HT).start();
    }

}
