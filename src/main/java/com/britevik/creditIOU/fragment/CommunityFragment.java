/*
 * Shows a paged list of FAQ entries with pull-to-refresh and load-more, and opens an entry's
 * contents and title in the web screen when it is tapped. Setup happens on first visibility. The
 * adapter wraps communtiyList, and both refresh callbacks set the inherited pageIndex and then
 * call getCommunityInfo. That method appends each page, or replaces the list when the page is 1.
 * startRefresh starts the first load.
 */
package com.britevik.creditIOU.fragment;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.britevik.common.model.PageInfo;
import com.britevik.creditIOU.R;
import com.britevik.creditIOU.WebActivity_;
import com.britevik.creditIOU.adapter.CommuntiyAdapter;
import com.britevik.creditIOU.api.APIManager;
import com.britevik.creditIOU.fragment.common.BaseLazyFragment;
import com.britevik.creditIOU.model.FAQModel;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EFragment(R.layout.fragment_community)
public class CommunityFragment extends BaseLazyFragment {

    @ViewById
    TwinklingRefreshLayout refresh;
    @ViewById
    View blankLayout;
    @ViewById
    ListView listView;
    CommuntiyAdapter communtiyAdapter;
    /**
     * Backing list shared with the adapter; it is changed in place and the adapter is then
     * notified.
     */
    private List<FAQModel> communtiyList = new ArrayList<>();

    @Override
    public void onFirstUserVisible() {
        communtiyAdapter = new CommuntiyAdapter(getContext(), communtiyList, R.layout.item_communtiy);
        listView.setAdapter(communtiyAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes communtiyList directly, because the adapter is built on the
                // same list.
                WebActivity_.intent(getContext()).contentData(communtiyList.get(position).getContents()).title(communtiyList.get(position).getTitle()).start();
            }
        });
        initRefresh(refresh, true, new RefreshListenerAdapter() {
        @Override
        public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            // The page number is advanced before the request is sent; a failed request rolls it
            // back.
            pageIndex += 1;

            getCommunityInfo();

        }

        @Override
        public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            // Resetting to page 1 makes the success handler clear the list before adding the new
            // items.
            pageIndex = 1;
            getCommunityInfo();
        }
    });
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

    @AfterViews
    void init() {

    }

    void getCommunityInfo() {
        // One callback serves both refresh and load-more, so each outcome ends both animations.
        APIManager.getInstance().getCommunityInfo(getContext(), pageIndex, pageSize, new APIManager.APIManagerInterface.common_list<FAQModel>() {
             @Override
             public void Success(Context context, final List<FAQModel> data, PageInfo pageInfo) {
                 if (pageIndex == 1) {
                     communtiyList.clear();
                 }
                 communtiyList.addAll(data);
                 communtiyAdapter.notifyDataSetChanged();
                 refresh.finishRefreshing();
                 refresh.finishLoadmore();

              }

                @Override
                public void Failure(Context context, JSONObject response) {
                    // Undoes the increment made in onLoadMore, so the next load-more asks for the
                    // same page again; page 1 is left as it is.
                    if (pageIndex > 1)
                        pageIndex -= 1;
                    refresh.finishRefreshing();
                    refresh.finishLoadmore();
                }
            }
        );

}

}
