/*
 * Drives the certification tab: at start and on each pull-to-refresh it asks for the loan status
 * and reloads both grids, then fetches the AuthenModel so Global.changeStatus can mark every
 * listed item. A grid tap is refused while loanStatus matches an active loan state; otherwise the
 * item's code and submission flag go to Global.toCert. A successful submission fetches the status
 * again, and the result comes back through an EventBus reloadEvent. Login and register events
 * fetch the member, certification status and loan state again. loanStatus, authenModel and
 * userModel are set by these network callbacks and read by the click handlers.
 */
package com.britevik.creditIOU.fragment.certification;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevik.common.Global;
import com.britevik.common.model.PageInfo;
import com.britevik.creditIOU.R;
import com.britevik.creditIOU.adapter.CertificationAdapter;
import com.britevik.creditIOU.api.APIManager;
import com.britevik.creditIOU.cEnum.LoanStatus;
import com.britevik.creditIOU.customview.NoScrollGridView;
import com.britevik.creditIOU.event.CertificationEvent;
import com.britevik.creditIOU.event.UserEvent;
import com.britevik.creditIOU.fragment.common.BaseLazyFragment;
import com.britevik.creditIOU.model.AuthenModel;
import com.britevik.creditIOU.model.CertificationModel;
import com.britevik.creditIOU.model.UserModel;
import com.britevik.creditIOU.utils.MyToast;
import com.britevik.creditIOU.utils.PrefsUtil;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows two certification grids, required ("bb") and optional ("kx"), and blocks edits while a
 * loan is in progress. Item status comes from an AuthenModel fetched after the grid lists load, so
 * the lists must be filled before updateItemStatus runs.
 */
@EFragment(R.layout.fragment_certification)
public class CertificationFragment extends BaseLazyFragment {

    /**
     * Both adapters wrap the list objects below directly, so the lists are changed in place and
     * followed by notifyDataSetChanged rather than replaced.
     */
    CertificationAdapter bbAdapter;
    CertificationAdapter kxAdapter;

    List<CertificationModel> bbList = new ArrayList<>();
    List<CertificationModel> kxList = new ArrayList<>();

    @ViewById
    NoScrollGridView gv_bb, gv_kx;
    @ViewById
    TextView mToolbarTitleTV;
    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TwinklingRefreshLayout refresh;

    @ViewById
    ImageView img_top;

    /**
     * Filled by getUserModel; until that response arrives it is null, and that null is what a tap
     * passes to Global.toCert.
     */
    UserModel userModel;

    @AfterViews
    void init() {
        mToolbarLeftIB.setVisibility(View.GONE);

        // -1 stands for no known status until the response to applyStatus replaces it, and taps
        // are checked against this value until then.
        loanStatus = -1;
        // A pull repeats the startup sequence: loan status and grid contents are requested again,
        // and the spinner stops in checkStatus or in the grid request's Failure.
        initRefresh(refresh, false, new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                applyStatus();
                getCertInfo();
            }
        });
        getUserModel();

        bbAdapter = new CertificationAdapter(getContext(), bbList, R.layout.item_certification);
        gv_bb.setAdapter(bbAdapter);
        gv_bb.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Applying, Advanceing and Repayment are the three states that block changes; any
                // other value, including one left over from an earlier response, lets the tap
                // through.
                if (loanStatus == LoanStatus.Applying.getVal() || loanStatus == LoanStatus.Advanceing.getVal() || loanStatus == LoanStatus.Repayment.getVal()) {
                    MyToast.showToast(getContext(), "您有未处理完的订单，信息不能修改!");
                } else {
                    CertificationModel model = bbList.get(position);
                    // toCert gets the item's code and submission flag with the current authenModel
                    // and userModel; either outcome shows the server message, and only success
                    // triggers reload.
                    Global.toCert(getContext(), authenModel, model.getCode(), model.getIsTiJiao(), userModel, new APIManager.APIManagerInterface.baseBlock() {
                        @Override
                        public void Success(Context context, JSONObject response, int result) {
                            try {
                                showButtomToast(response.getString("message"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The grids are not cleared here; only the item marks are redrawn,
                            // through reload and the reloadEvent it posts.
                            reload();
                        }

                        @Override
                        public void Failure(Context context, JSONObject response, int result) {
                            try {
                                showButtomToast(response.getString("message"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });

        kxAdapter = new CertificationAdapter(getContext(), kxList, R.layout.item_certification);
        gv_kx.setAdapter(kxAdapter);
        gv_kx.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same guard and flow as the required grid, but the item is read from kxList.
                if (loanStatus == LoanStatus.Applying.getVal() || loanStatus == LoanStatus.Advanceing.getVal() || loanStatus == LoanStatus.Repayment.getVal()) {
                    MyToast.showToast(getContext(), "您有未处理完的订单，信息不能修改!");
                } else {
                    CertificationModel model = kxList.get(position);
                    Global.toCert(getContext(), authenModel, model.getCode(), model.getIsTiJiao(), userModel, new APIManager.APIManagerInterface.baseBlock() {
                        @Override
                        public void Success(Context context, JSONObject response, int result) {
                            try {
                                showButtomToast(response.getString("message"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            reload();
                        }

                        @Override
                        public void Failure(Context context, JSONObject response, int result) {
                            try {
                                showButtomToast(response.getString("message"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
        applyStatus();
        getCertInfo();
    }

    /**
     * Fetches the certification status and posts it on EventBus instead of storing it, so
     * onMessage(reloadEvent) sets authenModel and redraws; a failed request leaves the marks as
     * they were.
     */
    void reload() {
        new APIManager().cert_CertStatus(getContext(), new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {
                EventBus.getDefault().post(new CertificationEvent.reloadEvent((AuthenModel) model));
            }

            @Override
            public void Failure(Context context, JSONObject response) {
            }
        });
    }

    /**
     * Shows the blocking loading view and hides it on either outcome; the result is only stored
     * and nothing is redrawn.
     */
    public void getUserModel() {
        showBlackLoading();
        new APIManager()
                .member_MemberInfo(getContext(), new APIManager.APIManagerInterface.common_object() {
                    @Override
                    public void Success(Context context, Object model) {
                        hideProgressDialog();
                        userModel = (UserModel) model;
                    }

                    @Override
                    public void Failure(Context context, JSONObject response) {
                        hideProgressDialog();
                    }
                });
    }


    void getCertInfo() {
        // The cached header image is shown at once, then getImage requests the current one and
        // overwrites the cache.
        String img = PrefsUtil.getString(getContext(), "HOME_IMAGE2");
        if (img != null && !img.isEmpty()) {
            ImageLoader.getInstance().displayImage(img, img_top);
        }
        getImage();

        // Emptying and redrawing both grids first means they stay empty if the request fails, and
        // a repeated load cannot append onto earlier results.
        bbList.clear();
        kxList.clear();
        bbAdapter.notifyDataSetChanged();
        kxAdapter.notifyDataSetChanged();
        showBlackLoading();
        new APIManager().cert_CertSetInfo(getContext(), new APIManager.APIManagerInterface.CertSetInfoList() {
            @Override
            public void Success(Context context, List biBeiList, List keXuanList, PageInfo info) {
                hideProgressDialog();
                bbList.addAll(biBeiList);
                kxList.addAll(keXuanList);
                bbAdapter.notifyDataSetChanged();
                kxAdapter.notifyDataSetChanged();

                // Status is requested only after the lists are filled, because updateItemStatus
                // changes the items currently in the lists.
                checkStatus();
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                // Without grid data checkStatus is never called, so the refresh spinner has to be
                // stopped here.
                hideProgressDialog();
                refresh.finishRefreshing();
            }
        });
    }

    void getImage() {
        // Advertising slot 2 supplies the header image; its data field is itself a JSON string,
        // which is parsed a second time to read ImgUrl.
        APIManager.getInstance().tool_Advertising(getContext(), 2, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                // A missing or malformed field is swallowed, which leaves the cached image on
                // screen and the cache untouched.
                try {
                    String data = response.getString("data");
                    JSONObject dataJson = new JSONObject(data);
                    String ImgUrl = dataJson.getString("ImgUrl");
                    PrefsUtil.setString(context, "HOME_IMAGE2", ImgUrl);
                    ImageLoader.getInstance().displayImage(ImgUrl, img_top);
                } catch (JSONException e) {
                }
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {

            }
        });
    }

    /**
     * Does nothing until an AuthenModel has arrived; after that Global.changeStatus updates every
     * item of both lists in place and both grids redraw. Items added after this call keep their
     * old marks until it runs again.
     */
    void updateItemStatus() {
        if (authenModel != null) {

            for (CertificationModel mod : bbList) {
                Global.changeStatus(mod, authenModel);
            }
            for (CertificationModel mod : kxList) {
                Global.changeStatus(mod, authenModel);
            }

            bbAdapter.notifyDataSetChanged();
            kxAdapter.notifyDataSetChanged();
        }
    }

    int loanStatus;

    int loanid;

    void applyStatus() {
        new APIManager().loan_applyLoanStatus(getContext(), new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                try {
                    // Only result 1 updates the state; any other result, or a Failure, keeps the
                    // previous loanStatus and loanid.
                    if (response.getInt("result") == 1) {
                        String data = response.getString("data");
                        // Status and ApplyID arrive as strings; one that is empty or not a
                        // number stops the update there.
                        loanStatus = Integer.valueOf(new JSONObject(data).getString("Status"));
                        loanid = Integer.valueOf(new JSONObject(data).getString("ApplyID"));
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {

            }
        });
    }

    AuthenModel authenModel;

    /**
     * Runs after the grids are filled and on login and register events; both outcomes stop the
     * refresh spinner, even when an event started the call and no refresh was running.
     */
    void checkStatus() {
        new APIManager().cert_CertStatus(getContext(), new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {
                authenModel = (AuthenModel) model;
                updateItemStatus();
                refresh.finishRefreshing();
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                refresh.finishRefreshing();
            }
        });
    }

    boolean checkCer() {
        return true;
    }

    /**
     * With the default thread mode this runs on the thread that posted the event, which here is
     * the callback of reload's status request.
     */
    @Subscribe
    public void onMessage(CertificationEvent.reloadEvent event) {
        authenModel = event.authenModel;
        updateItemStatus();
    }

    /**
     * After a login or registration the account may differ, so the member, loan and certification
     * status are fetched again. A logout posts this event too, with the token cleared; asking
     * without one would only be refused and post it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(UserEvent.loginEvent event) {
        if (PrefsUtil.getString(getContext(), "token") == null) {
            return;
        }
        getUserModel();
        checkStatus();
        applyStatus();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(UserEvent.registerEvent event) {
        // Unlike the login handler, this one does not check the token before fetching again.
        getUserModel();
        checkStatus();
        applyStatus();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration spans onCreate to onDestroy, so every subscribed handler above stays active
        // for that whole span.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onFirstUserVisible() {
        // The title is set only the first time the tab becomes visible; the other visibility
        // callbacks do nothing here.
        mToolbarTitleTV.setText("认证");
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
}
