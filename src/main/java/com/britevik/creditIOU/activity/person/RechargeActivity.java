/*
 * Shows a grid of recharge amounts fetched from the server, keeps exactly one of them marked as
 * selected, and passes the selected item's name to the confirm screen. The `selectIndex` field
 * links the grid's click handler, the flag update in `changeSelectedMoeny`, and the confirm
 * button. A failed fetch closes the screen.
 */
package com.britevik.creditIOU.activity.person;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.britevik.common.model.PageInfo;
import com.britevik.common.ui.BaseActivity;
import com.britevik.creditIOU.R;
import com.britevik.creditIOU.adapter.RechargeAdapter;
import com.britevik.creditIOU.api.APIManager;
import com.britevik.creditIOU.customview.NoScrollGridView;
import com.britevik.creditIOU.model.RelationModel;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_recharge)
public class RechargeActivity extends BaseActivity {
    @ViewById
    TextView mToolbarTitleTV;
    @ViewById
    NoScrollGridView gridView;
    List<RelationModel> rechargeMoneyList = new ArrayList<>();
    RechargeAdapter rechargeAdapter;
    /**
     * Position of the selected option in `rechargeMoneyList`; it starts at 0 and is set back to 0
     * whenever a new list arrives.
     */
    private int selectIndex;

    @AfterViews
    void initView() {
        mToolbarTitleTV.setText("充值");
        rechargeAdapter = new RechargeAdapter(this, rechargeMoneyList, R.layout.item_recharge);
        gridView.setAdapter(rechargeAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping the option that is already selected does nothing, so the grid is only
                // redrawn when the choice changes.
                if (selectIndex != i) {
                    selectIndex = i;
                    changeSelectedMoeny();
                }
            }
        });
        getRechargeMoneyInfo();
    }

    /**
     * 获取充值选项
     */
    void getRechargeMoneyInfo() {
        showBlackLoading();
        // Success replaces the options; failure closes the screen because there is nothing to
        // choose from.
        APIManager.getInstance().tool_TermInfo(this, 0, 7, new APIManager.APIManagerInterface.common_list() {
            @Override
            public void Success(Context context, List list, PageInfo pageInfo) {
                hideProgressDialog();
                // A null list leaves the existing options and selection unchanged.
                if (list != null) {
                    rechargeMoneyList.clear();
                    rechargeMoneyList.addAll(list);
                    // The first option is selected by default after each load.
                    selectIndex = 0;
                    changeSelectedMoeny();
                }
            }

            @Override
            public void Failure(Context context, JSONObject jsonObject) {
                hideProgressDialog();
                finish();
            }
        });
    }

    /**
     * 从新设置金额选中
     */
    void changeSelectedMoeny() {
        // Sets one flag to true and clears all the others, so with 3 options and `selectIndex` = 1
        // the flags become false, true, false.
        for (int i = 0; i < rechargeMoneyList.size(); i++) {
            if (i == selectIndex) {
                rechargeMoneyList.get(i).setRechargeSelected(true);
            } else {
                rechargeMoneyList.get(i).setRechargeSelected(false);
            }
        }
        rechargeAdapter.notifyDataSetChanged();
    }

    @Click
    void mToolbarLeftIB() {
        finish();
    }

    @Click
    void btn_qdcz() {
        // With no options loaded, the button only shows a toast. This also keeps
        // `get(selectIndex)` from running on an empty list.
        if (rechargeMoneyList.size() == 0) {
            showButtomToast("请选择充值金额");
        } else {
            // The selected option's name is passed on as the `money` extra for the confirm screen.
            ConfirmRechargeActivity_.intent(this).money(rechargeMoneyList.get(selectIndex).getName()).start();
        }
    }
}
