/*
 * Builds a loan application form. When the fragment first becomes visible, it fetches loan
 * options, fills the labels and picker data lists from the reply, and preselects the first amount,
 * term, payment method and purpose into the shared loanModel. Each picker is built on its first
 * click and writes the chosen entry back into loanModel and its label. Amount and term changes
 * request the fee quote again. Submitting sends loanModel only once an annual rate is picked and
 * the policy box is checked, then shows a modal success dialog that sends the host activity home.
 */
package com.britevik.creditIOU.fragment;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.britevik.creditIOU.R;
import com.britevik.creditIOU.WebActivity;
import com.britevik.creditIOU.WebActivity_;
import com.britevik.creditIOU.activity.main.MainActivity;
import com.britevik.creditIOU.api.APIManager;
import com.britevik.creditIOU.fragment.common.BaseLazyFragment;
import com.britevik.creditIOU.model.LoanModel;
import com.britevik.creditIOU.model.LoanTermModel;
import com.britevik.creditIOU.model.RelationModel;
import com.britevik.creditIOU.utils.MyToast;
import com.bigkoo.pickerview.OptionsPickerView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_borrowing)
public class BorrowingFragment extends BaseLazyFragment {

    /**
     * Each picker stays null until its row is first clicked; it is then built once and reused for
     * every later click.
     */
    private OptionsPickerView moneyPicker;
    private OptionsPickerView termPicker;
    private OptionsPickerView APRPicker;
    private OptionsPickerView paymentMethodPicker;
    private OptionsPickerView purposePicker;
    private OptionsPickerView publicPicker;

    @ViewById
    TextView tv_kyed;
    @ViewById
    TextView tv_jkje;
    @ViewById
    TextView tv_jkqx;
    @ViewById
    TextView tv_nhll;
    @ViewById
    TextView tv_hkfs;
    @ViewById
    TextView tv_jkyt;
    @ViewById
    TextView tv_fwf;
    @ViewById
    TextView tv_yqll;
    @ViewById
    TextView tv_sfgk;
    @ViewById
    RadioButton allowPolicy;
    /**
     * Request body shared by the fee quote and the submission; fillView and every picker listener
     * write into it.
     */
    LoanModel loanModel = new LoanModel();
    /**
     * Parsed option lists. The picker string lists below hold one display entry per item at the
     * same index, so the index a picker returns selects the matching model item.
     */
    List<LoanTermModel> loanList = new ArrayList<>();
    List<LoanTermModel> termList = new ArrayList<>();
    List<RelationModel> paymentMethodList = new ArrayList<>();
    List<RelationModel> purposeList = new ArrayList<>();
    /**
     * Set only after fillView parses the whole reply; while it is false, each return to visibility
     * repeats the option request.
     */
    Boolean isRequestSuccess = false;

    List<String> moneyPickerDataList = new ArrayList<>();
    List<String> termPickerDataList = new ArrayList<>();
    List<String> APRPickerDataList = new ArrayList<>();
    List<String> paymentMethodPickeDataList = new ArrayList<>();
    List<String> purposePickerDataList = new ArrayList<>();
    List<String> publicPickerDataList = new ArrayList<>();

    @Override
    public void onFirstUserVisible() {
        Log.e("onFirstUserVisible", "onFirstUserVisible");

        getLoanInfo();
        // Entries are added once here. The index chosen later is stored directly as loanModel's
        // ispublic, so 0 matches the first entry, which is set as the default below.
        publicPickerDataList.add("公开");
        publicPickerDataList.add("不公开");
        loanModel.setIspublic(0);
        tv_sfgk.setText(publicPickerDataList.get(0));

    }

    @Override
    public void onUserVisible() {
        Log.e("onUserVisible", "onUserVisible");
        // Retries after a failed request or after a reply that threw while parsing.
        if (!isRequestSuccess) {
            getLoanInfo();
        }
    }

    @Override
    public void onFirstUserInvisible() {
        Log.e("onFirstUserInvisible", "onFirstUserInvisible");
    }

    @Override
    public void onUserInvisible() {
        Log.e("onUserInvisible", "onUserInvisible");
    }

    @AfterViews
    void init() {
    }

    /**
     * Requests a fee quote for loanModel's current amount and term, stores the three returned fee
     * parts in loanModel and shows the sum of the first two.
     */
    void getFeeData() {
        showBlackLoading();
        APIManager.getInstance().loan_LoanMoneyInfo(getContext(), loanModel, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int code) {
                hideProgressDialog();
                try {
                    String data = response.getString("data");
                    loanModel.setApplyfee((float) new JSONObject(data).getDouble("Applyfee"));
                    loanModel.setUserfee((float) new JSONObject(data).getDouble("Userfee"));
                    loanModel.setInterest((float) new JSONObject(data).getDouble("Interest"));
                    // The two floats are added before the string join, so an Applyfee of 10.0 and
                    // a Userfee of 5.0 display as 15.0 followed by the unit.
                    tv_fwf.setText(loanModel.getApplyfee() + loanModel.getUserfee() + "元");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Failure(Context context, JSONObject response, int code) {
                hideProgressDialog();

                // A network error or a reply that is not JSON gives no response to read.
                if (response == null) {
                    return;
                }
                try {
                    showButtomToast(response.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    void getLoanInfo() {
        showBlackLoading();
        APIManager.getInstance().loan_LoanOption(getContext(), new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int code) {
                // fillView runs before the loading indicator is hidden; the fee request it starts
                // shows its own indicator.
                fillView(response);
                hideProgressDialog();
            }

            @Override
            public void Failure(Context context, JSONObject response, int code) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Parses the data field of the options reply, which itself holds a JSON string, refreshes each
     * list and defaults loanModel to the first entry of each. Any JSONException stops the rest of
     * the parsing and leaves isRequestSuccess false.
     */
    void fillView(JSONObject response) {
        try {
            JSONObject jsonObject = new JSONObject(response.getString("data"));
            tv_kyed.setText("您当前可用额度为" + jsonObject.getString("SXMoney") + "元");

            //借款金额
            loanList.clear();
            // If LoanList is missing, getString throws JSONException before anything else below
            // runs. An explicit JSON null parses to null and leaves the amounts empty.
            List<LoanTermModel> loanItems = com.alibaba.fastjson.JSONObject.parseArray(jsonObject.getString("LoanList"), LoanTermModel.class);
            if (loanItems != null) {
                loanList.addAll(loanItems);
            }
            // The default is set only when at least one amount arrived; with none, loanModel's
            // money and the amount label keep their previous values.
            if (loanList != null && loanList.size() > 0) {
                loanModel.setMoney(loanList.get(0).getMoney());
                tv_jkje.setText(loanList.get(0).getMoney() + "元");
                moneyPickerDataList.clear();
                for (LoanTermModel item : loanList) {
                    moneyPickerDataList.add(item.getMoney() + "");
                }
            }
            //借款期限
            termList.clear();
            List<LoanTermModel> termItems = com.alibaba.fastjson.JSONObject.parseArray(jsonObject.getString("TermList"), LoanTermModel.class);
            if (termItems != null) {
                termList.addAll(termItems);
            }
            if (termList != null && termList.size() > 0) {
                loanModel.setDays(termList.get(0).getNum());
                tv_jkqx.setText(termList.get(0).getNum() + "天");
                termPickerDataList.clear();
                for (LoanTermModel item : termList) {
                    termPickerDataList.add(item.getNum() + "");
                }
            }
            //Applyfee
            getFeeData();

            JSONObject loanSet = new JSONObject(jsonObject.getString("LoanSet"));
            // YearRate is the top of the offered range: 24 gives the entries 1% through 24%, and 0
            // gives an empty list.
            int MAXAPR = loanSet.getInt("YearRate");
            APRPickerDataList.clear();
            for (int i = 0; i < MAXAPR; i++) {
                APRPickerDataList.add((i + 1) + "%");
            }
            // A missing PropertyParamList throws here, before the lists are cleared. Otherwise
            // items are split by PropertyID: 8 goes to the lists behind the hkfs picker, 6 to
            // those behind the jkyt picker, and other IDs are dropped.
            List<RelationModel> propertyParamList = com.alibaba.fastjson.JSONObject.parseArray(jsonObject.getString("PropertyParamList"), RelationModel.class);
            paymentMethodList.clear();
            paymentMethodPickeDataList.clear();
            purposeList.clear();
            purposePickerDataList.clear();
            for (RelationModel item : propertyParamList) {
                if (item.getPropertyID() == 8) {
                    paymentMethodList.add(item);
                    paymentMethodPickeDataList.add(item.getName());
                }
                if (item.getPropertyID() == 6) {
                    purposeList.add(item);
                    purposePickerDataList.add(item.getName());
                }
            }

            if (paymentMethodList != null && paymentMethodList.size() > 0) {
                // The payment method is stored by its ID, while the purpose below is stored by its
                // name.
                loanModel.setRetype(paymentMethodList.get(0).getID());

                tv_hkfs.setText(paymentMethodList.get(0).getName());
            }

            if (purposeList != null && purposeList.size() > 0) {
                loanModel.setLoanuse(purposeList.get(0).getName());
                tv_jkyt.setText(purposeList.get(0).getName());
            }
            // OverdueP is read from LoanSet and only displayed; it is not copied into loanModel.
            tv_yqll.setText(loanSet.getInt("OverdueP") + "%");
            isRequestSuccess = true;

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Click
    void rela_jkje() {

        if (moneyPicker == null) {
            moneyPicker = new OptionsPickerView.Builder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {

                    // Guards the index against the model list. For an empty list the bound is -1,
                    // so any selection only shows the error toast.
                    if (options1 > loanList.size() - 1) {
                        MyToast.showToast(getContext(), "选择出错");
                    } else {
                        loanModel.setMoney(loanList.get(options1).getMoney());
                        tv_jkje.setText(loanList.get(options1).getMoney() + "元");
                        // A new amount changes the fee, so the quote is requested again.
                        getFeeData();
                    }
                }
            }).build();
            // The data list is handed to the picker once, when the picker is built.
            moneyPicker.setPicker(moneyPickerDataList);
        }

        moneyPicker.show();
    }

    @Click
    void rela_nhll() {
        if (APRPicker == null) {
            APRPicker = new OptionsPickerView.Builder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {

                    if (options1 > APRPickerDataList.size() - 1) {
                        MyToast.showToast(getContext(), "选择出错");
                    } else {
                        String APR = APRPickerDataList.get(options1);

                        // The percent sign is stripped before storing, so picking index 5 shows 6%
                        // and stores the string 6.
                        loanModel.setYearrate(APR.replace("%", ""));
                        tv_nhll.setText(APR);
                    }
                }
            }).build();
            APRPicker.setPicker(APRPickerDataList);
        }
        APRPicker.show();
    }

    @Click
    void rela_hkfs() {
        if (paymentMethodPicker == null) {
            paymentMethodPicker = new OptionsPickerView.Builder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {

                    // The bound check uses the display list, then the index goes into
                    // paymentMethodList, which fillView fills in step with it.
                    if (options1 > paymentMethodPickeDataList.size()-1) {
                        MyToast.showToast(getContext(), "选择出错");
                    } else {
                        loanModel.setRetype(paymentMethodList.get(options1).getID());
                        tv_hkfs.setText(paymentMethodList.get(options1).getName());
                    }
                }
            }).build();
            paymentMethodPicker.setPicker(paymentMethodPickeDataList);
        }
        paymentMethodPicker.show();
    }

    @Click
    void rela_jkqx() {
        if (termPicker == null) {
            termPicker = new OptionsPickerView.Builder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {

                    if ((options1 > termList.size() - 1)) {
                        MyToast.showToast(getContext(), "选择出错");
                    } else {
                        loanModel.setDays(termList.get(options1).getNum());
                        tv_jkqx.setText(termList.get(options1).getNum() + "天");
                        // The term also feeds the fee, so the quote is refreshed.
                        getFeeData();
                    }
                }
            }).build();
            termPicker.setPicker(termPickerDataList);
        }
        termPicker.show();
    }

    @Click
    void rela_jkyt() {

        if (purposePicker == null) {
            purposePicker = new OptionsPickerView.Builder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {

                    if (options1 > purposePickerDataList.size() -1) {
                        MyToast.showToast(getContext(), "选择出错");
                    } else {
                        loanModel.setLoanuse(purposeList.get(options1).getName());
                        tv_jkyt.setText(purposeList.get(options1).getName());
                    }
                }
            }).build();
            purposePicker.setPicker(purposePickerDataList);
        }
        purposePicker.show();
    }

    @Click
    void rela_sfgk() {

        if (publicPicker == null) {
            publicPicker = new OptionsPickerView.Builder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {

                    if (options1 > publicPickerDataList.size() - 1) {
                        MyToast.showToast(getContext(), "选择出错");
                    } else {

                        // The picker index is the stored value: 0 for the first entry and 1 for
                        // the second.
                        loanModel.setIspublic(options1);
                        tv_sfgk.setText(publicPickerDataList.get(options1));

                    }
                }
            }).build();
            publicPicker.setPicker(publicPickerDataList);
        }
        publicPicker.show();
    }

    @Click
    void policy() {
        // Opens the web screen with the loan policy page code.
        WebActivity_.intent(this).pagePolicyCode(WebActivity.PagePolicyCode.LoanPolicy).start();
    }

    @Click
    void policyWrapper() {
        // Tapping the surrounding area toggles the same radio button.
        allowPolicy.setChecked(!allowPolicy.isChecked());
    }

    @Click
    void btn_fb() {
        // The annual rate has no default, so it is the only field checked here; fillView has
        // already preset the others.
        if (loanModel.getYearrate() == null) {
            showButtomToast("请选择年化利率");
        } else if (!allowPolicy.isChecked()) {
            showButtomToast("请阅读并同意借款协议!");
        } else {
            showBlackLoading();
            // On failure the handler only hides the indicator; no message from the reply is shown.
            APIManager.getInstance().loan_applyLoan(getContext(), loanModel, new APIManager.APIManagerInterface.baseBlock() {
                @Override
                public void Success(Context context, JSONObject response, int code) {
                    hideProgressDialog();
                    showSuccessView();
                }

                @Override
                public void Failure(Context context, JSONObject response, int code) {
                    hideProgressDialog();
                }
            });
        }
    }

    /**
     * Shows a non-cancelable dialog with a custom layout; tapping its image is the only way to
     * leave it.
     */
    void showSuccessView() {
        final AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
        alertDialog.setCancelable(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        // The content view is set after show(), so the custom layout replaces the dialog's window
        // content.
        window.setContentView(R.layout.submit_success);
        ImageView okImage = (ImageView) window.findViewById(R.id.iv_success);
        okImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
                // The host activity must be a MainActivity; otherwise the cast throws.
                MainActivity activity = (MainActivity) getActivity();
                activity.jumpHome();
            }
        });
    }

}
