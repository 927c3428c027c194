/*
 * Shows a paged list of system messages with pull-to-refresh and load-more, and shows a blank view
 * with a retry action when there is nothing to show. Tapping an unread message asks the server to
 * change its status and then updates that row locally. The toolbar's right button sends one status
 * request for all messages and then reloads from the first page. All loading goes through
 * `loadData`, which reads the `pageIndex` and `pageSize` values that the refresh callbacks adjust.
 */
package com.britevik.creditIOU.activity.person;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.britevik.common.BlankViewDisplay;
import com.britevik.common.model.PageInfo;
import com.britevik.common.ui.BaseActivity;
import com.britevik.creditIOU.R;
import com.britevik.creditIOU.adapter.MessageAdapter;
import com.britevik.creditIOU.api.APIManager;
import com.britevik.creditIOU.model.MessageModel;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_message)
public class MessageActivity extends BaseActivity {
    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarTitleTV;
    @ViewById
    TextView mToolbarRightIB;
    @ViewById
    TwinklingRefreshLayout refresh;
    @ViewById
    ListView listView;
    @ViewById
    View blankLayout;

    @AfterViews
    void initView() {
        mToolbarLeftIB.setImageResource(R.mipmap.back);
        mToolbarTitleTV.setText("系统消息");
        mToolbarRightIB.setVisibility(View.VISIBLE);
        mToolbarRightIB.setText("全部已读");
        // Refresh resets `pageIndex` to 1 so the list is rebuilt; load-more moves to the next page
        // and appends.
        initRefresh(refresh, true, new RefreshListenerAdapter() {

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                pageIndex++;
                loadData();
            }

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                pageIndex = 1;
                loadData();

            }
        });
        createView();
    }

    MessageAdapter myadapter;
    /**
     * List handed to `myadapter`; `loadData` clears and fills it in place, and the click listener
     * looks up rows in it by position.
     */
    List<MessageModel> mData = new ArrayList<>();

    void createView() {
        myadapter = new MessageAdapter(this, mData, R.layout.item_message);
        listView.setAdapter(myadapter);
        loadData();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final MessageModel model = mData.get(position);
                // Only messages with status 0 send a request. Tapping a message that already has
                // another status does nothing.
                if (model.getStatus() == 0) {  //未读
                    APIManager.getInstance().tool_UMessageStatus(MessageActivity.this, model.getID(), new APIManager.APIManagerInterface.baseBlock() {
                        @Override
                        public void Success(Context context, JSONObject jsonObject, int i) {
                            // The model is updated only after the server succeeds. If the request
                            // fails, the row keeps status 0 and another tap retries it.
                            model.setStatus(1);
                            myadapter.notifyDataSetChanged();
                        }

                        @Override
                        public void Failure(Context context, JSONObject jsonObject, int i) {

                        }
                    });
                }
            }
        });

    }

    /**
     * 加载数据
     */
    void loadData() {
        showBlackLoading();
        APIManager.getInstance().getMessage(this, pageIndex, pageSize, new APIManager.APIManagerInterface.common_list() {
            @Override
            public void Success(Context context, List list, PageInfo pageInfo) {
                hideProgressDialog();
                // Page 1 replaces the rows; later pages are appended after the ones already shown.
                if (pageIndex == 1) {
                    mData.clear();
                }
                mData.addAll(list);
                myadapter.notifyDataSetChanged();
                // The refresh view is null-checked because this callback can arrive after the
                // views are gone.
                if (refresh != null) {
                    refresh.finishRefreshing();
                    refresh.finishLoadmore();
                }
                // Receives the row count after merging, a success flag of true, and the retry
                // listener used by the blank view.
                BlankViewDisplay.setBlank(mData.size(), MessageActivity.this, true, blankLayout, onClickRetry);
            }

            @Override
            public void Failure(Context context, JSONObject jsonObject) {
                hideProgressDialog();
                // A failed load-more gives its page back, so the next one asks for it again.
                if (pageIndex > 1)
                    pageIndex--;
                if (refresh != null) {
                    refresh.finishRefreshing();
                    refresh.finishLoadmore();
                }
                // Same call as on success but with the flag false. The count is the rows still
                // held, which can be nonzero after a failed load-more.
                BlankViewDisplay.setBlank(mData.size(), MessageActivity.this, false, blankLayout, onClickRetry);
            }
        });
    }

    View.OnClickListener onClickRetry = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Retries with the current `pageIndex` unchanged, so a failed first load asks for page
            // 1 again.
            loadData();
        }
    };

    @Click
    void mToolbarRightIB() {
        // Uses the same status request as a single tap but passes 0 in place of a message ID.
        APIManager.getInstance().tool_UMessageStatus(this, 0, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject jsonObject, int i) {
                // After a successful request, the list reloads from page 1 so every row shows the
                // statuses the server now holds.
                pageIndex = 1;
                loadData();
            }

            @Override
            public void Failure(Context context, JSONObject jsonObject, int i) {

            }
        });
    }

    @Click
    void fl_kefu() {
        ServiceActivity_.intent(this).start();
    }

    @Click
    void mToolbarLeftIB() {
        finish();
    }

}
