/*
 * Lets a lender set up and publish a lending offer. On the first visit it fetches the option list
 * with loan_LoanOption. fillView turns that list into label lists, preselects a default amount,
 * term and repayment method, and asks for the fee. Each picker is built on the first tap from
 * those labels and writes its choice into the shared loanModel; a new amount or term fetches the
 * fee again. btn_fb sends loanModel with loan_ProductLoan once a yearly rate is chosen, then shows
 * a success dialog that leads back to the home tab.
 */
package com.britevik.creditIOU.fragment;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevik.common.Global;
import com.britevik.creditIOU.R;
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

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 出借：the lender publishes a lending product. The amount, term, rate and repayment choices come
 * from the same option list as the borrow tab; the product is sent with loan_ProductLoan.
 */
@EFragment(R.layout.fragment_loan)
public class LoanFragment extends BaseLazyFragment {

    /**
     * Each picker is built on its first tap and then reused for the life of the fragment.
     */
    private OptionsPickerView moneyPicker;
    private OptionsPickerView termPicker;
    private OptionsPickerView APRPicker;
    private OptionsPickerView paymentMethodPicker;
    private OptionsPickerView cashPicker;

    @ViewById
    TextView tv_cjje;
    @ViewById
    TextView tv_cjqx;
    @ViewById
    TextView tv_nhll;
    @ViewById
    TextView tv_hkfs;
    @ViewById
    TextView tv_yxxj;
    @ViewById
    TextView tv_fwf;
    @ViewById
    EditText et_bcsm;

    /**
     * The offer being built. Defaults, each picker choice, the fee and the remark all land here,
     * and btn_fb sends it as a whole.
     */
    LoanModel loanModel = new LoanModel();
    /**
     * Parsed option rows for amount and term. A picker index maps back into these lists, so each
     * must stay aligned with its label list below.
     */
    List<LoanTermModel> loanList = new ArrayList<>();
    List<LoanTermModel> termList = new ArrayList<>();
    /**
     * Only the repayment-method entries of the option response, kept in the same order as their
     * labels.
     */
    List<RelationModel> paymentMethodList = new ArrayList<>();
    /**
     * Set once fillView has parsed every option, so later visits stop fetching them again.
     */
    Boolean isRequestSuccess = false;

    /**
     * Label lists shown by the pickers; position i of a label list is position i of its data list.
     * The rate labels have no data list and are built from a number.
     */
    List<String> moneyPickerDataList = new ArrayList<>();
    List<String> termPickerDataList = new ArrayList<>();
    List<String> APRPickerDataList = new ArrayList<>();
    List<String> paymentMethodPickeDataList = new ArrayList<>();
    List<String> cashPickerDataList = new ArrayList<>();

    @Override
    public void onFirstUserVisible() {
        getLoanInfo();
        // The index is the value sent as isxj: 0 allows cash draws, 1 does not, which is how
        // LendActivity reads IsXJ back.
        cashPickerDataList.add("允许");
        cashPickerDataList.add("不允许");
        // Unlike the other defaults, this one needs no server data, so it is set once here and not
        // in fillView.
        loanModel.setIsxj(0);
        tv_yxxj.setText(cashPickerDataList.get(0));
    }

    @Override
    public void onUserVisible() {
        // A failed or unparsed request is retried each time the page is shown again.
        if (!isRequestSuccess) {
            getLoanInfo();
        }
    }

    @Override
    public void onFirstUserInvisible() {
    }

    @Override
    public void onUserInvisible() {
    }

    /**
     * The product's service money is the platform fee quoted for its amount and term (Applyfee +
     * Userfee, the "服务费" of the borrow tab), so ask again after either of them changes.
     */
    void getFeeData() {
        showBlackLoading();
        // The request is built from loanModel, so its money and days must already hold the current
        // choice.
        APIManager.getInstance().loan_LoanMoneyInfo(getContext(), loanModel, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int code) {
                hideProgressDialog();
                try {
                    // The "data" field is read as text and parsed again into an object.
                    JSONObject data = new JSONObject(response.getString("data"));
                    // Example: Applyfee 30 and Userfee 20.5 give 50.5, which is stored on
                    // loanModel and shown through Global.fmtMoney with 元.
                    float serviceMoney = (float) (data.getDouble("Applyfee") + data.getDouble("Userfee"));
                    loanModel.setServicemoney(serviceMoney);
                    tv_fwf.setText(Global.fmtMoney(serviceMoney) + "元");
                } catch (JSONException e) {
                    // On a malformed response, the earlier fee stays in loanModel and on screen.
                    e.printStackTrace();
                }
            }

            @Override
            public void Failure(Context context, JSONObject response, int code) {
                hideProgressDialog();
            }
        });
    }

    void getLoanInfo() {
        showBlackLoading();
        APIManager.getInstance().loan_LoanOption(getContext(), new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int code) {
                // fillView runs before the dialog is hidden, and fillView itself starts the fee
                // request.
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
     * Fills the picker lists from the option response and preselects the first entry of each, so
     * only the yearly rate is left to choose. The pickers hold these same lists, so they are
     * cleared and refilled, never replaced.
     */
    void fillView(JSONObject response) {
        try {
            JSONObject jsonObject = new JSONObject(response.getString("data"));

            //出借金额
            loanList.clear();
            // A null result from parseArray is skipped, which leaves the amount list empty.
            List<LoanTermModel> loanItems = com.alibaba.fastjson.JSONObject.parseArray(jsonObject.getString("LoanList"), LoanTermModel.class);
            if (loanItems != null) {
                loanList.addAll(loanItems);
            }
            // With no amount rows, loanModel keeps its previous money and the label list keeps its
            // old entries.
            if (loanList.size() > 0) {
                // Example: rows of 500, 1000 and 2000 preselect 500, show "500元", and make the
                // labels "500", "1000", "2000".
                loanModel.setMoney(loanList.get(0).getMoney());
                tv_cjje.setText(loanList.get(0).getMoney() + "元");
                moneyPickerDataList.clear();
                for (LoanTermModel item : loanList) {
                    moneyPickerDataList.add(item.getMoney() + "");
                }
            }
            //出借期限
            termList.clear();
            List<LoanTermModel> termItems = com.alibaba.fastjson.JSONObject.parseArray(jsonObject.getString("TermList"), LoanTermModel.class);
            if (termItems != null) {
                termList.addAll(termItems);
            }
            if (termList.size() > 0) {
                // Term rows carry their day count in Num. The first row is the default and is
                // shown with 天.
                loanModel.setDays(termList.get(0).getNum());
                tv_cjqx.setText(termList.get(0).getNum() + "天");
                termPickerDataList.clear();
                for (LoanTermModel item : termList) {
                    termPickerDataList.add(item.getNum() + "");
                }
            }
            //服务费
            getFeeData();

            // YearRate is the highest offered whole percentage: 24 gives "1%" to "24%".
            JSONObject loanSet = new JSONObject(jsonObject.getString("LoanSet"));
            // A missing LoanSet or YearRate throws and ends the parse here, so isRequestSuccess
            // stays false.
            int MAXAPR = loanSet.getInt("YearRate");
            APRPickerDataList.clear();
            // A YearRate of 0 or less leaves the rate picker empty.
            for (int i = 0; i < MAXAPR; i++) {
                APRPickerDataList.add((i + 1) + "%");
            }

            // Property ID 8 holds the repayment methods; list and labels stay index-aligned.
            List<RelationModel> propertyParamList = com.alibaba.fastjson.JSONObject.parseArray(jsonObject.getString("PropertyParamList"), RelationModel.class);
            paymentMethodList.clear();
            paymentMethodPickeDataList.clear();
            if (propertyParamList != null) {
                for (RelationModel item : propertyParamList) {
                    if (item.getPropertyID() == 8) {
                        paymentMethodList.add(item);
                        paymentMethodPickeDataList.add(item.getName());
                    }
                }
            }
            if (paymentMethodList.size() > 0) {
                // The method's ID, not its name, is what loanModel sends as retype.
                loanModel.setRetype(paymentMethodList.get(0).getID());
                tv_hkfs.setText(paymentMethodList.get(0).getName());
            }
            // Reached only when every parse above succeeds. Any JSONException jumps to the catch
            // and leaves the flag false, so onUserVisible asks again.
            isRequestSuccess = true;

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Click
    void rela_cjje() {
        // Built with the label list as it is at the first tap. Before the options arrive, that
        // list is still empty.
        if (moneyPicker == null) {
            moneyPicker = new OptionsPickerView.Builder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    // Example: index 3 with three rows fails here (3 > 2), so the user sees an
                    // error toast and no exception is thrown.
                    if (options1 > loanList.size() - 1) {
                        MyToast.showToast(getContext(), "选择出错");
                    } else {
                        loanModel.setMoney(loanList.get(options1).getMoney());
                        tv_cjje.setText(loanList.get(options1).getMoney() + "元");
                        // A new amount changes the quoted fee, so it is fetched again.
                        getFeeData();
                    }
                }
            }).build();
            moneyPicker.setPicker(moneyPickerDataList);
        }
        moneyPicker.show();
    }

    @Click
    void rela_cjqx() {
        if (termPicker == null) {
            termPicker = new OptionsPickerView.Builder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    if (options1 > termList.size() - 1) {
                        MyToast.showToast(getContext(), "选择出错");
                    } else {
                        loanModel.setDays(termList.get(options1).getNum());
                        tv_cjqx.setText(termList.get(options1).getNum() + "天");
                        // The term also feeds the fee quote.
                        getFeeData();
                    }
                }
            }).build();
            termPicker.setPicker(termPickerDataList);
        }
        termPicker.show();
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
                        // Example: index 11 is "12%".
                        String APR = APRPickerDataList.get(options1);
                        // Sent as the bare number ("12"); LendActivity adds the "%" back.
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
                    // The check uses the label list but reads from paymentMethodList. fillView
                    // fills both together, so their sizes match.
                    if (options1 > paymentMethodPickeDataList.size() - 1) {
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
    void rela_yxxj() {
        if (cashPicker == null) {
            cashPicker = new OptionsPickerView.Builder(getContext(), new OptionsPickerView.OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    if (options1 > cashPickerDataList.size() - 1) {
                        MyToast.showToast(getContext(), "选择出错");
                    } else {
                        loanModel.setIsxj(options1);
                        tv_yxxj.setText(cashPickerDataList.get(options1));
                    }
                }
            }).build();
            cashPicker.setPicker(cashPickerDataList);
        }
        cashPicker.show();
    }

    @Click
    void btn_fb() {
        // The rate has no default, so a null here means none was chosen yet.
        if (loanModel.getYearrate() == null) {
            // Only the rate is checked here; amount, term and repayment method keep fillView's
            // defaults unless changed.
            showButtomToast("请选择年化利率");
        } else {
            // The remark is read at send time, with leading and trailing spaces trimmed.
            loanModel.setRemark(et_bcsm.getText().toString().trim());
            showBlackLoading();
            APIManager.getInstance().loan_ProductLoan(getContext(), loanModel, new APIManager.APIManagerInterface.baseBlock() {
                @Override
                public void Success(Context context, JSONObject response, int code) {
                    hideProgressDialog();
                    // loanModel is not reset after publishing; the dialog sends the user to the
                    // home tab instead.
                    showSuccessView();
                }

                @Override
                public void Failure(Context context, JSONObject response, int code) {
                    hideProgressDialog();
                }
            });
        }
    }

    void showSuccessView() {
        // Not cancellable: it closes only through the image, which also goes back to the home tab.
        final AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
        alertDialog.setCancelable(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        // The window's content exists only after show().
        window.setContentView(R.layout.submit_success);
        // Found through the window, because the layout was set on the window and not through the
        // builder.
        ImageView okImage = (ImageView) window.findViewById(R.id.iv_success);
        okImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
                // The host activity must be MainActivity, since jumpHome is defined there.
                MainActivity activity = (MainActivity) getActivity();
                activity.jumpHome();
            }
        });
    }

}
