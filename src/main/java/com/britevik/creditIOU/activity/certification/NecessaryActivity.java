/*
 * Shows two lists of certification items, fetches their status from the server and decides where
 * the next button leads. After the views are bound, initView wires both lists and fires the
 * member-info and cert-set requests; once the cert-set reply fills bbList and kxList, checkStatus
 * fetches an AuthenModel that updateItemStatus applies to every item in both lists. Tapping an
 * item hands its code and isTiJiao value to Global.toCert, and a successful result triggers
 * reload, which fetches status again and broadcasts it over EventBus. This activity is itself
 * subscribed to that broadcast, so authenModel and the item states stay in step. btn_next checks
 * bbList before asking the server whether to open a bank web page or the loan screen.
 */
package com.britevik.creditIOU.activity.certification;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.britevik.common.BlankViewDisplay;
import com.britevik.common.Global;
import com.britevik.common.model.PageInfo;
import com.britevik.common.ui.BaseActivity;
import com.britevik.creditIOU.R;
import com.britevik.creditIOU.WebActivity;
import com.britevik.creditIOU.WebActivity_;
import com.britevik.creditIOU.activity.loan.LoanActivity_;
import com.britevik.creditIOU.adapter.NecessaryAdapter;
import com.britevik.creditIOU.api.APIManager;
import com.britevik.creditIOU.customview.NoScrollListView;
import com.britevik.creditIOU.event.CertificationEvent;
import com.britevik.creditIOU.event.LoanEvent;
import com.britevik.creditIOU.model.AuthenModel;
import com.britevik.creditIOU.model.CertificationModel;
import com.britevik.creditIOU.model.UserModel;
import com.britevik.creditIOU.utils.MyToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 必备
 */
@EActivity(R.layout.activity_necessary)
public class NecessaryActivity extends BaseActivity {


    /**
     * The adapters are built on the same list instances that getCertInfo clears and refills, so
     * those lists must be changed in place and never reassigned, or the adapters would keep
     * showing the old objects.
     */
    NecessaryAdapter bbAdapter;
    NecessaryAdapter kxAdapter;
    /**
     * btn_next checks only this list, so items in kxList never block the next step.
     */
    List<CertificationModel> bbList = new ArrayList<>();
    List<CertificationModel> kxList = new ArrayList<>();
    @ViewById
    NoScrollListView rootScrollView;

    @ViewById
    NoScrollListView xuantianScrollView;
    @ViewById
    Button btn_next;

    @ViewById
    ImageButton mToolbarLeftIB;
    @ViewById
    TextView mToolbarTitleTV;
    /**
     * Passed to BlankViewDisplay together with onClickRetry whenever the cert-set request
     * finishes.
     */
    @ViewById
    View blankLayout;

    /**
     * Set by checkStatus and by the reloadEvent subscriber; it stays null until the first status
     * reply arrives, and btn_next refuses to proceed while it is null.
     */
    AuthenModel authenModel;
    /**
     * Filled by getUserModel's reply; an item tapped before that reply arrives passes null to
     * Global.toCert.
     */
    UserModel userModel;

    /**
     * Runs after the layout fields are injected, so the adapters can attach to the list views
     * here; the two data requests at the end run in parallel, each calling showBlackLoading and
     * hiding the dialog in its own callbacks.
     */
    @AfterViews
    void initView() {
        mToolbarTitleTV.setText("查信用");
        bbAdapter = new NecessaryAdapter(NecessaryActivity.this, bbList, R.layout.item_necessary);
        rootScrollView.setAdapter(bbAdapter);
        rootScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes bbList directly, which holds because bbAdapter was built on
                // that same list.
                final CertificationModel model = bbList.get(position);
                // On success the server message is shown and reload refreshes the status; on
                // failure only the message is shown, so item states stay as they were.
                Global.toCert(NecessaryActivity.this, authenModel, model.getCode(), model.getIsTiJiao(), userModel, new APIManager.APIManagerInterface.baseBlock() {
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
        });
        // Same wiring as the first list, but reading the tapped item from kxList.
        kxAdapter = new NecessaryAdapter(NecessaryActivity.this, kxList, R.layout.item_necessary);
        xuantianScrollView.setAdapter(kxAdapter);
        xuantianScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final CertificationModel model = kxList.get(position);
                Global.toCert(NecessaryActivity.this, authenModel, model.getCode(), model.getIsTiJiao(), userModel, new APIManager.APIManagerInterface.baseBlock() {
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
        });

        getUserModel();
        getCertInfo();
    }

    /**
     * Unlike checkStatus, reload does not store authenModel itself: it posts the result over
     * EventBus, and since this activity is registered, its onMessage(reloadEvent) stores it and
     * refreshes both lists. A failure changes nothing.
     */
    void reload() {
        new APIManager().cert_CertStatus(NecessaryActivity.this, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {
                btn_next.setEnabled(true);
                //立即通知认证界面，更新认证图标状态
                EventBus.getDefault().post(new CertificationEvent.reloadEvent((AuthenModel) model));

            }

            @Override
            public void Failure(Context context, JSONObject response) {
            }
        });
    }


    /**
     * Passed on unchanged to whichever screen btn_next opens: as optionalModels to the web page or
     * as amountModels to the loan screen.
     */
    @Extra
    Serializable optionalModels;

    /**
     * Guard order: authenModel must exist first, then every bbList item must have an isTiJiao
     * value other than -1 and 2. For example, one item at 2 shows the toast and returns before any
     * request is made.
     */
    @Click
    void btn_next(View v) {
        if (authenModel != null) {
            for (CertificationModel mod : bbList) {
                if (mod.getIsTiJiao() == -1 || mod.getIsTiJiao() == 2) {
                    MyToast.showToast(NecessaryActivity.this, "请先完成必备认证");
                    return;
                }
            }
            showBlackLoading();
            // The data field is read as a string and parsed a second time. Only when BankQYStatus
            // is 0 and BankQYSet is 2 is the web page opened with BankUrl; any other pair, such as
            // 1 and 2, goes straight to the loan screen.
            APIManager.getInstance().cert_BankQYSet(NecessaryActivity.this, new APIManager.APIManagerInterface.baseBlock() {
                @Override
                public void Success(Context context, JSONObject response, int result) {
                    hideProgressDialog();
                    try {
                        String data = response.getString("data");
                        JSONObject dataJson = new JSONObject(data);
                        int isNeed = dataJson.getInt("BankQYStatus");
                        int qy = dataJson.getInt("BankQYSet");
                        if (isNeed == 0 && qy == 2) {
                            WebActivity_.intent(context)
                                    .url(dataJson.getString("BankUrl"))
                                    .pagePolicyCode(WebActivity.PagePolicyCode.Bank)
                                    .optionalModels(optionalModels)
                                    .start();
                        } else {
                            LoanActivity_.intent(context)
                                    .amountModels(optionalModels)
                                    .start();
                        }
                    } catch (JSONException e) {
                    }
                }

                @Override
                public void Failure(Context context, JSONObject response, int result) {
                    hideProgressDialog();
                }
            });
        } else {
            MyToast.showToast(NecessaryActivity.this, "请重新获取认证状态");
        }
    }


    /**
     * 获取认证信息
     */
    View.OnClickListener onClickRetry = new View.OnClickListener() {
        // Retry handler given to BlankViewDisplay; it reruns getCertInfo only, not getUserModel.
        @Override
        public void onClick(View view) {
            getCertInfo();
        }
    };

    /**
     * On failure userModel keeps its previous value, which is null on the first load.
     */
    public void getUserModel() {

        showBlackLoading();
        new APIManager().member_MemberInfo(NecessaryActivity.this, new APIManager.APIManagerInterface.common_object() {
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

    /**
     * Both lists are cleared before the request so that a retry through onClickRetry does not
     * append the same items twice.
     */
    void getCertInfo() {
        bbList.clear();
        kxList.clear();
        showBlackLoading();
        new APIManager().cert_CertSetInfo(this, new APIManager.APIManagerInterface.CertSetInfoList() {
            @Override
            public void Success(Context context, List biBeiList, List keXuanList, PageInfo pageInfo) {
                hideProgressDialog();
                bbList.addAll(biBeiList);
                kxList.addAll(keXuanList);
                bbAdapter.notifyDataSetChanged();
                kxAdapter.notifyDataSetChanged();
                // The status request starts only after the lists are filled, so updateItemStatus
                // has items to update.
                checkStatus();
                // The total count of both lists is passed, with true on success and false in
                // Failure, so an empty reply and a failed request reach BlankViewDisplay with the
                // same count of zero but a different flag.
                BlankViewDisplay.setBlank(bbList.size() + kxList.size(), NecessaryActivity.this, true, blankLayout, onClickRetry);
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                hideProgressDialog();
                BlankViewDisplay.setBlank(bbList.size() + kxList.size(), NecessaryActivity.this, false, blankLayout, onClickRetry);
            }
        });
    }

    /**
     * If this request fails, authenModel stays null, and btn_next then shows its re-fetch toast
     * instead of going on.
     */
    void checkStatus() {
        new APIManager().cert_CertStatus(this, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {
                authenModel = (AuthenModel) model;
                updateItemStatus();
            }

            @Override
            public void Failure(Context context, JSONObject response) {

            }
        });
    }

    /**
     * Does nothing while authenModel is null. It is called from checkStatus and from reloadEvent,
     * so it can run before the lists are filled; in that case the loops are empty and only the
     * adapters are refreshed.
     */
    void updateItemStatus() {
        if (authenModel != null) {
            for (CertificationModel mod : bbList) {
                Global.changeStatus(mod, authenModel);
            }
            bbAdapter.notifyDataSetChanged();

            for (CertificationModel mod : kxList) {
                Global.changeStatus(mod, authenModel);
            }
            kxAdapter.notifyDataSetChanged();
        }
    }


    @Click
    void mToolbarLeftIB() {
        finish();
    }

    /**
     * Receives the event posted by reload in this class as well as any other reloadEvent posted
     * while this activity is registered.
     */
    @Subscribe
    public void onMessage(CertificationEvent.reloadEvent authen) {
        this.authenModel = authen.authenModel;
        updateItemStatus();
    }

    /**
     * Any LoanEvent.applyed posted while this activity is registered closes it.
     */
    @Subscribe
    public void onMessage(LoanEvent.applyed loanApplyed) {
        finish();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate and unregistering in onDestroy keeps both subscriptions active
        // for the whole life of the activity, including while WebActivity or LoanActivity is in
        // front. That is how an applyed event can close this screen from behind.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
