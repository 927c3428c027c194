/*
 * Collects a bank card certification: the bank, the province/city/district, the branch name and
 * the card number, plus the name, ID number and mobile taken from the member profile. When the
 * views are ready, three independent requests start (profile, bank list, area tree), and their
 * results fill either the shared bankCertModel or the lists the pickers read. The pickers and
 * submitBtn write into that same bankCertModel. A submit that passes validation posts it with
 * cert_bankCert, opens the returned URL in WebActivity and closes this screen.
 */
package com.britevik.creditIOU.activity.certification;

import android.content.Context;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.OptionPicker;

import com.britevik.common.LoginEditText;
import com.britevik.common.model.PageInfo;
import com.britevik.common.ui.BaseActivity;
import com.britevik.creditIOU.R;
import com.britevik.creditIOU.WebActivity;
import com.britevik.creditIOU.WebActivity_;
import com.britevik.creditIOU.api.APIManager;
import com.britevik.creditIOU.model.BankCertModel;
import com.britevik.creditIOU.model.BankModel;
import com.britevik.creditIOU.model.ProvinceModel;
import com.britevik.creditIOU.model.UserModel;
import com.britevik.creditIOU.utils.AddressPickTask;
import com.britevik.creditIOU.utils.MyToast;
import com.britevik.creditIOU.wheel.OPPicker;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_bankcard)
public class BankCardActivity extends BaseActivity {

    /**
     * Filled by getBankData; the order matters because picker indexes map directly onto positions
     * in this list.
     */
    List<BankModel> bankModelList = new ArrayList<>();
    /**
     * Replaced on each getArea success and handed to AddressPickTask as the source of the address
     * picker.
     */
    List<ProvinceModel> provinceModels = new ArrayList<>();

    @ViewById
    TextView tv_khh;
    @ViewById
    LoginEditText edt_name;
    @ViewById
    LoginEditText edt_IDCard;
    @ViewById
    LoginEditText edt_phone;

    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarTitleTV;
    @ViewById
    TextView mToolbarRightIB;
    @ViewById
    TextView tv_khss;
    @ViewById
    LoginEditText edt_khhmc;
    @ViewById
    LoginEditText edt_card;

    UserModel userModel;

    /**
     * Accumulates form state across callbacks; a BankID or DisID of 0 means that choice has not
     * been made yet.
     */
    BankCertModel bankCertModel = new BankCertModel();
    /**
     * The three loads are not ordered relative to each other, so until their data arrives the bank
     * picker does nothing and the profile fields stay blank.
     */
    @AfterViews
    void initView() {
        mToolbarLeftIB.setImageResource(R.mipmap.back);
        mToolbarTitleTV.setText("银行卡认证");
        loadData();
        getBankData();
        getArea();
    }

    @Click
    void submitBtn() {
        // Validation runs in screen order: bank, area, branch name, card number. Each failure
        // toasts and returns before anything is sent.
        if (bankCertModel.getBankID() == 0){
            MyToast.showToast(BankCardActivity.this, "请选择开户行");
            return;
        }
        if (bankCertModel.getDisID() == 0){
            MyToast.showToast(BankCardActivity.this, "请选择开户省市");
            return;
        }
        if (edt_khhmc.getText().toString().isEmpty()){
            MyToast.showToast(BankCardActivity.this, "请输入开户行名称");
            return;
        }
        bankCertModel.setOpenBankName(edt_khhmc.getText().toString());
        // The address is always set to a single space, because this screen has no field for it.
        bankCertModel.setAddress(" ");

        if (edt_card.getText().toString().isEmpty()){
            MyToast.showToast(BankCardActivity.this, "请输入本人名下借记卡");
            return;
        }
        bankCertModel.setBankNo(edt_card.getText().toString());
        // Name is set only when loadData succeeds; while it is still null, a tap re-requests the
        // profile instead of submitting, and the user must tap again.
        if (bankCertModel.getName() == null){
            MyToast.showToast(this, "个人信息获取中...");
            loadData();
        }else {
            showBlackLoading("提交中...");
            APIManager.getInstance().cert_bankCert(this, bankCertModel, new APIManager.APIManagerInterface.baseBlock() {
                @Override
                public void Success(Context context, JSONObject response, int result) {
                    try {
                        hideProgressDialog();
                        // The response's "data" string is opened as the page URL with the Bank
                        // policy code, and this activity then finishes so it leaves the back
                        // stack.
                        WebActivity_.intent(context).url(response.getString("data")).pagePolicyCode(WebActivity.PagePolicyCode.Bank).start();
                        BankCardActivity.this.finish();
                    } catch (JSONException e) {
                        // If "data" is missing, the exception message is shown; the dialog was
                        // already hidden, and the activity stays open.
                        MyToast.showToast(context, e.getMessage());
                    }
                }

                @Override
                public void Failure(Context context, JSONObject response, int result) {
                    hideProgressDialog();
                }
            });
        }
    }

    @Click
    void mToolbarLeftIB() {
        finish();
    }

    void getArea(){
        APIManager.getInstance().getArea(this, new APIManager.APIManagerInterface.common_list() {
            @Override
            public void Success(Context context, List Models, PageInfo pageInfo) {
                // Clearing before adding makes a repeated load replace the list rather than grow
                // it; a null or empty result leaves the list empty.
                provinceModels.clear();
                if (Models != null && Models.size() > 0){
                    provinceModels.addAll(Models);
                }
            }

            @Override
            public void Failure(Context context, JSONObject response) {

            }
        });
    }


    /**
     * Called from initView and again from submitBtn while no name is known; it blocks the screen
     * with a loading dialog until the profile callback returns.
     */
    public void loadData() {
        showBlackLoading();
        new APIManager().member_MemberInfo(this, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object Model) {
                hideProgressDialog();
                // The callback's Object is cast to UserModel, and its name, ID number and mobile
                // are copied into bankCertModel before the same values are shown in the view.
                userModel = (UserModel) Model;
                bankCertModel.setName(userModel.getTrueName());
                bankCertModel.setCardno(userModel.getCardNo());
                bankCertModel.setMobile(userModel.getMobile());
                setDataToView();
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                hideProgressDialog();
            }
        });
    }

    void getBankData(){
        APIManager.getInstance().getBankInfo(this, new APIManager.APIManagerInterface.common_list() {
            @Override
            public void Success(Context context, List Models, PageInfo pageInfo) {
                // Appends without clearing; the only caller is initView.
                if (Models != null){
                    bankModelList.addAll(Models);
                }
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                // The server's "message" is shown only when a response body exists; otherwise the
                // failure is silent.
                if (response != null){
                    try {
                        MyToast.showToast(context, response.getString("message"));
                    } catch (JSONException e) {
                        MyToast.showToast(context, e.getMessage());
                    }
                }
            }
        });
    }

    @Click
    void khh_area(){
        // Returns silently until the bank list has loaded.
        if (bankModelList == null || bankModelList.size() ==0){
            return;
        }
        // Names are copied in list order, so picking index 2 selects bankModelList.get(2) and
        // stores its ID and name.
        String[] strList = new String[bankModelList.size()];
        for (int i = 0; i< bankModelList.size(); i++){
            strList[i] = bankModelList.get(i).getName();
        }
        OPPicker.showPicker(this, strList, new OptionPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(int index, String item) {
                BankModel bank = bankModelList.get(index);
                bankCertModel.setBankID(bank.getID());
                bankCertModel.setBankName(bank.getName());
                tv_khh.setText(bank.getName());
            }
        });
    }

    @Click
    void khss_area(){
        // The task receives provinceModels as they stand, which is an empty list if getArea has
        // not returned yet.
        final AddressPickTask task = new AddressPickTask(this, provinceModels);
        task.setHideProvince(false);
        task.setHideCounty(false);
        task.setCallback(new AddressPickTask.Callback() {
            @Override
            public void onAddressInitFailed() {
            }

            @Override
            public void onAddressPicked(Province province, City city, County county) {
                // Only a full selection down to the district is accepted, since DisID is what
                // submitBtn checks.
                if (county == null) {
                    MyToast.showToast(BankCardActivity.this, "请选择省市区");
                } else {
                    // Area IDs arrive as strings and are parsed with Integer.valueOf, which throws
                    // NumberFormatException on a non-numeric ID.
                    bankCertModel.setProvinceID(Integer.valueOf(province.getAreaId()));
                    bankCertModel.setProName(province.getAreaName());
                    bankCertModel.setCityID(Integer.valueOf(city.getAreaId()));
                    bankCertModel.setCityName(city.getAreaName());
                    bankCertModel.setDisID(Integer.valueOf(county.getAreaId()));
                    bankCertModel.setDisName(county.getAreaName());
                    // The names are joined with no separator, e.g. "A省" + "B市" + "C区" shows
                    // "A省B市C区".
                    tv_khss.setText(province.getAreaName() + city.getAreaName() + county.getAreaName());
                }
            }
        });
        task.execute();
    }

    /**
     * Does nothing while userModel is null, so the three profile fields stay as they were.
     */
    void setDataToView() {
        if (userModel != null) {
            edt_name.setText(userModel.getTrueName());
            edt_IDCard.setText(userModel.getCardNo());
            edt_phone.setText(userModel.getMobile());
        }
    }

}
