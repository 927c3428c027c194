/*
 * Keeps one list, socialModels, that the adapter reads directly. Each load empties and refills
 * that list in place and then notifies the adapter; putting a new list in the field would leave
 * the adapter showing the old one. The blank layout, with a retry click, reflects the row count
 * after every load, successful or not.
 */
package com.britevik.creditIOU.activity.certification;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.britevik.common.BlankViewDisplay;
import com.britevik.common.model.PageInfo;
import com.britevik.common.ui.BaseActivity;
import com.britevik.creditIOU.R;
import com.britevik.creditIOU.adapter.SocialAdapter;
import com.britevik.creditIOU.api.APIManager;
import com.britevik.creditIOU.model.SocialModel;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * 社交信息：the member's contacts. New ones are added on SocialEditActivity, after which the list
 * and the certification states are reloaded.
 */
@EActivity(R.layout.activity_social)
public class SocialActivity extends BaseActivity {

    static final int ADD_SOCIAL = 100;

    @ViewById
    TextView mToolbarTitleTV;
    @ViewById
    TextView mToolbarRightIB;

    @ViewById
    ListView social_LV;
    @ViewById
    View blankLayout;

    SocialAdapter socialAdapter;
    /**
     * The same object the adapter was given in initView.
     */
    List<SocialModel> socialModels = new ArrayList<>();

    /**
     * Retry from the blank layout just runs the load again.
     */
    View.OnClickListener onClickRetry = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getSocialData();
        }
    };

    @AfterViews
    void initView() {
        mToolbarTitleTV.setText("社交信息");
        mToolbarRightIB.setText("添加");
        // The adapter must exist before getSocialData, whose callbacks notify it.
        socialAdapter = new SocialAdapter(this, socialModels, R.layout.item_social);
        social_LV.setAdapter(socialAdapter);
        getSocialData();
    }

    void getSocialData() {
        // Blocks the screen until one of the callbacks hides the dialog.
        showBlackLoading();
        APIManager.getInstance().cert_socialInfo(this, new APIManager.APIManagerInterface.common_list() {
            @Override
            public void Success(Context context, List list, PageInfo pageInfo) {
                hideProgressDialog();
                // Cleared before adding so a reload does not duplicate rows. A null list leaves it
                // empty, and the blank layout shows.
                socialModels.clear();
                if (list != null) {
                    socialModels.addAll((List<SocialModel>) list);
                }
                socialAdapter.notifyDataSetChanged();
                // SocialActivity.this is the generated SocialActivity_, which picks this screen's
                // empty text.
                BlankViewDisplay.setBlank(socialModels.size(), SocialActivity.this, true, blankLayout, onClickRetry);
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                hideProgressDialog();
                // Failure passes false where Success passes true, and the rows from the last
                // successful load still count toward the size.
                BlankViewDisplay.setBlank(socialModels.size(), SocialActivity.this, false, blankLayout, onClickRetry);
            }
        });
    }

    //添加联系人
    @Click
    void mToolbarRightIB() {
        // startForResult so the edit screen's answer reaches addSocialBack.
        SocialEditActivity_.intent(this).startForResult(ADD_SOCIAL);
    }

    /**
     * SocialEditActivity answers RESULT_OK only after the contact was saved, which also marks the
     * Social certification as submitted.
     */
    @OnActivityResult(ADD_SOCIAL)
    void addSocialBack(int resultCode) {
        if (resultCode == RESULT_OK) {
            getSocialData();
            reloadCert(this);
        }
    }

    @Click
    void mToolbarLeftIB() {
        finish();
    }
}
