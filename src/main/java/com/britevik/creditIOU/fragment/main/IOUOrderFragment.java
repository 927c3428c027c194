/*
 * Shows a paged list of loan orders of one orderType and fills the hosting activity's balance
 * texts from the same response. The first visit starts a refresh, a pull-to-refresh reloads page
 * 1, and load-more asks for the next page. A tap opens repayment, borrower or lending details
 * depending on orderType and status; the detail screens return with code 1000, which starts
 * another refresh. Scrolling forward hides the activity's amount panel, and the next refresh shows
 * it again.
 */
package com.britevik.creditIOU.fragment.main;

import android.content.Context;
import android.support.v4.view.ViewConfigurationCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.britevik.creditIOU.R;
import com.britevik.creditIOU.activity.loan.BorrowerInfoActivity_;
import com.britevik.creditIOU.activity.loan.IOUCentreActivity;
import com.britevik.creditIOU.activity.loan.LendActivity_;
import com.britevik.creditIOU.activity.loan.RepaymentActivity_;
import com.britevik.creditIOU.adapter.IOUOrderAdapter;
import com.britevik.creditIOU.api.APIManager;
import com.britevik.creditIOU.cEnum.LoanDetailStatus;
import com.britevik.creditIOU.fragment.common.BaseLazyFragment;
import com.britevik.creditIOU.model.IOUOrderModel;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted by IOUCentreActivity: init casts the activity, and both the scroll listener and
 * the loader write to its header views.
 */
@EFragment(R.layout.fragment_iouorder)
public class IOUOrderFragment extends BaseLazyFragment {

    @ViewById
    ListView listView;
    @ViewById
    View blankLayout;
    IOUOrderAdapter iouOrderAdapter;
    List<IOUOrderModel> iouOrderModelList = new ArrayList<>();  //借贷信息数组

    @ViewById
    TwinklingRefreshLayout refresh;
    /**
     * Selects which orders are requested and how a tap is handled: 0 opens borrowing screens and
     * any other value opens lending details. It is sent with the first refresh, so set it before
     * the tab is first shown.
     */
    private int orderType;          //订单类型

    private IOUCentreActivity activity;


    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    @AfterViews
    void init() {

        activity = (IOUCentreActivity) getActivity();

        iouOrderAdapter = new IOUOrderAdapter(getContext(), iouOrderModelList, R.layout.item_iou_order);
        listView.setAdapter(iouOrderAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                IOUOrderModel iouOrderModel = iouOrderModelList.get(i);
                if (orderType == 0) {   //借款详情
                    // A passed loan opens repayment, and another status below Completed opens
                    // borrower details; any other status does nothing on tap.
                    if (iouOrderModel.getLoanStatus() == LoanDetailStatus.Status_Passed.getVal()) {   //还款
                        // Started from the context rather than for a result, so returning from
                        // repayment does not refresh the list; the ID string must parse as an int,
                        // or the tap throws NumberFormatException.
                        RepaymentActivity_.intent(getContext()).loanid(Integer.parseInt(iouOrderModel.getID())).yearRate(iouOrderModel.getLoanRate()).start();
                    } else if (iouOrderModel.getLoanStatus() < LoanDetailStatus.Status_Completed.getVal()) {    //查看详情
                        // Both detail screens are started from this fragment with code 1000, so
                        // their result reaches backRefresh.
                        BorrowerInfoActivity_.intent(IOUOrderFragment.this).MemberID(iouOrderModel.getMemberID()).ID(iouOrderModel.getID()).startForResult(1000);
                    }
                } else {                //查看出借详情
                    LendActivity_.intent(IOUOrderFragment.this).ID(iouOrderModel.getID()).isProductIn(false).startForResult(1000);
                }
            }
        });


        /**
         * 获取最小滑动距离
         */
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(getContext()));
        // Only a forward move of the first visible position hides the amount panel and gives the
        // toolbar the solid nav colour; nothing in this listener shows the panel again.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                View firstChildView = absListView.getChildAt(0);
                if (null != firstChildView) {
                    int currentTop = absListView.getChildAt(0).getTop();
                    // Example: the first visible item goes from 2 to 3, so the panel is hidden and
                    // item 3's top becomes the baseline; while item 3 stays first, its top must
                    // move more than touchSlop pixels before the baseline changes.
                    if (firstVisibleItem != mLastFirstPostion) {
                        if (firstVisibleItem > mLastFirstPostion) {
                            if (activity.rela_jeInfo.getVisibility() == View.VISIBLE) {
                                activity.rela_jeInfo.setVisibility(View.GONE);
                                activity.mToolbar.setBackgroundColor(getResources().getColor(R.color.common_nav_bg));
                            }
                            Log.i("滑动", "--->down");
                        } else {
                            Log.i("滑动", "--->up");
                        }
                        mLastFirstTop = currentTop;
                    } else {
                        if (Math.abs(currentTop - mLastFirstTop) > touchSlop) {
                            if (currentTop > mLastFirstTop) {
                                Log.i("滑动", "equals--->up");
                            } else if (currentTop < mLastFirstTop) {
                                Log.i("滑动", "equals--->down");

                            }
                            mLastFirstTop = currentTop;
                        }
                    }
                    // Stored on every callback that has a child view, so the next callback
                    // compares against this position.
                    mLastFirstPostion = firstVisibleItem;
                }
            }
        });
    }

    /**
     * Both detail screens started with code 1000 arrive here on return; startRefresh runs the
     * refresh listener, which reloads page 1.
     */
    @OnActivityResult(1000)
    void backRefresh() {
        refresh.startRefresh();
    }

    /**
     * Scroll baseline; both start at 0, so early callbacks on position 0 only compare top offsets.
     */
    private int mLastFirstPostion;
    private int mLastFirstTop;

    /**
     * Scaled paging slop in pixels: the smallest change of the first item's top that counts as
     * movement.
     */
    private int touchSlop;

    /**
     * 获取个人借贷信息
     */
    void getFriendLoanData() {
        // pageIndex and pageSize are inherited fields; onRefresh sets pageIndex to 1 and
        // onLoadMore increments it before calling here.
        APIManager.getInstance().loan_FriendLoan(getContext(), pageIndex, pageSize, orderType, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                try {
                    // The balances and the order list arrive inside the dynamic field, a JSON
                    // string that is parsed again here; the three balance values are shown as
                    // received.
                    JSONObject dynamicObject = new JSONObject(response.getString("dynamic"));
                    activity.tv_jc.setText(dynamicObject.getString("CBalance"));
                    activity.tv_zhye.setText(dynamicObject.getString("Balance"));
                    activity.tv_jr.setText(dynamicObject.getString("JBalance"));

                    // Parsed with fastjson into models, and each one gets orderType through
                    // setLoanType before it is added.
                    List<IOUOrderModel> list = com.alibaba.fastjson.JSONObject.parseArray(dynamicObject.getString("List"), IOUOrderModel.class);
                    // A refresh that returns nothing empties the list; an empty later page
                    // leaves the list unchanged and pageIndex incremented.
                    if (list.size() > 0 || pageIndex == 1) {
                        if (pageIndex == 1) {
                            iouOrderModelList.clear();
                        }
                        for (IOUOrderModel model : list) {
                            model.setLoanType(orderType);
                            iouOrderModelList.add(model);
                        }
                        iouOrderAdapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Both animations are ended whichever one started the request, even when
                    // parsing fails.
                    refresh.finishRefreshing();
                    refresh.finishLoadmore();
                }

            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {
                // A failed load-more gives its page back, so the next one asks for it again.
                if (pageIndex > 1)
                    pageIndex--;
                refresh.finishRefreshing();
                refresh.finishLoadmore();

            }
        });
    }


    @Override
    public void onFirstUserVisible() {
        initRefresh(refresh, true, new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);

                // A refresh restores the amount panel and the transparent toolbar that scrolling
                // may have hidden.
                if (activity.rela_jeInfo.getVisibility() == View.GONE) {
                    activity.rela_jeInfo.setVisibility(View.VISIBLE);
                    activity.mToolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
                }


                pageIndex = 1;
                getFriendLoanData();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                pageIndex++;
                getFriendLoanData();
            }
        });
        // Triggers onRefresh once, so page 1 loads the first time the tab is seen; later
        // visibility changes load nothing.
        refresh.startRefresh();
    }

    @Override
    public void onUserVisible() {

    }

    @Override
    public void onFirstUserInvisible() {

    }

    @Override
    public void onUserInvisible() {

    }
}
