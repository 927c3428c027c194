/*
 * Shows the user's balance and a paged list of balance records, loaded through a pull-to-refresh
 * layout. initView binds the adapter to balanceModelList and starts a refresh. The refresh and
 * load-more listeners set pageIndex, which is inherited from BaseActivity along with pageSize, and
 * then call getRechWithList. Its callback replaces or extends the shared list and stops both
 * indicators. A refreshEvent on the EventBus reloads from the first page, which is why the
 * activity registers in onCreate and unregisters in onDestroy.
 */
package com.britevik.creditIOU.activity.person;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.britevik.common.ui.BaseActivity;
import com.britevik.creditIOU.R;
import com.britevik.creditIOU.adapter.BalanceAdapter;
import com.britevik.creditIOU.api.APIManager;
import com.britevik.creditIOU.event.UserEvent;
import com.britevik.creditIOU.model.BalanceModel;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_balance)
public class BalanceActivity extends BaseActivity {

    @ViewById
    TextView mToolbarTitleTV;
    @ViewById
    TextView tv_ye;
    @ViewById
    ListView list_ye;
    @ViewById
    TwinklingRefreshLayout refresh;

    BalanceAdapter balanceAdapter;
    /**
     * Backing list shared with balanceAdapter. It is changed in place and never reassigned, so
     * notifyDataSetChanged alone is enough to update the list view.
     */
    List<BalanceModel> balanceModelList = new ArrayList<>();

    @AfterViews
    void initView() {
        mToolbarTitleTV.setText("余额");
        balanceAdapter = new BalanceAdapter(this, balanceModelList, R.layout.item_ye);
        list_ye.setAdapter(balanceAdapter);

        initRefresh(refresh, true, new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                pageIndex = 1;
                getRechWithList();
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // Load-more moves the page forward before the request; a failed request gives it
                // back.
                pageIndex++;
                getRechWithList();
            }
        });
        // Starts the first load through the onRefresh path, so page 1 is fetched as soon as the
        // views are bound.
        refresh.startRefresh();
    }

    void getRechWithList() {
        APIManager.getInstance().loan_RechWithList(this, pageIndex, pageSize, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject data, int Tag) {
                List<BalanceModel> list = null;
                try {
                    // The response's dynamic object carries both the page rows and the current
                    // Balance text. The rows string is parsed into BalanceModel objects with
                    // fastjson.
                    list = com.alibaba.fastjson.JSONObject.parseArray(data.getJSONObject("dynamic").getString("rows"), BalanceModel.class);
                    tv_ye.setText(data.getJSONObject("dynamic").getString("Balance"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                } finally {
                    if (pageIndex == 1)
                        balanceModelList.clear();
                    if (list != null)
                        balanceModelList.addAll(list);
                    balanceAdapter.notifyDataSetChanged();
                    refresh.finishLoadmore();
                    refresh.finishRefreshing();
                }
            }

            @Override
            public void Failure(Context context, JSONObject error, int Tag) {
                // A failed load-more gives its page back, so the next one asks for it again.
                if (pageIndex > 1)
                    pageIndex--;
                refresh.finishLoadmore();
                refresh.finishRefreshing();
            }
        });
    }

    @Click
    void mToolbarLeftIB() {
        finish();
    }

    @Click
    void tv_cz() {
        RechargeActivity_.intent(this).start();
    }

    @Click
    void tv_tx() {
        // Passes the balance exactly as tv_ye displays it, so the withdraw screen gets whatever
        // text that view holds at the moment of the tap.
        WithdrawActivity_.intent(this).money(tv_ye.getText().toString()).start();
    }

    /**
     * EventBus 回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(UserEvent.refreshEvent event) {
        // Reloads from page 1 whenever a refreshEvent is posted. MAIN thread mode keeps this view
        // call on the UI thread.
        refresh.startRefresh();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
