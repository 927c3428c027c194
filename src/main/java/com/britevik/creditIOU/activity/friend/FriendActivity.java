/*
 * Shows a paged, pull-to-refresh friend list fetched through member_Friend, and opens the search
 * and new-friend screens. initView binds the adapter to friendModelList and starts a refresh. The
 * refresh and load-more listeners set the inherited pageIndex and call getMyFriendInfo. Its
 * callbacks fill that shared list, redraw it, stop both spinners and switch the blank view. Each
 * screen opened with request code 1000 triggers a fresh reload when it returns.
 */
package com.britevik.creditIOU.activity.friend;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.britevik.common.BlankViewDisplay;
import com.britevik.common.ui.BaseActivity;
import com.britevik.creditIOU.R;
import com.britevik.creditIOU.adapter.FriendAdapter;
import com.britevik.creditIOU.api.APIManager;
import com.britevik.creditIOU.model.FriendModel;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_friend)
public class FriendActivity extends BaseActivity {

    @ViewById
    View blankLayout;
    @ViewById
    TextView mToolbarTitleTV;
    @ViewById
    ListView list_hy;
    @ViewById
    TwinklingRefreshLayout refresh;

    /**
     * The adapter is built on this same list object, so it must be changed in place, never
     * reassigned, for notifyDataSetChanged to show new rows.
     */
    List<FriendModel> friendModelList = new ArrayList<>();
    FriendAdapter friendAdapter;

    @AfterViews
    void initView() {
        mToolbarTitleTV.setText("好友");
        friendAdapter = new FriendAdapter(this, friendModelList, R.layout.item_hy, new FriendAdapter.BtnClicklistener() {
            @Override
            public void Click(FriendModel friendModel) {

            }
        });
        list_hy.setAdapter(friendAdapter);
        initRefresh(refresh, true, new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // Load-more advances pageIndex before asking, so a list holding pages 1 and 2
                // requests page 3, and Failure steps it back to 2 on error.
                pageIndex++;
                getMyFriendInfo();
            }

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Pull-to-refresh restarts at page 1, which makes Success clear the list before
                // adding the first page.
                pageIndex = 1;
                getMyFriendInfo();
            }
        });
        // Triggers onRefresh from code, so the first load runs the same path as a user pull.
        refresh.startRefresh();
    }

    void getMyFriendInfo() {
        APIManager.getInstance().member_Friend(this, pageIndex, pageSize, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject jsonObject, int result) {
                if (pageIndex == 1)
                    friendModelList.clear();

                List<FriendModel> tmpList = null;
                try {
                    // The response's data field is itself a JSON string whose inner data holds the
                    // array; a missing key throws JSONException and leaves tmpList null.
                    tmpList = com.alibaba.fastjson.JSONObject.parseArray((new JSONObject(jsonObject.getString("data"))).getString("data"), FriendModel.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // An empty or unparsable page adds nothing; the list is redrawn either way, so an
                // empty first page clears it.
                if (tmpList != null && tmpList.size() > 0) {
                    friendModelList.addAll(tmpList);
                }
                friendAdapter.notifyDataSetChanged();
                refresh.finishRefreshing();
                refresh.finishLoadmore();
                // The list size decides between showing rows and the blank layout. true here,
                // versus false in Failure, tells setBlank which outcome produced the count, and
                // onClickRetry lets the blank view rerun a refresh.
                BlankViewDisplay.setBlank(friendModelList.size(), this, true, blankLayout, onClickRetry,"您还没有好友，快去添加好友吧~");
            }

            @Override
            public void Failure(Context context, JSONObject jsonObject, int result) {
                // A failed load-more gives its page back, so the next one asks for it again.
                if (pageIndex > 1)
                    pageIndex--;
                refresh.finishRefreshing();
                refresh.finishLoadmore();
                BlankViewDisplay.setBlank(friendModelList.size(), this, false, blankLayout, onClickRetry);
            }
        });
    }

    View.OnClickListener onClickRetry = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            refresh.startRefresh();
        }
    };

    @Click
    void tv_sc() {
        SearchFriendActivity_.intent(this).startForResult(1000);
    }

    @Click
    void line_xdpy() {
        NewFriendActivity_.intent(this).startForResult(1000);
    }

    @Click
    void line_tjhy() {
        SearchFriendActivity_.intent(this).startForResult(1000);
    }

    /**
     * AndroidAnnotations calls this for any result code on request 1000, so coming back from
     * search or new-friend, even by pressing back, reloads from page 1.
     */
    @OnActivityResult(1000)
    void backAction() {
        refresh.startRefresh();
    }

    @Click
    void mToolbarLeftIB() {
        finish();
    }

}
