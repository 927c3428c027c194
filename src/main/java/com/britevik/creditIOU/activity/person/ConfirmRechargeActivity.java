/*
 * Recharge screen for the amount passed in `money`. It loads the payment-method list and the
 * official account info in two independent requests, and shows transfer instructions for the
 * chosen method in a web view. Either callback may finish first, so both call selectedPayMethod,
 * which does nothing until the account info has arrived and a valid method index is set.
 * Confirming opens a dialog that asks for a transfer note and submits the recharge request. On
 * success it posts a refresh event and closes the screen.
 */
package com.britevik.creditIOU.activity.person;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.britevik.common.LoginEditText;
import com.britevik.common.model.PageInfo;
import com.britevik.common.ui.BaseActivity;
import com.britevik.creditIOU.R;
import com.britevik.creditIOU.adapter.PaymentMethodAdapter;
import com.britevik.creditIOU.api.APIManager;
import com.britevik.creditIOU.customview.NoScrollWebView;
import com.britevik.creditIOU.event.UserEvent;
import com.britevik.creditIOU.model.RelationModel;
import com.britevik.creditIOU.utils.MyToast;
import com.dou361.dialogui.DialogUIUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_confirm_recharge)
public class ConfirmRechargeActivity extends BaseActivity {
    @ViewById
    Button btn_qdzf;

    @Extra
    String money;

    PaymentMethodAdapter payAdapter;

    /**
     * -1 means nothing is selected yet; initView sets it, and both loaders reset it to 0 when they
     * finish with methods loaded.
     */
    private int selectedIndex ;

    @ViewById
    NoScrollWebView wv_detail;
    
    @ViewById
    ListView list_recharge;

    /**
     * Official account strings and the remark format, filled by getAccountInfo from the "data"
     * object; they stay null until that call succeeds.
     */
    String wxAccount;
    String yhkAccount;
    String zfbAccount;
    String bzgeshi;
    /**
     * Becomes true once getAccountInfo succeeds; selectedPayMethod checks it so instructions never
     * render before the accounts are known.
     */
    Boolean isOK = false;
    /**
     * The adapter is built on this same list object, so additions and the per-row selected flags
     * show after notifyDataSetChanged.
     */
    List<RelationModel> paymentMethodArray = new ArrayList<RelationModel>();
    @ViewById
    TextView mToolbarTitleTV;

    @AfterViews
    void initView(){
        mToolbarTitleTV.setText("充值");
        selectedIndex = -1;
        // `money` is a String extra shown verbatim, e.g. "100" gives "确定支付100元".
        btn_qdzf.setText("确定支付" + money + "元");
        
        payAdapter = new PaymentMethodAdapter(this, paymentMethodArray, R.layout.item_paymentmethod);
        list_recharge.setAdapter(payAdapter);
        list_recharge.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the row that is already selected does nothing, so the web view is not
                // reloaded needlessly.
                if (selectedIndex != position){
                    selectedIndex = position;
                    selectedPayMethod();
                }
            }
        });

        // Both requests start together with no ordering between their callbacks, which is why each
        // one ends by calling selectedPayMethod.
        paymentMethodInfo();
        getAccountInfo();

    }

    // 获取支付方式
    void paymentMethodInfo(){
        showBlackLoading();
        APIManager.getInstance().tool_TermInfo(this, 0,9, new APIManager.APIManagerInterface.common_list() {
            @Override
            public void Success(Context context, List list, PageInfo page) {
                hideProgressDialog();
                if(list != null){
                    // Entries are appended without clearing; this is safe because
                    // paymentMethodInfo runs only once, from initView.
                    paymentMethodArray.addAll(list);
                }
                // The first method is selected by default; an empty list leaves nothing selected.
                selectedIndex = paymentMethodArray.isEmpty() ? -1 : 0;
                selectedPayMethod();
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                // On failure the list stays empty and selectedIndex stays -1, so the confirm
                // button only shows the choose-a-method toast.
                hideProgressDialog();
            }
        });
    }

    // 获取第三方平台的支付账户信息
    void getAccountInfo() {
        APIManager.getInstance().getBasicInfo(this, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                // The flag is set before parsing, so a missing key still lets the instructions
                // render, using whatever fields were read.
                isOK = true;
                try {
                    // The payload is a JSON string nested under "data", so it is parsed a second
                    // time into its own object.
                    String data = response.getString("data");
                    JSONObject jsonObject = new JSONObject(data);
                    wxAccount = jsonObject.getString("GFWXZH");
                    zfbAccount = jsonObject.getString("GFZFBZH");
                    yhkAccount = jsonObject.getString("GFYLZH");
                    bzgeshi = jsonObject.getString("RemarkGS");
                } catch (JSONException e) {
                    // Fields read before the failing key keep their new values; later ones keep
                    // their previous values.
                    MyToast.showToast(context, e.getMessage());
                }

                // Resetting to 0 means a method picked before the account info arrived snaps back
                // to the first entry.
                selectedIndex = paymentMethodArray.isEmpty() ? -1 : 0;
                selectedPayMethod();
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {

            }
        });
    }

    void selectedPayMethod (){
        // 账户信息与支付方式列表都加载完成后才刷新
        if (selectedIndex == -1 || !isOK || selectedIndex >= paymentMethodArray.size()){
            return;
        }
        // Exactly one row gets flag 1 and the rest get 0; for example, index 1 of 3 gives 0, 1, 0.
        for (int z = 0; z < paymentMethodArray.size(); z++) {
            RelationModel method = paymentMethodArray.get(z);
            if (z == selectedIndex) {
                method.setSelectedMethod(1);
            } else {
                method.setSelectedMethod(0);
            }
        }
        payAdapter.notifyDataSetChanged();


        // Method IDs 40, 41 and 42 pick the wx, zfb and yhk accounts; any other ID leaves the
        // account empty.
        String account = "";
        if (paymentMethodArray.get(selectedIndex).getID() == 40 ){
            account = wxAccount;

        }else if (paymentMethodArray.get(selectedIndex).getID() ==41 ){
            account = zfbAccount;
        }else if (paymentMethodArray.get(selectedIndex).getID() ==42 ){
            account = yhkAccount;
        }


        // The account, `money` and the remark format are concatenated into the markup as they are.
        String htmlStr = "<span style='color:#ff8400;font-size:15px;'>1.请将应还款打入到指定的官方账号中，转账时请务必按照备注格式添加备注<br/><br/>2.转账完成后，请回到APP进行下步操作</span><br/>官方账号:  " + account
                + "<br/><br/>转账金额:  <span style='color:#ff8400;font-size:15px;'>" + money + "元</span><br/><br/>转账格式备注:  " + bzgeshi;

        // Loaded as inline data with no base URL, so each selection replaces the previous page.
        wv_detail.loadDataWithBaseURL(null, htmlStr, "text/html", "utf-8", null);
    }


    @Click
    void btn_qdzf(){
        // 输入转账备注并提交充值申请

        if (selectedIndex == -1) {
            showButtomToast("请选择支付方式");
        }else {
            // The dialog body is inflated from alert_input; the detail view, hidden by default, is
            // made visible here.
            View rootView = View.inflate(this, R.layout.alert_input, null);

            final TextView tv_title = (TextView) rootView.findViewById(R.id.tv_inputTitle);
            final  TextView tv_detail = (TextView) rootView.findViewById(R.id.tv_detail);
            tv_detail.setVisibility(View.VISIBLE);
            tv_title.setText("充值确认");
            final LoginEditText inputServer = (LoginEditText) rootView.findViewById(R.id.edit_input);
            inputServer.setHint("请输入转账备注");

            // The handle is kept so both dialog buttons can dismiss the dialog.
            final DialogInterface dialog = DialogUIUtils.showCustomAlert(ConfirmRechargeActivity.this, rootView).show();

            Button btn_ok = (Button) rootView.findViewById(R.id.btn_ok);
            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String inputText = inputServer.getText().toString();
                    // An empty note keeps the dialog open for another try; the check is isEmpty,
                    // so whitespace alone passes.
                    if (inputText.isEmpty()) {
                        MyToast.showToast(ConfirmRechargeActivity.this, "请输入转账备注");

                    } else {
                        // 确定
                        DialogUIUtils.dismiss(dialog);
                        showBlackLoading();
                        // Sends the amount string, the ID of the method selected at click time and
                        // the entered note.
                        APIManager.getInstance().loan_UserRech(ConfirmRechargeActivity.this, money, paymentMethodArray.get(selectedIndex).getID(), inputServer.getText().toString(), new APIManager.APIManagerInterface.baseBlock() {
                            @Override
                            public void Success(Context context, JSONObject response, int result) {
                                hideProgressDialog();
                                showMiddleToast("充值申请提交成功，请耐心等待审核");
                                // The refresh event is posted before finish so subscribers
                                // elsewhere can reload user data.
                                EventBus.getDefault().post(new UserEvent.refreshEvent());
                                finish();


                            }

                            @Override
                            public void Failure(Context context, JSONObject response, int result) {
                                // On failure only the loading is hidden; the dialog is already
                                // gone and the user stays on this screen.
                                hideProgressDialog();
                            }
                        });


                    }
                }
            });

            Button btn_cancel = (Button) rootView.findViewById(R.id.btn_cancel);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // 取消
                    DialogUIUtils.dismiss(dialog);

                }
            });

        }

    }

    @Click
   void mToolbarLeftIB(){
        finish();
   }
}
