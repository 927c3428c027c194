/*
 * Builds the home screen: a pull-to-refresh that reloads a banner image and a home list, a grid of
 * home entries that open web pages, a scrolling message strip, and tap targets that route to other
 * screens. Binding the views starts a refresh, and its handler fires both network requests. Only
 * the home-list request ends the refresh animation. The parsed home list is split between the
 * grid's backing list and one separately shown entry. A tap on that entry's row either opens it
 * or, if it has not loaded yet, fetches the list again. Most tap targets first check for a stored
 * token and send a user without one to login.
 */
package com.britevik.creditIOU.fragment.main;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevik.creditIOU.R;
import com.britevik.creditIOU.WebActivity_;
import com.britevik.creditIOU.activity.Login.LoginActivity_;
import com.britevik.creditIOU.activity.certification.NecessaryActivity_;
import com.britevik.creditIOU.activity.friend.FriendActivity_;
import com.britevik.creditIOU.activity.loan.IOUCentreActivity_;
import com.britevik.creditIOU.activity.main.MainActivity;
import com.britevik.creditIOU.activity.person.MessageActivity_;
import com.britevik.creditIOU.adapter.HomeInfoAdapter;
import com.britevik.creditIOU.api.APIManager;
import com.britevik.creditIOU.event.UserEvent;
import com.britevik.creditIOU.fragment.common.BaseLazyFragment;
import com.britevik.creditIOU.model.HomeInfoModel;
import com.britevik.creditIOU.model.MessageModel;
import com.britevik.creditIOU.utils.PrefsUtil;
import com.alibaba.fastjson.JSON;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIListener;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sunfusheng.marqueeview.MarqueeView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.fragment_main)
public class MainFragment extends BaseLazyFragment {

    @ViewById
    TwinklingRefreshLayout refresh;
    /**
     * Backing list shared with the grid adapter; it is refilled in place and never replaced, so
     * the adapter keeps seeing the same list object.
     */
    List<HomeInfoModel> homeInfoModelList = new ArrayList<>();
    @ViewById
    LinearLayout line_hyzq;
    @ViewById
    LinearLayout line_jtys;
    @ViewById
    TextView tv_jtys;
    /**
     * Null until a home-list response with at least six entries arrives; line_jtys uses null to
     * choose between refetching and opening.
     */
    private HomeInfoModel jtysModel = null;
    HomeInfoAdapter homeInfoAdapter;
    @ViewById
    GridView grid_info;
    @ViewById
    LinearLayout line_jtzx;
    @ViewById
    MarqueeView marqueeview;
    /**
     * Reused text list for the marquee, cleared and refilled on each successful home-list
     * response.
     */
    private List<String> adStringlist = new ArrayList<>();
    @ViewById
    ImageView iv_banner;

    @AfterViews
    void initMainView() {
        // Each pull reloads both the banner and the home list; only getHomeInfo's callbacks stop
        // the spinner, so the banner request never holds it open.
        initRefresh(refresh, false, new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                getImage();
                getHomeInfo();
            }
        });
        homeInfoAdapter = new HomeInfoAdapter(getContext(), homeInfoModelList, R.layout.item_home_info);
        grid_info.setAdapter(homeInfoAdapter);
        grid_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes homeInfoModelList, which skips response index 5, so grid
                // positions 0 to 4 match response indices 0 to 4 and grid position 5 holds
                // response index 6.
                HomeInfoModel homeInfoModel = homeInfoModelList.get(i);
                WebActivity_.intent(getContext()).title(homeInfoModel.getName()).homeID(homeInfoModel.getID()).start();
            }
        });
        // Triggers the refresh listener above, so the first load starts as soon as the views are
        // bound.
        refresh.startRefresh();
    }

    void getHomeInfo() {
        APIManager.getInstance().tool_HomeInfo(getContext(), new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                // Also closes the loading view that line_jtys shows when its tap started this
                // request.
                hideProgressDialog();
                List<HomeInfoModel> homeinfoList = null;
                try {
                    // Both lists come from the response's "dynamic" object; if reading MessageLIst
                    // fails after this line succeeds, homeinfoList is already set and the grid is
                    // still updated in the finally block.
                    homeinfoList = JSON.parseArray(response.getJSONObject("dynamic").getString("HomeList"), HomeInfoModel.class);
                    List<MessageModel> messageModelList = JSON.parseArray(response.getJSONObject("dynamic").getString("MessageLIst"), MessageModel.class);
                    adStringlist.clear();
                    for (MessageModel messageModel : messageModelList) {
                        adStringlist.add(messageModel.getContent());
                    }
                    // Restarts the marquee with the fresh message texts; the click listener set
                    // next does nothing.
                    marqueeview.startWithList(adStringlist);
                    marqueeview.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position, TextView textView) {
                        }
                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // the sixth entry feeds the separate jtys link, the rest go to the grid
                    if (homeinfoList != null) {
                        // Example: eight entries give seven grid items (response indices 0 to 4, 6
                        // and 7) and take jtysModel from index 5; five or fewer entries leave
                        // jtysModel as it was.
                        homeInfoModelList.clear();
                        for (int i = 0; i < homeinfoList.size(); i++) {
                            if (i == 5) {
                                jtysModel = homeinfoList.get(i);
                                tv_jtys.setText(jtysModel.getName());
                            } else
                                homeInfoModelList.add(homeinfoList.get(i));
                        }
                    }
                    // Runs even when parsing threw JSONException, so a successful call stops the
                    // spinner; with homeinfoList null the grid keeps its previous items.
                    homeInfoAdapter.notifyDataSetChanged();
                    refresh.finishRefreshing();
                }
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {
                // Stops the spinner and any loading view but leaves the grid, marquee and
                // jtysModel unchanged.
                refresh.finishRefreshing();
                hideProgressDialog();

            }
        });
    }

    void getImage() {
        APIManager.getInstance().tool_Advertising(getContext(), 1, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                try {
                    // The "data" field is itself parsed as a JSON string holding ImgUrl; a parsing
                    // error leaves the current banner untouched.
                    JSONObject jsonObject = new JSONObject(response.getString("data"));
                    String ImgUrl = jsonObject.getString("ImgUrl");
                    ImageLoader.getInstance().displayImage(ImgUrl, iv_banner);
                } catch (JSONException e) {

                }
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {

            }
        });
    }


    @Click
    void iv_message() {
        // A null stored token counts as logged out and opens login instead of the target screen;
        // line_wyjk, line_jtzx, line_hyzq and line_cxy use the same check.
        if (PrefsUtil.getString(getContext(), "token") == null) {
            LoginActivity_.intent(getContext()).start();
        } else {
            MessageActivity_.intent(this).start();
        }
    }

    @Click
    void line_wyjk() {
        if (PrefsUtil.getString(getContext(), "token") == null) {
            LoginActivity_.intent(getContext()).start();
        } else {

            // Casts the host to MainActivity, so this fragment must live in that activity; if no
            // userModel is loaded yet, the tap does nothing.
            MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity.userModel != null) {
                // An IsTG value of 0 goes straight to borrowing; any other value shows a confirm
                // dialog whose positive button opens NecessaryActivity and dismisses the dialog,
                // while the negative button does nothing.
                if (mainActivity.userModel.getIsTG() == 0) {
                    mainActivity.jumpBorrow();
                } else {

                    DialogUIUtils.showAlertHorizontal(getActivity(), "提示", "请先前往查信用模块完成必备的信息认证,是否立即前往？", new DialogUIListener() {
                        @Override
                        public void onPositive() {
                            NecessaryActivity_.intent(getContext()).start();
                            DialogUIUtils.dismiss();
                        }

                        @Override
                        public void onNegative() {

                        }
                    }).show();
                }

            }
        }

    }

    @Click
    void line_jtzx() {
        if (PrefsUtil.getString(getContext(), "token") == null) {
            LoginActivity_.intent(getContext()).start();
        } else {
            IOUCentreActivity_.intent(getContext()).start();
        }

    }

    @Click
    void line_hyzq() {
        if (PrefsUtil.getString(getContext(), "token") == null) {
            LoginActivity_.intent(getContext()).start();
        } else {
            FriendActivity_.intent(getContext()).start();
        }
    }

    @Click
    void line_jtys() {

        // No login check here; with no sixth entry loaded, the tap shows a loading view and
        // refetches, and the user must tap again once jtysModel is set.
        if (jtysModel == null) {
            showBlackLoading();
            getHomeInfo();
        } else {
            WebActivity_.intent(this).title(jtysModel.getName()).homeID(jtysModel.getID()).start();
        }
    }

    @Click
    void line_cxy() {
        if (PrefsUtil.getString(getContext(), "token") == null) {
            LoginActivity_.intent(getContext()).start();
        } else {
            NecessaryActivity_.intent(getContext()).start();
        }

    }

    @Override
    public void onFirstUserVisible() {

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

    @Subscribe
    public void onMessage(UserEvent.loginEvent loginEvent) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy so the bus drops its reference to this fragment
        // when it is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


}
