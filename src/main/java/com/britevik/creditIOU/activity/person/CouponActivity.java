/*
 * Lists the user's coupons, with pull-to-refresh and a blank view that can retry the load. When
 * started with a nonzero `money`, tapping a usable coupon whose threshold is met hands that coupon
 * back to the caller as the activity result and closes the screen. With `money` at 0 the list is
 * view-only.
 */
package com.britevik.creditIOU.activity.person;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.britevik.common.BlankViewDisplay;
import com.britevik.common.model.PageInfo;
import com.britevik.common.ui.BaseActivity;
import com.britevik.creditIOU.R;
import com.britevik.creditIOU.activity.loan.LoanActivity;
import com.britevik.creditIOU.adapter.CouponAdapter;
import com.britevik.creditIOU.api.APIManager;
import com.britevik.creditIOU.model.CouponModel;
import com.britevik.creditIOU.utils.MyToast;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_coupon)
public class CouponActivity extends BaseActivity {

    CouponAdapter couponAdapter;
    @ViewById
    ListView coupon_LV;
    private List<CouponModel> couponModels = new ArrayList<>();
    @ViewById
    View blankLayout;
    @ViewById
    TwinklingRefreshLayout refresh;
    /**
     * Passed to BlankViewDisplay so its retry action reloads the coupons.
     */
    View.OnClickListener onClickRetry = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getCouponData();
        }
    };
    @ViewById
    TextView mToolbarTitleTV;
    @ViewById
    ImageButton mToolbarLeftIB;

    /**
     * Loan amount from the caller; 0, the float default when the extra is absent, disables
     * selection.
     */
    @Extra
    float money;
    @AfterViews
    void initCoupon(){
        mToolbarTitleTV.setText("优惠券");
        couponAdapter = new CouponAdapter(this,couponModels,R.layout.item_coupon);
        coupon_LV.setAdapter(couponAdapter);
        initRefresh(refresh, false, new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                getCouponData();
            }
        });

        coupon_LV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("优惠券----",position+"heheh"+id);
                if(money != 0) {
                    CouponModel couponModel = couponModels.get(position);
                    // Coupons with isOver or state equal to 1 are skipped silently, with no toast.
                    if(couponModel.getIsOver() != 1 && couponModel.getState() != 1) {
                        // The threshold is inclusive: with money 500 and fullmoney 1000 the toast
                        // shows; with money 1000 the coupon is returned.
                        if (money < couponModel.getFullmoney()) {
                            MyToast.showToast(CouponActivity.this, "该借款金额不足以使用该优惠券!");
                        } else {
                            // The target class is set, but the intent only carries the result; the
                            // coupon travels as a Serializable under the key "CouponModel".
                            Intent intent = new Intent();
                            intent.setClass(CouponActivity.this, LoanActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("CouponModel", couponModel);
                            intent.putExtras(bundle);
                            CouponActivity.this.setResult(Activity.RESULT_OK, intent);
                            CouponActivity.this.finish();
                        }
                    }
                }
            }
        });
        // First load; later loads come from pull-to-refresh or the retry listener.
        getCouponData();
    }
    void getCouponData(){
        APIManager.getInstance().getCouponInfo(this, new APIManager.APIManagerInterface.common_list() {
            @Override
            public void Success(Context context, List list, PageInfo page) {
                Log.e("优惠券----",list.toString());
                refresh.finishRefreshing();
                // The list is replaced rather than appended, so repeated refreshes don't duplicate
                // coupons.
                couponModels.clear();
                 couponModels.addAll(list);
                couponAdapter.notifyDataSetChanged();
                // The blank view gets the current count and a flag, true on success and false on
                // failure, along with the retry listener.
                BlankViewDisplay.setBlank(couponModels.size(), CouponActivity.this, true, blankLayout, onClickRetry);
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                refresh.finishRefreshing();
                // On failure the previously loaded coupons stay in the list, and the count passed
                // reflects them.
                BlankViewDisplay.setBlank(couponModels.size(), CouponActivity.this, false, blankLayout, onClickRetry);
            }
        });
    }

    @Click
    void mToolbarLeftIB(){
        finish();
    }
}
