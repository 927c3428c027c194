/*
 * Shows one lending product's details for the ID extra and lets the user pick a loan purpose and
 * apply for that product. initView starts two independent requests: getLendDetailInfo fills the
 * screen and copies product id, amount, days, rate and repayment type into the shared loanModel.
 * getLoanPurposeInfo loads the purpose names and preselects the first one. The purpose picker in
 * rela_jkyt and the submit in btn_mssq both read that same loanModel and purpose lists. A
 * successful application shows a non-cancelable dialog whose button returns RESULT_OK to the
 * caller.
 */
package com.britevik.creditIOU.activity.loan;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.britevik.common.Global;
import com.britevik.common.ImageLoadTool;
import com.britevik.common.model.PageInfo;
import com.britevik.common.ui.BaseActivity;
import com.britevik.creditIOU.R;
import com.britevik.creditIOU.WebActivity;
import com.britevik.creditIOU.WebActivity_;
import com.britevik.creditIOU.api.APIManager;
import com.britevik.creditIOU.model.LoanModel;
import com.britevik.creditIOU.model.RelationModel;
import com.britevik.creditIOU.utils.MyToast;
import com.bigkoo.pickerview.OptionsPickerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 出借详情
 */
@EActivity(R.layout.activity_lend)
public class LendActivity extends BaseActivity {
    /**
     * Product id from the caller; it is sent with the detail request and passed on unchanged to
     * ProductListActivity_ by tv_qbcp.
     */
    @Extra
    String ID;
    /**
     * Read once in initView: when false, the tv_qbcp link for choosing another product is made
     * visible.
     */
    @Extra
    Boolean isProductIn;

    //标题
    @ViewById(R.id.mToolbarTitleTV)
    TextView mToolbarTitleTV;

    //头像
    @ViewById(R.id.iv_lend_head)
    ImageView iv_lend_head;
    //借款人名称
    @ViewById(R.id.tv_lend_name)
    TextView tv_lend_name;
    //借款人手机号
    @ViewById(R.id.tv_lend_mobile)
    TextView tv_lend_mobile;
    //借款人产品号
    @ViewById(R.id.tv_cpbh)
    TextView tv_cpbh;
    //借款申请数信息
    @ViewById(R.id.tv_lend_sqInfo)
    TextView tv_lend_sqInfo;
    /**
     * Shows CBalance from the detail response, set in fillView.
     */
    @ViewById(R.id.tv_lend_jc)
    TextView tv_lend_jc;
    /**
     * Shows JBalance from the detail response, set in fillView.
     */
    @ViewById(R.id.tv_lend_jr)
    TextView tv_lend_jr;

    //借款金额
    @ViewById(R.id.tv_jkje)
    TextView tv_jkje;
    //借款时长
    @ViewById(R.id.tv_jksc)
    TextView tv_jksc;
    //还款方式
    @ViewById(R.id.tv_hkfs)
    TextView tv_hkfs;
    //年化利率
    @ViewById(R.id.tv_nhll)
    TextView tv_nhll;
    //服务费
    @ViewById(R.id.tv_fwf)
    TextView tv_fwf;
    /**
     * Shows "允许" when the product's IsXJ is 0 and "不允许" for any other value.
     */
    @ViewById(R.id.tv_yxxj)
    TextView tv_yxxj;
    //补充说明
    @ViewById(R.id.line_bcsm)
    LinearLayout line_bcsm;
    /**
     * Receives the product Remark; its row line_bcsm is hidden instead when the remark is empty.
     */
    @ViewById(R.id.et_bcsm)
    EditText et_bcsm;

    //借款用途
    @ViewById(R.id.tv_jkyt)
    TextView tv_jkyt;
    //是否同意协议
    @ViewById(R.id.allowPolicy)
    RadioButton allowPolicy;

    //选择其它产品
    @ViewById(R.id.tv_qbcp)
    TextView tv_qbcp;

    /**
     * Request body for loan_applyLoan. fillView sets the product fields and the purpose code sets
     * loanuse, so the two requests write different fields and can finish in either order.
     */
    LoanModel loanModel = new LoanModel();

    //借款用途
    List<RelationModel> purposeList = new ArrayList<>();
    /**
     * Kept parallel to purposeList: picker index i names purposeList.get(i), which the selection
     * listener relies on.
     */
    List<String> purposePickerDataList = new ArrayList<>();

    //借款用途选择器
    private OptionsPickerView purposePicker;

    @AfterViews
    void initView() {
        mToolbarTitleTV.setText("出借详情");

        // Both requests start at once; neither waits for the other.
        getLendDetailInfo();

        getLoanPurposeInfo();

        if (!isProductIn) {
            tv_qbcp.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 借款用途
     */
    void getLoanPurposeInfo() {
        // Each success replaces both lists rather than appending, so the retry from rela_jkyt does
        // not duplicate names.
        APIManager.getInstance().tool_TermInfo(this, 0, 6, new APIManager.APIManagerInterface.common_list() {

            @Override
            public void Success(Context context, List list, PageInfo page) {
                // A null list leaves the old lists untouched; an empty list clears them and skips
                // the preselection, so tv_jkyt keeps its previous text.
                if (list != null) {
                    purposeList.clear();
                    purposePickerDataList.clear();
                    purposeList.addAll(list);

                    if (purposeList != null && purposeList.size() > 0) {
                        for (RelationModel model : purposeList) {
                            purposePickerDataList.add(model.getName());
                        }

                        //借款用度选定第一个
                        loanModel.setLoanuse(purposeList.get(0).getName());
                        // Preselecting the first name fills tv_jkyt, so btn_mssq's empty-purpose
                        // check passes without the picker being opened.
                        tv_jkyt.setText(purposeList.get(0).getName());
                    }
                }
            }

            // Failure is ignored; the lists stay empty and the next tap on rela_jkyt requests them
            // again.
            @Override
            public void Failure(Context context, JSONObject json) {
            }
        });
    }

    /**
     * 获取出借详情
     */
    void getLendDetailInfo() {
        // The overlay is hidden in both callbacks; on failure the screen closes because there is
        // nothing to show or apply for.
        showBlackLoading();
        APIManager.getInstance().loan_CLoanDetail(LendActivity.this,
                ID, new APIManager.APIManagerInterface.baseBlock() {

                    @Override
                    public void Success(Context context, JSONObject json, int result) {
                        fillView(json);
                        hideProgressDialog();
                    }

                    @Override
                    public void Failure(Context context, JSONObject json, int errCode) {
                        hideProgressDialog();
                        finish();
                    }
                });
    }

    /**
     * 填充借款数据到view
     */
    void fillView(JSONObject json) {
        // A missing key throws at the first bad read and jumps to the catch, so views and
        // loanModel fields after that key stay unset.
        try {
            // The response holds a "data" entry parsed as JSON, which itself holds a nested "data"
            // entry with the product.
            JSONObject jsonData = new JSONObject(json.getString("data"));

            //身份信息
            tv_lend_mobile.setText(Global.clearNull(jsonData.getString("Mobile")));
            tv_lend_jc.setText(Global.clearNull(jsonData.getString("CBalance")));
            tv_lend_jr.setText(Global.clearNull(jsonData.getString("JBalance")));

            //借款产品信息
            JSONObject productData = new JSONObject(jsonData.getString("data"));
            // These product values are what btn_mssq later submits.
            loanModel.setProductid(productData.getInt("ID"));
            loanModel.setMoney((float) productData.getDouble("Money"));
            loanModel.setDays((float) productData.getDouble("Day"));
            loanModel.setYearrate(Global.clearNull(productData.getString("AnnualRate")));
            loanModel.setRetype(productData.getInt("RepaymentType"));
            ImageLoader.getInstance().displayImage(productData.getString("HeadImg"), iv_lend_head, ImageLoadTool.options);
            tv_lend_name.setText(Global.clearNull(productData.getString("TrueName")));
            // The prefix is joined before the outer clearNull, so that call always gets a non-null
            // string.
            tv_cpbh.setText(Global.clearNull("产品编号" + Global.clearNull(productData.getString("OrderNo"))));
            String time;
            // An empty TimeDes becomes "0"; with ApplySum 12 and ThroughputRate 80 the line reads
            // "12人申请 | 80%通过 | 0小时处理".
            if (Global.clearNull(productData.getString("TimeDes")).isEmpty()) {
                time = "0";
            } else {
                time = productData.getString("TimeDes");
            }
            tv_lend_sqInfo.setText(Global.clearNull(productData.getString("ApplySum")) + "人申请 | "
                    + Global.clearNull(productData.getString("ThroughputRate")) + "%通过 | "
                    + time
                    + "小时处理");

            tv_jkje.setText(Global.clearNull(productData.getString("Money")) + "元");
            tv_jksc.setText(Global.clearNull(productData.getString("Day")) + "天");
            tv_hkfs.setText(Global.clearNull(productData.getString("RepaymentName")));
            tv_nhll.setText(Global.clearNull(productData.getString("AnnualRate")) + "%");
            tv_fwf.setText(Global.clearNull(productData.getString("ServiceMoney"))+"元");
            tv_yxxj.setText(productData.getInt("IsXJ") == 0 ? "允许" : "不允许");
            // An empty remark hides the whole row, not just the text field.
            if (Global.clearNull(productData.getString("Remark")).isEmpty()) {
                line_bcsm.setVisibility(View.GONE);
            } else {
                et_bcsm.setText(Global.clearNull(productData.getString("Remark")));
                line_bcsm.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 借款用途选择器
     */
    @Click
    void rela_jkyt() {
        // The picker is built once and reused on later taps.
        if (purposePicker == null) {
            // With no purposes loaded yet, the list is requested again and the tap ends; the user
            // taps again once it arrives.
            if (purposePickerDataList.size() == 0) {
                showButtomToast("正在加载借款用途信息...");
                getLoanPurposeInfo();
                return;
            }

            purposePicker = new OptionsPickerView.Builder(LendActivity.this,
                    new OptionsPickerView.OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            // Rejects an index beyond the loaded names instead of reading past the
                            // list.
                            if (options1 > purposePickerDataList.size() - 1) {
                                MyToast.showToast(LendActivity.this, "选择出错");
                            } else {
                                // The index maps straight into purposeList because the two lists
                                // are built in the same order.
                                loanModel.setLoanuse(purposeList.get(options1).getName());
                                tv_jkyt.setText(purposeList.get(options1).getName());
                            }
                        }
                    }).build();
            purposePicker.setPicker(purposePickerDataList);
        }

        purposePicker.show();
    }

    /**
     * 选择其它产品
     */
    @Click
    void tv_qbcp() {
        // Opens the product list with the same ID this screen was started with.
        ProductListActivity_.intent(LendActivity.this).ID(ID).start();
    }

    /**
     * 借款协议
     */
    @Click
    void policy() {
        WebActivity_.intent(this).pagePolicyCode(WebActivity.PagePolicyCode.LoanPolicy).start();
    }

    @Click
    void policyWrapper() {
        // The whole row toggles the radio button, since a RadioButton tapped on its own can only
        // become checked, never unchecked.
        allowPolicy.setChecked(!allowPolicy.isChecked());
    }

    /**
     * 申请
     */
    @Click
    void btn_mssq() {
        // Checks run in order: purpose first, then the agreement box; only when both pass is the
        // request sent.
        if (tv_jkyt.getText().toString().isEmpty()) {
            showButtomToast("请选择借款用途");
        } else if (!allowPolicy.isChecked()) {
            showButtomToast("请阅读并同意借款协议!");
        } else {
            showBlackLoading();
            showBlackLoading();
            // Failure only hides the overlay; no message is shown from here.
            APIManager.getInstance().loan_applyLoan(this,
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
    }

    /**
     * 申请成功dialog
     */
    void showSuccessView() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        // Not cancelable, so the image click handler is the only way out.
        alertDialog.setCancelable(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        // Set after show() because AlertDialog installs its own layout when first shown, which
        // would replace content set earlier.
        window.setContentView(R.layout.submit_success);
        TextView successText = (TextView) window.findViewById(R.id.tv_success);
        successText.setText("申请成功，请耐心等候出借人审批");
        ImageView okImage = (ImageView) window.findViewById(R.id.iv_success);
        okImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                // RESULT_OK tells the caller the application went through before the screen
                // closes.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Click
    void mToolbarLeftIB() {
        // Back closes without setting a result.
        finish();
    }
}
