/*
 * Collects the member's basic profile for certification: education, home region and address,
 * length of residence, occupation, employer name, region, address and phone, and marital status.
 * Once views are bound, initView seeds the marital options locally and starts four asynchronous
 * requests: the saved profile, the region tree, and the education and occupation term lists. Each
 * picker handler writes the chosen ID and name into the shared userModel and shows the choice in a
 * TextView. submitBtn then copies the free-text fields into the same model and posts it. The
 * education and occupation pickers open only once their lists have arrived; tapping them earlier
 * starts the fetch again instead.
 */
package com.britevik.creditIOU.activity.certification;

import android.content.Context;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.picker.OptionPicker;

import com.britevik.common.Global;
import com.britevik.common.LoginEditText;
import com.britevik.common.model.PageInfo;
import com.britevik.common.ui.BaseActivity;
import com.britevik.creditIOU.R;
import com.britevik.creditIOU.api.APIManager;
import com.britevik.creditIOU.model.BankCertModel;
import com.britevik.creditIOU.model.ProvinceModel;
import com.britevik.creditIOU.model.RelationModel;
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

/**
 * 基本信息认证
 */
@EActivity(R.layout.activity_baseinfo)
public class BaseInfoActivity extends BaseActivity {
    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarTitleTV;
    @ViewById
    TextView mToolbarRightIB;

    /**
     * Read-only labels that show picker results: education, home region, work region, occupation
     * and marital status.
     */
    @ViewById
    TextView tv_xl, tv_zzss, tv_dwss, tv_zy, tv_marry;
    /**
     * Free-text inputs holding home address, residence duration, employer name, employer address
     * and employer phone; their contents are read only in submitBtn.
     */
    @ViewById
    LoginEditText edt_jtzz, edt_jzsc, edt_dwmc, edt_dwdz, edt_dwmobile;

    /**
     * The one model that the pickers, loadData and submitBtn all share. initView sets it to an
     * empty instance, and loadData replaces it whole when the saved profile arrives.
     */
    UserModel userModel;
    BankCertModel bankCertModel = new BankCertModel();
    /**
     * Region tree used by both address pickers and filled by getArea; it stays empty until that
     * response arrives.
     */
    List<ProvinceModel> provinceModels = new ArrayList<>();
    @AfterViews
    void initView(){
        mToolbarLeftIB.setImageResource(R.mipmap.back);
        mToolbarTitleTV.setText("基本信息认证");

        userModel = new UserModel();
        // Builds two options, ID 1 for the first label and ID 2 for the second, which matches
        // setDataToView, where a marriage value of 1 selects the first label.
        for (int i = 0;i<2;i++){
            RelationModel model = new RelationModel();
            model.setID(i+1);
            model.setName(i==0? "已婚" : "未婚");
            marryList.add(model);
        }

        // The four requests run at the same time and none waits for another, so their callbacks
        // may arrive in any order.
        loadData();
        getArea();
        getXueLiData();
        getZhiYeData();
    }

    /**
     * Region, education, occupation and marriage are already in userModel from the pickers, so
     * only the text fields are gathered here before posting.
     */
    @Click
    void submitBtn(){
        userModel.setJTAddress(edt_jtzz.getText().toString());
        userModel.setCompanyName(edt_dwmc.getText().toString());
        userModel.setGZAddress(edt_dwdz.getText().toString());

        userModel.setJjtime(edt_jzsc.getText().toString());
        userModel.setCompanyMobile(edt_dwmobile.getText().toString());
        // The loading dialog stays up until one of the two callbacks hides it.
        showBlackLoading("提交中...");
        APIManager.getInstance().cert_MemberInfoCert(this, userModel, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject JSON, int result) {
                try {
                    hideProgressDialog();
                    // If the response has no message key, getString throws JSONException, which
                    // skips reloadCert and finish, so the screen stays open and shows the
                    // exception text.
                    MyToast.showToast(context,JSON.getString("message"));
                    reloadCert(context);
                    finish();
                } catch (JSONException e) {
                    MyToast.showToast(context,e.getMessage());
                }
            }
            // On failure only the dialog is hidden; the inputs keep their contents, so the user
            // can submit again.
            @Override
            public void Failure(Context context, JSONObject JSON, int result) {
                hideProgressDialog();
            }
        });
    }

    @Click
    void mToolbarLeftIB(){
        finish();
    }
    /**
     * On success the fetched object replaces userModel and its values are written into the views;
     * on failure the empty model set in initView remains.
     */
    public void loadData() {
        showBlackLoading();
        new APIManager().member_MemberInfo(this, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object Model) {
                hideProgressDialog();
                userModel = (UserModel)Model;
                setDataToView();
            }

            @Override
            public void Failure(Context context, JSONObject JSON) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Option lists behind the three pickers; a position returned by a picker is used directly as
     * an index into the matching list.
     */
    List<RelationModel> xueList = new ArrayList<>();
    List<RelationModel> zhiYeList = new ArrayList<>();
    List<RelationModel> marryList = new ArrayList<>();
    void getXueLiData(){
        // Education options use term type 5. Cleared before refilling, so a retry triggered from
        // xueli_area while the first fetch runs adds no duplicates.
        APIManager.getInstance().tool_TermInfo(this, 0, 5, new APIManager.APIManagerInterface.common_list() {
            @Override
            public void Success(Context context, List datas, PageInfo pageInfo) {
                xueList.clear();
                if (datas!=null)
                    xueList.addAll(datas);
            }

            @Override
            public void Failure(Context context, JSONObject JSON) {

            }
        });
    }
    /**
     * Occupation options use term type 1 and follow the same clear-then-add pattern as education.
     */
    void getZhiYeData(){
        APIManager.getInstance().tool_TermInfo(this, 0, 1, new APIManager.APIManagerInterface.common_list() {
            @Override
            public void Success(Context context, List datas, PageInfo pageInfo) {
                zhiYeList.clear();
                if (datas!=null)
                    zhiYeList.addAll(datas);
            }

            @Override
            public void Failure(Context context, JSONObject JSON) {

            }
        });
    }


    void getArea() {
        APIManager.getInstance().getArea(this, new APIManager.APIManagerInterface.common_list() {
            @Override
            public void Success(Context context, List datas, PageInfo pageInfo) {
                provinceModels.clear();
                // clear runs before this check, so a null or empty response leaves the region list
                // empty.
                if (datas!=null&&datas.size()>0)
                    provinceModels.addAll(datas);
            }
            @Override
            public void Failure(Context context, JSONObject JSON) {

            }
        });
    }

    /**
     * Home-region picker showing all three levels: province, city and county.
     */
    @Click
    void zzss_area(){
        AddressPickTask task = new AddressPickTask(this, provinceModels);
        task.setHideProvince(false);
        task.setHideCounty(false);
        task.setCallback(new AddressPickTask.Callback() {
            @Override
            public void onAddressInitFailed() {

            }

            @Override
            public void onAddressPicked(Province province, City city, County county) {
                // A null county means the pick did not reach the third level; nothing is stored
                // and the user is prompted to choose all three.
                if (county == null) {
                    MyToast.showToast(BaseInfoActivity.this, "请选择省市区");
                }else{
                    // Each level's area ID is converted with Integer.valueOf before it is stored,
                    // and its name is stored with it.
                    userModel.setJTProvinceID(Integer.valueOf(province.getAreaId()));
                    userModel.setJTProvinceName(province.getAreaName());

                    userModel.setJTCityID(Integer.valueOf(city.getAreaId()));
                    userModel.setJTCityName(city.getAreaName());

                    userModel.setJTDisID(Integer.valueOf(county.getAreaId()));
                    userModel.setJTDisName(county.getAreaName());

                    // The label joins the three names with no separator between them.
                    tv_zzss.setText(province.getAreaName()+city.getAreaName()+county.getAreaName());
                }
            }
        });
        task.execute();
    }

    /**
     * Works like zzss_area but fills the work-region (GZ) fields and tv_dwss.
     */
    @Click
    void dwss_area(){
        AddressPickTask task = new AddressPickTask(this, provinceModels);
        task.setHideProvince(false);
        task.setHideCounty(false);
        task.setCallback(new AddressPickTask.Callback() {
            @Override
            public void onAddressInitFailed() {

            }

            @Override
            public void onAddressPicked(Province province, City city, County county) {
                if (county == null) {
                    MyToast.showToast(BaseInfoActivity.this, "请选择省市区");
                }else{
                    userModel.setGZProvinceID(Integer.valueOf(province.getAreaId()));
                    userModel.setGZProvinceName(province.getAreaName());

                    userModel.setGZCityID(Integer.valueOf(city.getAreaId()));
                    userModel.setGZCityName(city.getAreaName());

                    userModel.setGZDisID(Integer.valueOf(county.getAreaId()));
                    userModel.setGZDisName(county.getAreaName());

                    tv_dwss.setText(province.getAreaName()+city.getAreaName()+county.getAreaName());
                }
            }
        });
        task.execute();
    }

    @Click
    void xueli_area(){
        // While the list is empty the picker does not open; the tap shows a notice and fetches
        // again, so the user taps once more after the data arrives.
        if(xueList==null||xueList.size()==0){
            showButtomToast("正在获取学历信息");
            getXueLiData();
        }else{
            // The picker takes plain strings, so names are copied in list order; the position it
            // returns therefore indexes the same entry in xueList.
            String[] strList = new String[xueList.size()];
            for (int i = 0;i<xueList.size();i++){
                strList[i] = xueList.get(i).getName();
            }
            OPPicker.showPicker(this, strList, new OptionPicker.OnOptionPickListener() {
                @Override
                public void onOptionPicked(int position, String option) {
                    tv_xl.setText(option);
                    // The check skips the lookup when the picker reports a negative position or
                    // the list is empty.
                    if (position>=0 && xueList.size()>0) {
                        userModel.setEducationID(xueList.get(position).getID());
                        userModel.setEducationName(xueList.get(position).getName());
                    }
                }
            });
        }
    }

    @Click
    void marry_area(){
        // Unlike education and occupation, these options are built locally, so if the list is
        // empty it is refilled here and the picker always opens.
        if(marryList==null||marryList.size()==0){
            for (int i = 0;i<2;i++){
                RelationModel model = new RelationModel();
                model.setID(i+1);
                model.setName(i==0? "已婚" : "未婚");
                marryList.add(model);
            }
        }
            String[] strList = new String[marryList.size()];
            for (int i = 0;i<marryList.size();i++){
                strList[i] = marryList.get(i).getName();
            }
            OPPicker.showPicker(this, strList, new OptionPicker.OnOptionPickListener() {
                @Override
                public void onOptionPicked(int position, String option) {
                    tv_marry.setText(option);
                    if (position>=0 && marryList.size()>0) {
                        // Stores the option's ID (1 or 2), not its name.
                        userModel.setMarriage(marryList.get(position).getID());
                    }
                }
            });

    }
    @Click
    void zy_area(){
        // Same flow as xueli_area: an empty list triggers a fetch and a notice, and a filled list
        // opens the picker.
        if(zhiYeList==null||zhiYeList.size()==0){
            showButtomToast("正在获取职业信息");
            getZhiYeData();
        }else{
            String[] strList = new String[zhiYeList.size()];
            for (int i = 0;i<zhiYeList.size();i++){
                strList[i] = zhiYeList.get(i).getName();
            }
            OPPicker.showPicker(this, strList, new OptionPicker.OnOptionPickListener() {
                @Override
                public void onOptionPicked(int position, String option) {
                    tv_zy.setText(option);
                    if (position>=0 && zhiYeList.size()>0) {
                        userModel.setOccupationID(zhiYeList.get(position).getID());
                        userModel.setOccupationName(zhiYeList.get(position).getName());
                    }
                }
            });
        }
    }
    @ViewById
    RelativeLayout zzss_area;

    /**
     * Writes userModel into the views. A region label is set only when its province name is
     * non-null, and Global.clearNull is applied to each part before the parts are joined.
     */
    void setDataToView(){
        if(userModel!=null){
            if(userModel.getEducationName()!=null){
                tv_xl.setText(Global.clearNull(userModel.getEducationName()));
            }

            if(userModel.getJTProvinceName()!=null){
                tv_zzss.setText(Global.clearNull(userModel.getJTProvinceName())+
                        Global.clearNull(userModel.getJTCityName())+
                        Global.clearNull(userModel.getJTDisName())
                );
            }
            edt_jtzz.setText(Global.clearNull(userModel.getJTAddress()));
            edt_jzsc.setText(Global.clearNull(userModel.getJjtime()));

            if(userModel.getOccupationName()!=null){
                tv_zy.setText(Global.clearNull(userModel.getOccupationName()));
            }
            if(userModel.getGZProvinceName()!=null){
                tv_dwss.setText(Global.clearNull(userModel.getGZProvinceName())+
                        Global.clearNull(userModel.getGZCityName())+
                        Global.clearNull(userModel.getGZDisName())
                );
            }
            edt_dwmc.setText(Global.clearNull(userModel.getCompanyName()));
            edt_dwdz.setText(Global.clearNull(userModel.getGZAddress()));
            // Any value other than 1 shows the second label.
            tv_marry.setText(userModel.getMarriage() == 1 ? "已婚" : "未婚");
            edt_dwmobile.setText(Global.clearNull(userModel.getCompanyMobile()));
        }
    }
}
