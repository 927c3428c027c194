/*
 * Help-centre menu: the FAQ entry always opens the FAQ screen, while the feedback entry needs a
 * stored login token.
 */
package com.britevik.creditIOU.activity.person;

import android.widget.TextView;

import com.britevik.common.ui.BaseActivity;
import com.britevik.creditIOU.R;
import com.britevik.creditIOU.activity.Login.LoginActivity_;
import com.britevik.creditIOU.utils.PrefsUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_help_centre)
public class HelpCentreActivity extends BaseActivity {
    @ViewById
    TextView mToolbarTitleTV;

    @AfterViews
    void initHelpView(){
        mToolbarTitleTV.setText("帮助中心");
    }

    @Click
    void FAQ_Rela(){
        FAQActivity_.intent(this).start();
    }
    @Click
    void word_Rela(){
        // With no "token" in prefs the login screen opens instead of the feedback screen.
        if(PrefsUtil.getString(this,"token") == null){
            LoginActivity_.intent(this).start();
        }else {
            SuggestActivity_.intent(this).start();
        }
    }
    @Click
    void mToolbarLeftIB(){
        finish();
    }
}
