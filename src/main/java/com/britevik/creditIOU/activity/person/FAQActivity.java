/*
 * Shows the FAQ list from the server with pull-to-refresh. Tapping an entry opens WebActivity_
 * with that entry's title and contents.
 */
package com.britevik.creditIOU.activity.person;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.britevik.common.model.PageInfo;
import com.britevik.common.ui.BaseActivity;
import com.britevik.creditIOU.R;
import com.britevik.creditIOU.WebActivity_;
import com.britevik.creditIOU.adapter.FaqAdapter;
import com.britevik.creditIOU.api.APIManager;
import com.britevik.creditIOU.model.FAQModel;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_faq)
public class FAQActivity extends BaseActivity {
    FaqAdapter adapter;
    @ViewById
    ListView listView;
    @ViewById
    TwinklingRefreshLayout refresh;
    private List<FAQModel> data = new ArrayList<>();
    @ViewById
    TextView mToolbarTitleTV;
    @ViewById
    ImageButton mToolbarLeftIB;

    @AfterViews
    void init (){

        // Pull-to-refresh and the first load both go through getData.
        initRefresh(refresh, false, new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                getData();
            }
        });
        mToolbarTitleTV.setText("常见问题");
        adapter = new FaqAdapter(FAQActivity.this,data,R.layout.item_faq);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // `data` is the same list the adapter displays, so position indexes the tapped
                // entry directly.
                WebActivity_.intent(FAQActivity.this).contentData(data.get(position).getContents()).title(data.get(position).getTitle()).start();
            }
        });
        getData();
    }
    void getData(){
        // The loading dialog also appears on pull-to-refresh, on top of the refresh header.
        showDialogLoading();
        APIManager.getInstance().tool_faq(this, new APIManager.APIManagerInterface.common_list<FAQModel>() {
            @Override
            public void Success(Context context, List<FAQModel> list, PageInfo page) {
                // The list is cleared before adding, so each successful load replaces the entries
                // instead of appending to them.
                data.clear();
                hideProgressDialog();
                data.addAll(list);
                refresh.finishRefreshing();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                // On failure the refresh header is finished and the old data stays on screen.
                hideProgressDialog();
                refresh.finishRefreshing();
            }
        });
    }
    @Click
    void mToolbarLeftIB(){
        finish();
    }
}
