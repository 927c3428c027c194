/*
 * Shows a paged list of invite-related records and lets the user share an invite link to WeChat,
 * WeChat Moments, QQ or QQ Zone. On startup it asks for the storage permissions if needed, loads
 * the share link and the first page of the list, and configures the share SDK. Pull-to-refresh and
 * load-more change the `page` counter and reload through the same list request. The share buttons
 * all go through `share`, which needs `shareUrl` to have been filled by `obtainShareUrl`; if it is
 * still empty, a tap only starts a new fetch.
 */
package com.britevik.creditIOU.activity.person;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.britevik.common.Global;
import com.britevik.common.model.PageInfo;
import com.britevik.common.ui.BaseActivity;
import com.britevik.creditIOU.R;
import com.britevik.creditIOU.adapter.InviteAdapter;
import com.britevik.creditIOU.api.APIManager;
import com.britevik.creditIOU.model.InviteModel;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

@EActivity(R.layout.activity_invite_friends)
public class InviteFriendsActivity extends BaseActivity {
    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarTitleTV;
    @ViewById
    ListView invite_LV;
    @ViewById
    TwinklingRefreshLayout refresh;
    @ViewById
    TextView tv_successTip;
    /**
     * Backing list handed to the adapter when it is built; requests clear and append to it in
     * place instead of replacing it, so `notifyDataSetChanged` shows the new rows.
     */
    private List<InviteModel> inviteModels = new ArrayList<>();
    InviteAdapter inviteAdapter;
    /**
     * Page size sent with every list request; set to 20 in `initInviteView`.
     */
    int row;
    /**
     * 1-based page number of the last page asked for; page 1 means the list is rebuilt from
     * scratch.
     */
    int page;
    /**
     * Stays empty until `obtainShareUrl` parses a response, and `share` treats empty as not loaded
     * yet.
     */
    String shareUrl = "";

    @AfterViews
    void initInviteView() {
        // Runtime permission checks only apply from Android 6.0 up; older versions get storage
        // access at install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both permissions are requested together if either one is missing.
            if (!hasPermission(this, WRITE_EXTERNAL_STORAGE)||!hasPermission(this, READ_EXTERNAL_STORAGE)) {
                //申请权限
                String mPermissionList[] = new String[]{WRITE_EXTERNAL_STORAGE,READ_EXTERNAL_STORAGE
                };
                ActivityCompat.requestPermissions(this, mPermissionList, 123);//自定义的code
            }
        }
        mToolbarLeftIB.setImageResource(R.mipmap.back);
        mToolbarTitleTV.setText("邀请好友");

        row = 20;
        page = 1;
        // Refresh resets to page 1 and load-more asks for the next page; both then reuse
        // `obtainTuiJianList`.
        initRefresh(refresh, true, new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                page = 1;
                obtainTuiJianList();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // The page is advanced before the request; a failed request gives it back.
                page++;
                obtainTuiJianList();
            }
        });
        inviteAdapter = new InviteAdapter(this, inviteModels, R.layout.item_invite);
        invite_LV.setAdapter(inviteAdapter);
        // The share-link and list requests are started back to back, and each one shows and hides
        // its own loading dialog.
        obtainShareUrl();
        obtainTuiJianList();
        // The share SDK config is set here, before any share button can be tapped.
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(this).setShareConfig(config);
    }

    /**
     * 获取推荐好友列表
     */
    void obtainTuiJianList() {
        showBlackLoading("正在获取推荐列表...");
        APIManager.getInstance().MyTuiJianList(this, row, page, new APIManager.APIManagerInterface.common_list() {
            @Override
            public void Success(Context context, List list, PageInfo pageInfo) {
                hideProgressDialog();
                refresh.finishRefreshing();
                refresh.finishLoadmore();
                // Page 1 replaces the old rows; any later page is added after the existing ones.
                if (page == 1) {
                    inviteModels.clear();
                }
                // For example, with `row` = 20, a load-more that asks for page 2 adds rows 21–40
                // under the first 20.
                inviteModels.addAll(list);
                inviteAdapter.notifyDataSetChanged();
            }

            @Override
            public void Failure(Context context, JSONObject jsonObject) {
                // A failed load-more gives its page back, so the next one asks for it again.
                if (page > 1)
                    page--;
                // Both finish calls are made whichever gesture started the request, so the header
                // or footer animation always stops.
                refresh.finishRefreshing();
                refresh.finishLoadmore();
                hideProgressDialog();
            }
        });
    }

    /**
     * 获取分享链接
     */
    void obtainShareUrl() {
        showBlackLoading("正在获取分享链接...");
        APIManager.getInstance().tool_MemberShareUrl(this, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject jsonObject, int i) {
                hideProgressDialog();
                try {
                    // The `data` field holds a JSON string that must be parsed a second time to
                    // reach `ShareUrl` and `Money`.
                    String dic = jsonObject.getString("data");
                    // The URL is stored before `Money` is read, so it is kept even if `Money`
                    // fails to parse.
                    shareUrl = new JSONObject(dic).getString("ShareUrl");
                    double money = new JSONObject(dic).getDouble("Money");
                    // A `Money` value of 0 hides the reward tip. Any other amount is formatted
                    // into the tip text.
                    if (money == 0) {
                        tv_successTip.setVisibility(View.GONE);
                    } else {
                        tv_successTip.setVisibility(View.VISIBLE);
                        tv_successTip.setText("邀请新用户注册成功，可获得" + Global.fmtMoney(money) + "元优惠券一张");
                    }

                } catch (JSONException ignored) {
                }

            }

            @Override
            public void Failure(Context context, JSONObject jsonObject, int i) {
                hideProgressDialog();
            }
        });
    }

    @Click
    void weixin() {
        share(SHARE_MEDIA.WEIXIN);
    }

    @Click
    void QQ() {
        share(SHARE_MEDIA.QQ);
    }

    @Click
    void QQKJ() {
        share(SHARE_MEDIA.QZONE);
    }

    @Click
    void pyq() {
        share(SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    void share(SHARE_MEDIA share_media) {
        // If the link has not loaded yet, this tap only starts another fetch. The user has to tap
        // again once it arrives.
        if (shareUrl == null || shareUrl.length() == 0) {
            obtainShareUrl();
            return;
        }
        UMImage image = new UMImage(this, R.mipmap.app_icon);//资源文件
        UMWeb web = new UMWeb(shareUrl);
        web.setTitle("信用借条");//标题
        web.setThumb(image);  //缩略图
        web.setDescription("信用借条，欢迎您的加入");//描述
        // The share result comes back through `umShareListener`, which shows a toast for success,
        // failure or cancel.
        new ShareAction(this).setPlatform(share_media)
                .withMedia(web)
                .setCallback(umShareListener)//回调监听器
                .share();
    }

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            Toast.makeText(InviteFriendsActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The failure toast asks the user to check the storage permission requested in
            // `initInviteView`.
            Toast.makeText(InviteFriendsActivity.this, platform + " 分享失败，请确认已打开存储权限", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(InviteFriendsActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Checks the permission with `checkCallingOrSelfPermission` and returns true only when it is
     * granted.
     */
    public static boolean hasPermission(Context context, String permission) {
        int perm = context.checkCallingOrSelfPermission(permission);
        return perm == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to the share SDK, so it can finish share flows that
        // opened other screens.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Click
    void mToolbarLeftIB(){
        finish();
    }
}
