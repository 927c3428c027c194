/*
 * Shows a paged list of the user's loans, filtered by the orderStatus given through setOrderStatus
 * before the views are bound. loadData requests the current pageIndex and pageSize from
 * BaseFragment, replacing the list on page 1 and appending on later pages. Pull-to-refresh resets
 * to page 1 and load-more moves to the next page. Row buttons open the detail, cancel or repay
 * depending on loan status, or open the contract page. A cancel or payment event received through
 * EventBus triggers a reload from page 1.
 */
package com.britevik.creditIOU.fragment.person;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.britevik.common.BlankViewDisplay;
import com.britevik.common.model.PageInfo;
import com.britevik.common.ui.BaseFragment;
import com.britevik.creditIOU.R;
import com.britevik.creditIOU.WebActivity;
import com.britevik.creditIOU.WebActivity_;
import com.britevik.creditIOU.activity.loan.RepaymentActivity_;
import com.britevik.creditIOU.activity.person.CashOrderDetailActivity_;
import com.britevik.creditIOU.adapter.CashOrderAdapter;
import com.britevik.creditIOU.api.APIManager;
import com.britevik.creditIOU.cEnum.LoanDetailStatus;
import com.britevik.creditIOU.event.LoanEvent;
import com.britevik.creditIOU.model.BorrowModel;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 借贷记录
 */
@EFragment(R.layout.fragment_cash_order)
public class CashOrderFragment extends BaseFragment {

    /**
     * Created in init only after the first loadData call has been made; it reads cashModels as its
     * backing list.
     */
    CashOrderAdapter myadapter;
    private List<BorrowModel> cashModels = new ArrayList<>();
    @ViewById
    ListView listView;
    @ViewById
    TwinklingRefreshLayout refresh;
    /**
     * Sent unchanged as the status filter of every request; it must be set before the views are
     * bound, because init loads at once.
     */
    private int orderStatus;
    @ViewById
    View blankLayout;
    /**
     * Retry action handed to the blank view; it reloads whatever page pageIndex currently points
     * to.
     */
    View.OnClickListener onClickRetry = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadData();
        }
    };

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    @AfterViews
    void init() {
        loadData();
        // The three listeners handle, in order, the detail click, the status-dependent action
        // button and the contract link.
        myadapter = new CashOrderAdapter(getContext(), cashModels, R.layout.item_cash_order, new CashOrderAdapter.BtnClicklistener() {
            @Override
            public void Click(BorrowModel borrowModel) {

                CashOrderDetailActivity_.intent(CashOrderFragment.this).borrowModel(borrowModel).start();
            }
        }, new CashOrderAdapter.BtnClicklistener() {
            @Override
            public void Click(BorrowModel borrowModel) {
                // Loans under audit can be cancelled after a confirm dialog, passed loans open
                // repayment, and other statuses ignore the tap.
                if (borrowModel.getLoanStatus() == LoanDetailStatus.Status_Audit.getVal()) {
                    showDialog("提示", "确定要取消订单么?", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelOrder(borrowModel.getID());
                        }
                    });
                } else if (borrowModel.getLoanStatus() == LoanDetailStatus.Status_Passed.getVal()) {
                    RepaymentActivity_.intent(getContext()).loanid(borrowModel.getID()).start();
                }
            }
        }, new CashOrderAdapter.BtnClicklistener() {
            @Override
            public void Click(BorrowModel model) {
                WebActivity_.intent(getContext()).loanID(model.getID()).pagePolicyCode(WebActivity.PagePolicyCode.HT).start();
            }
        });
        listView.setAdapter(myadapter);
        myadapter.notifyDataSetChanged();
        initRefresh(refresh, true, new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Resetting to page 1 makes the success handler clear the list before adding.
                pageIndex = 1;
                loadData();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // The page is advanced before the request; a failed request gives it back.
                pageIndex++;
                loadData();
            }
        });
    }

    void cancelOrder(int loanID) {
        APIManager.getInstance().loan_CancelLoan(getActivity(), loanID, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                // Only a result of 1 reloads the list here.
                if (result == 1) {
                    pageIndex = 1;
                    loadData();
                    myadapter.notifyDataSetChanged();
                }
                // Posted whatever the result, so every registered subscriber reloads from page 1,
                // including this fragment's own CashOrderEvent handler.
                EventBus.getDefault().post(new LoanEvent.CashOrderEvent());
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {

            }
        });
    }

    public void loadData() {

        // The loading dialog appears only for the first page; load-more relies on the refresh
        // layout's own footer.
        if (pageIndex == 1)
            showDialogLoading();
        Log.e("loadData", "" + orderStatus);
        APIManager.getInstance().user_myLoanInfo(getContext(), pageIndex, pageSize, orderStatus, 1, new APIManager.APIManagerInterface.common_list() {
            @Override
            public void Success(Context context, List list, PageInfo pageInfo) {
                hideProgressDialog();
                // Stops both the refresh and load-more indicators, since either one may have
                // started this request.
                refresh.finishRefreshing();
                refresh.finishLoadmore();
                // Example: page 1 with ten items shows ten; page 2 with four more then shows
                // fourteen; a null list adds nothing but still updates the blank view.
                if (pageIndex == 1)
                    cashModels.clear();
                if (list != null)
                    cashModels.addAll(list);
                myadapter.notifyDataSetChanged();
                // The blank view gets the item count and true for a successful request, while the
                // failure branch passes false.
                BlankViewDisplay.setBlank(cashModels.size(), CashOrderFragment.this, true, blankLayout, onClickRetry);

            }

            @Override
            public void Failure(Context context, JSONObject response) {
                hideProgressDialog();
                // A failed load-more gives its page back, so the next one asks for it again.
                if (pageIndex > 1)
                    pageIndex--;
                refresh.finishRefreshing();
                refresh.finishLoadmore();
                // Items already shown stay in place after a failure; only the blank view is told
                // that the request failed.
                BlankViewDisplay.setBlank(cashModels.size(), CashOrderFragment.this, false, blankLayout, onClickRetry);

            }
        });
    }

    @Subscribe
    public void onMessage(LoanEvent.paymennted paymennted) {
        // A payment made elsewhere changes loan statuses, so the list restarts from page 1.
        pageIndex = 1;
        loadData();

    }

    @Subscribe
    public void onMessage(LoanEvent.CashOrderEvent cashOrderEvent) {
        pageIndex = 1;
        loadData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the two @Subscribe handlers; the unregister in onDestroy stops the bus from
        // holding this fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
