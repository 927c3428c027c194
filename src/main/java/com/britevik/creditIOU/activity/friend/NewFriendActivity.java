/*
 * Shows a paged list of people who have added the user, loaded through member_BaoPowd, and lets
 * each row's button send member_Friendfollow for that person. Paging mirrors the friend list: the
 * refresh and load-more listeners set the inherited pageIndex, then getMyFriendInfo replaces or
 * extends the shared friendModelList. A follow request shows a blocking loader, toasts the
 * server's message and marks the activity result as OK. The screen that opened this one can then
 * reload.
 */
package com.britevik.creditIOU.activity.friend;

import android.app.Activity;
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
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_new_friend)
public class NewFriendActivity extends BaseActivity {
    @ViewById
    View blankLayout;
    @ViewById
    ListView list_xhy;
    @ViewById
    TextView mToolbarTitleTV;
    @ViewById
    TwinklingRefreshLayout refresh;

    List<FriendModel> friendModelList = new ArrayList<>();
    FriendAdapter friendAdapter;


    @AfterViews
    void initView() {
        mToolbarTitleTV.setText("新的朋友");
        friendAdapter = new FriendAdapter(this, friendModelList, R.layout.item_hy, new FriendAdapter.BtnClicklistener() {
            @Override
            public void Click(FriendModel friendModel) {
                // A tap on a row's button passes that row's model straight to
                // sendAddFriendRequest.
                sendAddFriendRequest(friendModel);
            }
        });
        list_xhy.setAdapter(friendAdapter);
        initRefresh(refresh, true, new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // Moves to the next page before the request; Failure undoes the step on error.
                pageIndex++;
                getMyFriendInfo();
            }

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Page 1 makes Success clear the list, so a pull replaces rather than appends.
                pageIndex = 1;
                getMyFriendInfo();
            }
        });
        refresh.startRefresh();
    }

    void getMyFriendInfo() {
        // Sends pageIndex and pageSize with the request. Page 1 replaces the list and later pages
        // append, e.g. pageIndex 3 adds a third batch below the first two.
        APIManager.getInstance().member_BaoPowd(this, pageIndex, pageSize, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject jsonObject, int result) {
                if (pageIndex == 1)
                    friendModelList.clear();

                List<FriendModel> tmpList = null;
                try {
                    // Unwraps the string-valued outer data into an object and parses its inner
                    // data array; a missing key leaves tmpList null.
                    tmpList = com.alibaba.fastjson.JSONObject.parseArray((new JSONObject(jsonObject.getString("data"))).getString("data"), FriendModel.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Nothing is added when the page is empty or parsing failed; the list is redrawn
                // either way, so an empty first page clears it.
                if (tmpList != null && tmpList.size() > 0) {
                    friendModelList.addAll(tmpList);
                }
                friendAdapter.notifyDataSetChanged();
                refresh.finishRefreshing();
                refresh.finishLoadmore();
                // The size of the whole list, not just this page, chooses between rows and the
                // empty-state message.
                BlankViewDisplay.setBlank(friendModelList.size(), this, true, blankLayout, onClickRetry,"还没有人添加您为好友~");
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

    void sendAddFriendRequest(FriendModel friendModel) {
        // The loader is shown before the call and hidden in both callbacks, so each outcome must
        // reach hideProgressDialog.
        showBlackLoading();
        // The request identifies the person by the row model's getMemberID.
        APIManager.getInstance().member_Friendfollow(this, friendModel.getMemberID(), new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject jsonObject, int result) {
                hideProgressDialog();
                try {
                    showMiddleToast(jsonObject.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Running in finally sets RESULT_OK even when the response has no message, so
                    // the caller still learns the request succeeded.
                    setResult(Activity.RESULT_OK);
                }
            }

            @Override
            public void Failure(Context context, JSONObject jsonObject, int result) {
                // A failed follow only removes the loader; no toast is shown and no result is set.
                hideProgressDialog();
            }
        });

    }


    @Click
    void mToolbarLeftIB() {
        finish();
    }
}
