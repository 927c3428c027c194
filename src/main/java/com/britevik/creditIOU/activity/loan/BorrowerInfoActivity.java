/*
 * On start, two requests run independently. The order, by ID, fills the loan fields and decides
 * whether the accept and refuse buttons appear. The borrower's credit report, by MemberID, fills
 * the name, phone and six certification labels. Only the order request shows the loading dialog,
 * and only its failure closes the screen; a failed report leaves those labels as the layout has
 * them. A decision posts the choice and, on success, shows the server's message and finishes with
 * RESULT_OK; a failed post leaves the screen open.
 */
package com.britevik.creditIOU.activity.loan;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevik.common.Global;
import com.britevik.common.ui.BaseActivity;
import com.britevik.creditIOU.R;
import com.britevik.creditIOU.api.APIManager;
import com.britevik.creditIOU.cEnum.LoanDetailStatus;
import com.britevik.creditIOU.model.IOUOrderModel;
import com.britevik.creditIOU.utils.MyToast;
import com.britevik.creditIOU.utils.PrefsUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 借款详情：a borrow order addressed to the lender, with the borrower's certification states. A
 * pending order can be accepted or refused here; the caller reloads its list on RESULT_OK.
 */
@EActivity(R.layout.activity_borrower_info)
public class BorrowerInfoActivity extends BaseActivity {

    /**
     * The borrower, for member_CreditReprot.
     */
    @Extra
    String MemberID;
    /**
     * The order, for loan_LookFriendLoan and loan_ReceiveLoan.
     */
    @Extra
    String ID;

    @ViewById
    TextView mToolbarTitleTV;

    //借款人
    @ViewById
    TextView tv_name, tv_mobile;
    //认证状态
    @ViewById
    TextView tv_smrz, tv_sfzrz, tv_jbxx, tv_sjxx, tv_yhkrz, tv_yysrz;

    //借款信息
    @ViewById
    TextView tv_jkje, tv_jkqx, tv_nhll, tv_sqsj, tv_status, tv_bz;
    @ViewById
    LinearLayout line_bz;

    //同意 / 拒绝
    @ViewById
    LinearLayout line_btn;

    @AfterViews
    void initView() {
        mToolbarTitleTV.setText("借款详情");
        getLoanDetail();
        getCreditReport();
    }

    void getLoanDetail() {
        showBlackLoading();
        // The caller must supply the ID extra.
        APIManager.getInstance().loan_LookFriendLoan(this, ID, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                // The fields are filled before the dialog is hidden, so the user never sees them
                // empty.
                fillLoanView(response);
                hideProgressDialog();
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {
                hideProgressDialog();
                // Without the order there is nothing to decide on.
                finish();
            }
        });
    }

    /**
     * "data" is the order under IOUOrderModel's names. Only an order whose Status is "0" (待处理)
     * gets the accept and refuse buttons, and not on its borrower's own phone.
     */
    void fillLoanView(JSONObject response) {
        try {
            // getString throws JSONException when "data" is missing; the catch below then leaves
            // every field as the layout has it.
            IOUOrderModel order = com.alibaba.fastjson.JSONObject.parseObject(response.getString("data"), IOUOrderModel.class);
            if (order == null) {
                return;
            }
            tv_jkje.setText(Global.clearNull(order.getApplyMoney()) + "元");
            tv_jkqx.setText(Global.clearNull(order.getApplyDay()) + "天");
            tv_nhll.setText(Global.clearNull(order.getLoanRate()) + "%");
            tv_sqsj.setText(Global.clearNull(order.getApplyTime()));
            // No break: when more than one value matches the last wins, and when none matches
            // tv_status keeps its layout text.
            for (LoanDetailStatus status : LoanDetailStatus.values()) {
                if (status.getVal() == order.getLoanStatus()) {
                    tv_status.setText(status.getName());
                }
            }
            // clearNull makes null and "null" count as empty, which hides the remark row.
            if (Global.clearNull(order.getRemark()).isEmpty()) {
                line_bz.setVisibility(View.GONE);
            } else {
                tv_bz.setText(order.getRemark());
                line_bz.setVisibility(View.VISIBLE);
            }
            // For example, Status "0" on an order whose MemberID differs from the stored "UID"
            // shows the buttons; any other Status, or the borrower's own ID, hides them.
            line_btn.setVisibility("0".equals(order.getStatus()) && !order.getMemberID().equals(PrefsUtil.getString(this, "UID")) ? View.VISIBLE : View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void getCreditReport() {
        APIManager.getInstance().member_CreditReprot(this, MemberID, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                try {
                    // getString gives the text of "data", which is parsed a second time as an
                    // object.
                    JSONObject data = new JSONObject(response.getString("data"));
                    // optString gives "" for a missing key and "null" for a JSON null; clearNull
                    // turns both into "".
                    tv_name.setText(Global.clearNull(data.optString("TrueName")));
                    tv_mobile.setText(Global.clearNull(data.optString("Mobile")));
                    // A state the reply leaves out counts as not submitted.
                    tv_smrz.setText(certStatus(data.optInt("TrueNameStatus", -1)));
                    tv_sfzrz.setText(certStatus(data.optInt("CardStatus", -1)));
                    tv_jbxx.setText(certStatus(data.optInt("MemberInfoStatus", -1)));
                    tv_sjxx.setText(certStatus(data.optInt("SocialStatus", -1)));
                    tv_yhkrz.setText(certStatus(data.optInt("BankStatus", -1)));
                    tv_yysrz.setText(certStatus(data.optInt("MobileStatus", -1)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {
            }
        });
    }

    /**
     * The codes of Cert/CertStatus: -1 not submitted, 0 in review, 1 done, anything else failed.
     */
    String certStatus(int status) {
        // For example, 2 maps to "认证失败", as does any value other than -1, 0 and 1.
        switch (status) {
            case -1:
                return "未认证";
            case 0:
                return "审核中";
            case 1:
                return "已认证";
            default:
                return "认证失败";
        }
    }

    //同意借款
    @Click
    void btn_ty() {
        receiveLoan(1);
    }

    //拒绝借款
    @Click
    void btn_jj() {
        receiveLoan(-1);
    }

    /**
     * status 1 accepts the order and -1 refuses it, the values of IOUOrderModel's Status.
     */
    void receiveLoan(int status) {
        showBlackLoading("提交中...");
        APIManager.getInstance().loan_ReceiveLoan(this, ID, status, null, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                hideProgressDialog();
                MyToast.showToast(context, response.optString("message"));
                // The result is set before finish so the calling screen sees RESULT_OK and
                // reloads.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {
                // The screen stays open with its buttons, so the user can try again.
                hideProgressDialog();
            }
        });
    }

    @Click
    void mToolbarLeftIB() {
        finish();
    }
}
