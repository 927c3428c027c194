package com.britevik.creditIOU.activity.loan;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.britevik.common.ui.BaseActivity;
import com.britevik.creditIOU.R;
import com.britevik.creditIOU.adapter.MainAdapter;
import com.britevik.creditIOU.fragment.main.IOUOrderFragment;
import com.britevik.creditIOU.fragment.main.IOUOrderFragment_;
import com.britevik.creditIOU.utils.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 借条中心：borrow orders (借入) and lending products (借出) on two pages. The summary panel and the
 * toolbar are public because the pages fill the totals and hide the panel while scrolling.
 */
@EActivity(R.layout.activity_iou_centre)
public class IOUCentreActivity extends BaseActivity {

    @ViewById
    public View mToolbar;
    @ViewById
    TextView mToolbarTitleTV;

    //金额汇总
    @ViewById
    public View rela_jeInfo;
    //借出
    @ViewById
    public TextView tv_jc;
    //账户余额
    @ViewById
    public TextView tv_zhye;
    //借入
    @ViewById
    public TextView tv_jr;

    @ViewById
    TextView btn_jr, btn_jc;
    @ViewById
    NoScrollViewPager iou_VP;

    @AfterViews
    void initView() {
        mToolbarTitleTV.setText("借条中心");
        // Transparent over the panel's colour, which is what a page restores after a refresh.
        mToolbar.setBackgroundColor(getResources().getColor(R.color.transparent));

        IOUOrderFragment borrowFragment = IOUOrderFragment_.builder().build();
        // 0 is borrow orders and 1 lending products, matching the page indexes of changeType.
        borrowFragment.setOrderType(0);
        IOUOrderFragment lendFragment = IOUOrderFragment_.builder().build();
        lendFragment.setOrderType(1);

        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(borrowFragment);
        fragmentList.add(lendFragment);
        // Keeps both pages in memory, so switching tabs never rebuilds a page and loses its list.
        iou_VP.setOffscreenPageLimit(2);
        iou_VP.setAdapter(new MainAdapter(getSupportFragmentManager(), fragmentList));
        // Opens on the borrow page.
        changeType(0);
    }

    @Click
    void btn_jr() {
        changeType(0);
    }

    @Click
    void btn_jc() {
        changeType(1);
    }

    /**
     * Shows page t (0 借入, 1 借出) and marks its tab as the checked half of the switch.
     */
    void changeType(int t) {
        // false switches without the scroll animation.
        iou_VP.setCurrentItem(t, false);
        if (t == 0) {
            btn_jr.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_checked40dp));
            btn_jr.setTextColor(getResources().getColor(R.color.common_nav_bg));
            btn_jc.setBackgroundDrawable(getResources().getDrawable(R.drawable.right_normal40dp));
            btn_jc.setTextColor(getResources().getColor(R.color.white));
        } else {
            btn_jr.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_normal40dp));
            btn_jr.setTextColor(getResources().getColor(R.color.white));
            btn_jc.setBackgroundDrawable(getResources().getDrawable(R.drawable.right_checked40dp));
            btn_jc.setTextColor(getResources().getColor(R.color.common_nav_bg));
        }
    }

    @Click
    void mToolbarLeftIB() {
        finish();
    }
}
