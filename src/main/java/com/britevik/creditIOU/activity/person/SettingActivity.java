/*
 * Settings screen offering password change, image-cache clearing and logout. Whether a user is
 * logged in is judged only by a non-null "token" in PrefsUtil. Logout clears that token, posts a
 * login event on the default EventBus and closes the screen.
 */
package com.britevik.creditIOU.activity.person;

import android.content.DialogInterface;
import android.widget.ImageButton;
import android.widget.TextView;

import com.britevik.common.ui.BaseActivity;
import com.britevik.creditIOU.R;
import com.britevik.creditIOU.event.UserEvent;
import com.britevik.creditIOU.utils.MyToast;
import com.britevik.creditIOU.utils.PrefsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EActivity(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {

    @ViewById
    TextView tv_phone;

    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarTitleTV;
    @AfterViews
    void initView(){
        mToolbarLeftIB.setImageResource(R.mipmap.back);
        mToolbarTitleTV.setText("设置");
    }

    /**
     * Opens the password screen only when a token is stored; otherwise the tap does nothing.
     */
    @Click
    void pass_area() {
        if (PrefsUtil.getString(this, "token")!=null){
        ModifyPasswordActivity_.intent(this).start();

        }


    }

    @Click
    void cache_area() {
        // After confirmation, clears both the memory and disk caches of Universal Image Loader, so
        // images are fetched again on next display.
        showDialog("提示", "确定要清除缓存?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ImageLoader.getInstance().clearMemoryCache();
                ImageLoader.getInstance().clearDiskCache();
                MyToast.showToast(SettingActivity.this, "清除缓存成功");
            }
        });


    }

    @Click
    void logoutButton() {
        // Logout is offered only when a token is stored.
        if (PrefsUtil.getString(this, "token")!=null){
        showDialog("提示", "确认要退出么?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The token is cleared before the event is posted, so any later read of it during
                // handling finds null.
                PrefsUtil.setString(SettingActivity.this, "token",null);
                EventBus.getDefault().post(new UserEvent.loginEvent());
                finish();
            }
        });
        }
    }
    @Click
    void mToolbarLeftIB(){
        finish();
    }


}
