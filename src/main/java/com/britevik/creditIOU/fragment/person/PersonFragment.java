/*
 * Shows the signed-in user's profile header and five amount figures, and sends taps on its rows to
 * other screens. Being signed in is judged each time only by whether PrefsUtil holds a "token"
 * string; without it, every account row opens LoginActivity_ instead. Pull-to-refresh calls
 * getUserDataWithAPI, whose success posts a UserEvent.updateUserInfoEvent that this same fragment
 * receives and draws through setUserInfoToView. Login, register and refresh events restart that
 * refresh, and the EventBus registration made in onCreate is dropped in onDestroy.
 */
package com.britevik.creditIOU.fragment.person;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevik.common.Global;
import com.britevik.common.ImageLoadTool;
import com.britevik.common.widget.CircleImageView;
import com.britevik.creditIOU.R;
import com.britevik.creditIOU.WebActivity;
import com.britevik.creditIOU.WebActivity_;
import com.britevik.creditIOU.activity.Login.LoginActivity_;
import com.britevik.creditIOU.activity.main.MainActivity;
import com.britevik.creditIOU.activity.person.BalanceActivity_;
import com.britevik.creditIOU.activity.person.BorrowListActivity_;
import com.britevik.creditIOU.activity.person.HelpCentreActivity_;
import com.britevik.creditIOU.activity.person.InviteFriendsActivity_;
import com.britevik.creditIOU.activity.person.ServiceActivity_;
import com.britevik.creditIOU.activity.person.SettingActivity_;
import com.britevik.creditIOU.activity.person.UserInfoActivity_;
import com.britevik.creditIOU.api.APIManager;
import com.britevik.creditIOU.cEnum.LoanDetailStatus;
import com.britevik.creditIOU.event.UserEvent;
import com.britevik.creditIOU.fragment.common.BaseLazyFragment;
import com.britevik.creditIOU.model.UserModel;
import com.britevik.creditIOU.utils.PrefsUtil;
import com.britevik.creditIOU.utils.VersionUtils;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

@EFragment(R.layout.fragment_person)
public class PersonFragment extends BaseLazyFragment {

    @ViewById
    TwinklingRefreshLayout refresh;
    @ViewById
    TextView name_TV, phone_TV, banben_text;
    @ViewById
    CircleImageView img_head;
    @ViewById
    TextView tv_ye, tv_jcje, tv_jrje, tv_dhje, tv_dsje;
    @ViewById
    ImageView iv_shiming;

    /**
     * Data last drawn on screen; while it is null the placeholder state is shown even if a token
     * exists.
     */
    private UserModel userModel;

    /**
     * Runs once the views are bound; from then on any startRefresh call, from this fragment or
     * from an event, ends in getUserDataWithAPI.
     */
    @AfterViews
    void init() {
        initRefresh(refresh, false, new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                getUserDataWithAPI();
            }
        });
    }

    /**
     * 登录界面
     */
    @Click
    void login_Rela() {
        // A missing token counts as signed out; the same check gates every account row below.
        if (PrefsUtil.getString(getContext(), "token") == null) {
            // The login result itself is picked up through the loginEvent subscription, not an
            // activity result handler here.
            LoginActivity_.intent(getContext()).startForResult(LOGIN_RESULT);
        } else {
            UserInfoActivity_.intent(getContext()).start();
        }
    }

    /**
     * Request code passed to every login launch in this fragment.
     */
    private final static int LOGIN_RESULT = 100;

    @Override
    public void onFirstUserVisible() {
        // Signed out draws the placeholder straight away; signed in with nothing cached on
        // MainActivity starts the refresh, which fetches from the server.
        if (PrefsUtil.getString(getContext(), "token") == null) {
            setUserInfoToView();
        } else {
            MainActivity activity = (MainActivity) getActivity();
            // If the activity already holds a user, the screen is drawn from it without a network
            // call.
            if (activity.userModel != null) {
                userModel = activity.userModel;
                setUserInfoToView();
            } else {
                // Triggers the listener set in init, so the fetch runs with the refresh indicator
                // showing.
                refresh.startRefresh();
            }
        }
        // Reading the version name can throw; catching it here keeps the rest of the screen
        // working and leaves the label with its layout text.
        try {
            banben_text.setText("当前版本号：" + VersionUtils.getVersionName(getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Later visibility changes do nothing; fresh data reaches the screen through the event
     * subscribers instead.
     */
    @Override
    public void onUserVisible() {

    }

    @Override
    public void onFirstUserInvisible() {

    }

    @Override
    public void onUserInvisible() {

    }

    /**
     * 设置界面内容
     */
    void setUserInfoToView() {
        // Both a token and a model are needed to show real data; if either is missing every amount
        // reads 0.00 and the name row is hidden.
        if (PrefsUtil.getString(getContext(), "token") == null || userModel == null) {
            phone_TV.setText("请点击登录");
            name_TV.setVisibility(View.GONE);
            iv_shiming.setVisibility(View.GONE);
            tv_ye.setText("0.00");
            tv_jcje.setText("0.00");
            tv_jrje.setText("0.00");
            tv_dhje.setText("0.00");
            tv_dsje.setText("0.00");
            // An empty URI makes Universal Image Loader fall back to the empty-URI image of the
            // shared options, replacing any earlier avatar.
            ImageLoader.getInstance().displayImage("", img_head, ImageLoadTool.options);
            return;
        }
        ImageLoader.getInstance().displayImage(userModel.getHeadImg(), img_head, ImageLoadTool.options);
        phone_TV.setText(userModel.getMobile());
        // The name and the iv_shiming icon appear together, only when the true name is non-empty;
        // the else branch hides them again after a change of user.
        if (!TextUtils.isEmpty(userModel.getTrueName())) {
            name_TV.setText(userModel.getTrueName());
            name_TV.setVisibility(View.VISIBLE);
            iv_shiming.setVisibility(View.VISIBLE);
        } else {
            name_TV.setVisibility(View.GONE);
            iv_shiming.setVisibility(View.GONE);
        }
        tv_ye.setText(Global.clearNull(userModel.getBalance()));
        tv_jcje.setText(Global.clearNull(userModel.getCBalance()));
        tv_jrje.setText(Global.clearNull(userModel.getJBalance()));
        tv_dhje.setText(Global.clearNull(userModel.getDHMoney()));
        tv_dsje.setText(Global.clearNull(userModel.getDSMoney()));
    }

    /**
     * 获取用户个人信息
     */
    void getUserDataWithAPI() {
        // Signed out: reset the screen and close the refresh at once, with no request.
        if (PrefsUtil.getString(getContext(), "token") == null) {
            setUserInfoToView();
            refresh.finishRefreshing();
            return;
        }
        // Asynchronous; both callbacks end the refresh so the indicator does not stay open.
        new APIManager().member_MemberInfo(getContext(), new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {
                refresh.finishRefreshing();
                userModel = ((UserModel) model);
                // The screen is not drawn here: the posted event comes back to
                // onMessage(updateUserInfoEvent) below, and reaches any other subscriber too.
                EventBus.getDefault().post(new UserEvent.updateUserInfoEvent(userModel));
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                // On failure userModel and the screen keep their previous values.
                refresh.finishRefreshing();
            }
        });
    }

    @Click
    void line_dhje() {
        // The four amount rows differ only in arguments: dhje and jrje pass loantype 1, dsje and
        // jcje pass 0; dhje and dsje filter by the Status_Passed value, while jcje and jrje pass
        // status -1.
        if (PrefsUtil.getString(getContext(), "token") == null) {
            LoginActivity_.intent(getContext()).startForResult(LOGIN_RESULT);
        } else {
            BorrowListActivity_.intent(getContext()).loantype(1).status(LoanDetailStatus.Status_Passed.getVal()).start();
        }
    }

    @Click
    void line_dsje() {
        if (PrefsUtil.getString(getContext(), "token") == null) {
            LoginActivity_.intent(getContext()).startForResult(LOGIN_RESULT);
        } else {
            BorrowListActivity_.intent(getContext()).loantype(0).status(LoanDetailStatus.Status_Passed.getVal()).start();
        }
    }

    @Click
    void line_ye() {
        if (PrefsUtil.getString(getContext(), "token") == null) {
            LoginActivity_.intent(getContext()).startForResult(LOGIN_RESULT);
        } else {
            BalanceActivity_.intent(getContext()).start();
        }
    }

    @Click
    void line_jcje() {
        if (PrefsUtil.getString(getContext(), "token") == null) {
            LoginActivity_.intent(getContext()).startForResult(LOGIN_RESULT);
        } else {
            BorrowListActivity_.intent(getContext()).loantype(0).status(-1).start();
        }
    }

    @Click
    void line_jrje() {
        if (PrefsUtil.getString(getContext(), "token") == null) {
            LoginActivity_.intent(getContext()).startForResult(LOGIN_RESULT);
        } else {
            BorrowListActivity_.intent(getContext()).loantype(1).status(-1).start();
        }
    }

    @Click
    void rela_share() {
        if (PrefsUtil.getString(getContext(), "token") == null) {
            LoginActivity_.intent(getContext()).startForResult(LOGIN_RESULT);
        } else {
            InviteFriendsActivity_.intent(getContext()).start();
        }
    }

    /**
     * 借款服务协议
     */
    @Click
    void law_Rela() {
        // The policy, help, settings and service rows open without any token check.
        WebActivity_.intent(getContext()).pagePolicyCode(WebActivity.PagePolicyCode.Liability).start();
    }

    /**
     * 帮助中心
     */
    @Click
    void help_Rela() {
        HelpCentreActivity_.intent(getContext()).start();
    }

    /**
     * 设置界面
     */
    @Click
    void set_Rela() {
        SettingActivity_.intent(getContext()).start();
    }


    /**
     * 客服电话
     */
    @Click
    void kf_Rela() {
        ServiceActivity_.intent(getContext()).start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(UserEvent.loginEvent event) {
        // Login, register and refresh events all just restart the refresh, so after each of them
        // the screen is redrawn from a new fetch, or reset if no token is stored.
        refresh.startRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(UserEvent.registerEvent event) {
        refresh.startRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(UserEvent.refreshEvent event) {
        refresh.startRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(UserEvent.updateUserInfoEvent event) {
        // Replaces the current model with the event's and redraws; a null model in the event
        // brings back the placeholder.
        userModel = event.userModel;
        setUserInfoToView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime rather than only while the view exists, and
        // paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // Balances the register call in onCreate before the base teardown runs.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
