/*
 * Searches members by keyword and lets each result row send a follow request. Tapping tv_ss checks
 * the keyword and starts a refresh, whose listener calls searchFriend. The request carries the
 * keyword but no page number, so each response replaces friendModelList as a whole. Follow
 * requests show a loader and toast the server's message but set no activity result.
 */
package com.britevik.creditIOU.activity.friend;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.britevik.common.BlankViewDisplay;
import com.britevik.common.ui.BaseActivity;
import com.britevik.creditIOU.R;
import com.britevik.creditIOU.adapter.FriendAdapter;
import com.britevik.creditIOU.api.APIManager;
import com.britevik.creditIOU.model.FriendModel;
import com.britevik.creditIOU.utils.DeviceUtil;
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

@EActivity(R.layout.activity_search_friend)
public class SearchFriendActivity extends BaseActivity {
    @ViewById
    View blankLayout;
    @ViewById
    EditText et_sshy;
    @ViewById
    ListView list_hy;
    @ViewById
    TwinklingRefreshLayout refresh;
    List<FriendModel> friendModelList = new ArrayList<>();
    FriendAdapter friendAdapter;

    @AfterViews
    void initView() {
        friendAdapter = new FriendAdapter(this, friendModelList, R.layout.item_hy, new FriendAdapter.BtnClicklistener() {
            @Override
            public void Click(FriendModel friendModel) {
                sendAddFriendRequest(friendModel);
            }
        });
        list_hy.setAdapter(friendAdapter);
        // Only onRefresh is overridden, so this screen has no load-more path. The pageIndex reset
        // is never sent by searchFriend.
        initRefresh(refresh, false, new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                pageIndex = 1;
                searchFriend();
            }
        });
    }

    @Click
    void tv_ss() {
        // Only an empty string is rejected; a keyword made of spaces passes and is sent as typed.
        if (!et_sshy.getText().toString().isEmpty()) {
            DeviceUtil.hideSoftInput(et_sshy, this);
            refresh.startRefresh();
        } else {
            showMiddleToast("关键词不能为空");
        }
    }

    void searchFriend() {
        // The keyword is read when the request is sent, so editing the field changes what a later
        // retry searches for.
        APIManager.getInstance().member_SearchFriend(this, et_sshy.getText().toString(), new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject jsonObject, int result) {
                List<FriendModel> tmpList = null;
                try {
                    tmpList = com.alibaba.fastjson.JSONObject.parseArray((new JSONObject(jsonObject.getString("data"))).getString("data"), FriendModel.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A parse failure keeps the previous results on screen. An empty array clears
                // them, e.g. a search matching nobody after one with three hits shows the blank
                // message.
                if (tmpList != null) {
                    friendModelList.clear();
                    friendModelList.addAll(tmpList);
                }
                friendAdapter.notifyDataSetChanged();

                // Only finishRefreshing is called, because this screen never starts a load-more.
                refresh.finishRefreshing();
                BlankViewDisplay.setBlank(friendModelList.size(), this, true, blankLayout, onClickRetry, "未查询到该用户的信息~");
            }

            @Override
            public void Failure(Context context, JSONObject jsonObject, int result) {
                refresh.finishRefreshing();
                // On failure the old results stay, and their count decides whether the blank view
                // with retry appears.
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
    void mToolbarLeftIB() {
        finish();
    }

    void sendAddFriendRequest(FriendModel friendModel) {
        showBlackLoading();
        // This screen identifies the member by the search result's getID.
        APIManager.getInstance().member_Friendfollow(this, friendModel.getID(), new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject jsonObject, int result) {
                hideProgressDialog();
                try {
                    showMiddleToast(jsonObject.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void Failure(Context context, JSONObject jsonObject, int result) {
                hideProgressDialog();
            }
        });
    }


}
