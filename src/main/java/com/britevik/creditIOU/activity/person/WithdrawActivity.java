/*
 * Lets the user request a withdrawal from the balance passed in as the money extra. It loads the
 * withdrawal methods into a list, marks one as selected through a flag on each model, and redraws
 * the adapter. Confirming checks the method, the amount and the balance, then asks for the
 * receiving account in a dialog and submits the request. On success it posts a refresh event and
 * closes.
 */
package com.britevik.creditIOU.activity.person;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.britevik.common.LoginEditText;
import com.britevik.common.model.PageInfo;
import com.britevik.common.ui.BaseActivity;
import com.britevik.creditIOU.R;
import com.britevik.creditIOU.adapter.PaymentMethodAdapter;
import com.britevik.creditIOU.api.APIManager;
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
import org.json.JSONObject;

@EActivity(R.layout.activity_withdraw)
public class WithdrawActivity extends BaseActivity {
    @ViewById
    TextView mToolbarTitleTV;
    @ViewById
    TextView tv_ktxje;
    @ViewById
    EditText et_txje;
    @ViewById
    ListView list_withdraw;
    /**
     * Available balance as text; it is shown with a yuan sign and parsed as a float for the limit
     * check.
     */
    @Extra
    String money;

    List<RelationModel> withdrawMethodArray= new ArrayList<>();
    PaymentMethodAdapter payAdapter;

    /**
     * Index into withdrawMethodArray of the chosen method, or -1 for none; selectedWithdrawMethod
     * turns it into per-model flags.
     */
    private int selectedIndex;

    @AfterViews
    void initView(){
        mToolbarTitleTV.setText("提现");

        tv_ktxje.setText("¥"+money);

        selectedIndex=-1;

        payAdapter = new PaymentMethodAdapter(this,withdrawMethodArray,R.layout.item_paymentmethod);
        list_withdraw.setAdapter(payAdapter);
        list_withdraw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping the row that is already selected does nothing, so the list is only
                // redrawn on a real change.
                if (WithdrawActivity.this.selectedIndex!=i){
                    WithdrawActivity.this.selectedIndex=i;
                    selectedWithdrawMethod();
                }
            }
        });
        getWithdrawMethodInfo();
    }
    void getWithdrawMethodInfo(){
        showBlackLoading();
        // Results are appended to withdrawMethodArray, and every entry in it then gets a
        // withdraw-to prefix added to the front of its name.
        APIManager.getInstance().tool_TermInfo(this, 0, 9, new APIManager.APIManagerInterface.common_list() {
            @Override
            public void Success(Context context, List list, PageInfo info) {
                hideProgressDialog();
                if(list!=null){withdrawMethodArray.addAll(list);}
                for (int z=0;z<withdrawMethodArray.size();z++){
                    RelationModel model = withdrawMethodArray.get(z);
                    model.setName("提现到"+model.getName());
                }

                    // The first method is preselected when any loaded; an empty list leaves no
                    // selection, so confirming will ask for one.
                    selectedIndex=withdrawMethodArray.isEmpty()?-1:0;
                    selectedWithdrawMethod();

            }

            @Override
            public void Failure(Context context, JSONObject response) {
                hideProgressDialog();
            }
        });
    }
    void selectedWithdrawMethod(){
        // Sets flag 1 on the row at selectedIndex and 0 on every other row, so with -1 all rows
        // read 0; the adapter is then told to redraw.
        for (int z=0;z<withdrawMethodArray.size();z++){
            RelationModel model = withdrawMethodArray.get(z);
            if (z==selectedIndex){
                model.setSelectedMethod(1);
            }else {
                model.setSelectedMethod(0);
            }
        }
        payAdapter.notifyDataSetChanged();


    }

    @Click
    void btn_qrtx(){

        // The checks run in order: a method is chosen, the amount is not empty, and the amount is
        // within the balance. The first check that fails shows its message and stops.
        if (selectedIndex==-1){
            showMiddleToast("请选择提现方式");
            return;
        }

        // The amount is read once here, so edits to the field while the account dialog is open are
        // not sent.
        final String txMoney = et_txje.getText().toString();

        if (txMoney==null||txMoney.isEmpty()){
            showMiddleToast("请填写要提现的金额");
            return;
        }

       // The amount is parsed as a whole number and compared with the balance as a float: with a
       // balance of 100.5, an entry of 100 passes and 101 is refused.
       if (Integer.valueOf(txMoney)>Float.valueOf(money)){
           showMiddleToast("金额不能大于可提现金额");
           return;
       }
        View rootView = View.inflate(this, R.layout.alert_input, null);

        TextView tv_title = (TextView) rootView.findViewById(R.id.tv_inputTitle);
        TextView tv_detail = (TextView) rootView.findViewById(R.id.tv_detail);
        tv_detail.setText("请输入提现账号，款项将打入该账号");
        tv_detail.setVisibility(View.VISIBLE);
        tv_title.setText("提现确认");
        final LoginEditText inputServer = (LoginEditText) rootView.findViewById(R.id.edit_input);
        inputServer.setHint("请输入提现账号");

        final DialogInterface dialog = DialogUIUtils.showCustomAlert(this, rootView).show();

        Button btn_ok = (Button) rootView.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String str = inputServer.getText().toString();
                // An empty account keeps the dialog open with a prompt; a non-empty one closes it
                // and submits.
                if (str.isEmpty()){
                    MyToast.showToast(WithdrawActivity.this,"请输入提现账号");
                }else {
                    DialogUIUtils.dismiss(dialog);
                    showBlackLoading();
                    // Sends the amount captured at validation, the ID of the method at
                    // selectedIndex and the entered account.
                    APIManager.getInstance().loan_UserWithd(WithdrawActivity.this, txMoney, withdrawMethodArray.get(selectedIndex).getID(), inputServer.getText().toString(), new APIManager.APIManagerInterface.baseBlock() {
                        @Override
                        public void Success(Context context, JSONObject response, int result) {
                            hideProgressDialog();
                            showMiddleToast("提现申请提交成功，请耐心等待审核");
                            // Listeners are told to refresh before this screen closes; on failure
                            // the screen stays open with the entered values.
                            EventBus.getDefault().post(new UserEvent.refreshEvent());
                            finish();
                        }
                        @Override
                        public void Failure(Context context, JSONObject response, int result) {
                            hideProgressDialog();
                        }
                    });
                }
            }
        });

        Button btn_cancel = (Button) rootView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUIUtils.dismiss(dialog);
            }
        });
    }
    @Click
    void mToolbarLeftIB() {
        finish();
    }
}
