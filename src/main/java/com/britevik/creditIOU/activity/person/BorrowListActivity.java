/*
 * Lists the user's loans, as lender or as borrower depending on the loantype extra, with paging, a
 * current/settled switch and a status filter. Three values drive every Member_MyLoanApply request:
 * type (0 current, 1 settled, set by the two tabs), status (from the extra and then from the
 * filter popup) and the inherited pageIndex. Each change reloads from page 1 through
 * refresh.startRefresh(). The success callback replaces or extends borrowModelList, which the
 * adapter and the item-click handler share, and shows the returned total in tv_dqdh.
 */
package com.britevik.creditIOU.activity.person;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.britevik.common.BlankViewDisplay;
import com.britevik.common.Global;
import com.britevik.common.ui.BaseActivity;
import com.britevik.creditIOU.R;
import com.britevik.creditIOU.adapter.BorrowListAdapter;
import com.britevik.creditIOU.adapter.FiltrateAdapter;
import com.britevik.creditIOU.api.APIManager;
import com.britevik.creditIOU.model.BorrowModel;
import com.britevik.creditIOU.model.FiltrateModel;
import com.britevik.creditIOU.utils.DeviceUtil;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.zaaach.alphamasklayout.AlphaMaskLayout;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_borrow_list)
public class BorrowListActivity extends BaseActivity {

    /**
     * type 0：当前应收
     */
    private int type = 0;
    /**
     * 排序
     */
    private int sort = 0;

    /**
     * 0：出借 1：借款
     */
    @Extra
    int loantype;

    /**
     * 借款状态 0:筹款中 1:放款中 2:待还款 3:已完成 4：已取消 5:已拒绝 -1：全部
     */
    @Extra
    int status;

    @ViewById
    TwinklingRefreshLayout refresh;
    @ViewById
    TextView tv_tip, tv_dqdh, tv_yhq, tv_dq;
    @ViewById
    View blankLayout;

    BorrowListAdapter borrowListAdapter;
    @ViewById
    ListView list;
    @ViewById
    LinearLayout line_px;

    /**
     * Shared by the list adapter, the item-click handler (which indexes it by position) and the
     * request callback. It is only cleared and refilled, never replaced.
     */
    List<BorrowModel> borrowModelList = new ArrayList<>();

    @AfterViews
    void initView() {
        borrowListAdapter = new BorrowListAdapter(this, borrowModelList, R.layout.item_borrow_list);
        list.setAdapter(borrowListAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes borrowModelList directly, which matches the adapter's rows
                // because no header views are added to this list.
                BorrowModel borrowModel = borrowModelList.get(position);
                CashOrderDetailActivity_.intent(BorrowListActivity.this).borrowModel(borrowModel).start();
            }
        });
        initRefresh(refresh, true, new RefreshListenerAdapter() {

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                pageIndex++;
                getBorrowListInfo();
            }

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                pageIndex = 1;
                getBorrowListInfo();
            }
        });
        // The first page loads through onRefresh. The labels below depend only on loantype: 0
        // shows the receivable wording, and any other value shows the repayment wording.
        refresh.startRefresh();
        if (loantype == 0) {
            tv_tip.setText("当前应收金额(元)");
            tv_yhq.setText("已收回");
        } else {
            tv_tip.setText("当前待还金额(元)");
            tv_yhq.setText("已还清");
        }
    }

    void getBorrowListInfo() {
        APIManager.getInstance().Member_MyLoanApply(this, pageIndex, pageSize, type, sort, loantype, status, new APIManager.APIManagerInterface.order_list() {
            @Override
            public void Success(Context context, List resultList, String totalMoney) {
                // Page 1 replaces the list and later pages append to it, so a refresh after
                // scrolling drops every page loaded before it.
                if (pageIndex == 1) {
                    borrowModelList.clear();
                }
                // The total arrives with each response rather than being summed locally, and it is
                // overwritten on every success, including load-more.
                tv_dqdh.setText(Global.clearNull(totalMoney));
                borrowModelList.addAll(resultList);
                borrowListAdapter.notifyDataSetChanged();
                refresh.finishRefreshing();
                refresh.finishLoadmore();
                // Runs after the list is updated so the blank view sees the final size. The
                // true/false flag separates a successful empty result from a failure, and both
                // cases pass onClickRetry.
                BlankViewDisplay.setBlank(borrowModelList.size(), this, true, blankLayout, onClickRetry, "您还没有借款信息~");
            }

            @Override
            public void Failure(Context context, JSONObject error) {
                // A failed load-more gives its page back, so the next one asks for it again.
                if (pageIndex > 1)
                    pageIndex--;
                refresh.finishRefreshing();
                refresh.finishLoadmore();
                BlankViewDisplay.setBlank(borrowModelList.size(), this, false, blankLayout, onClickRetry);
            }
        });
    }


    /**
     * 重试
     */
    View.OnClickListener onClickRetry = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Retry goes through the refresh layout, so it resets to page 1 just like a pull-down.
            refresh.startRefresh();
        }
    };

    @Click
    void mToolbarLeftIB() {
        finish();
    }

    /**
     * 当前待还
     */
    @Click
    void tv_dq() {
        // Acts only when switching away from the settled tab. Tapping the tab that is already
        // selected sends no request.
        if (type == 1) {
            type = 0;
            changeType(0);
            if (loantype == 0) {
                tv_tip.setText("当前应收金额(元)");
            } else {
                tv_tip.setText("当前待还金额(元)");
            }

        }
    }

    /**
     * 已收回/已还金额
     */
    @Click
    void tv_yhq() {
        // Acts only when switching away from the current tab. The tip label wording again follows
        // loantype.
        if (type == 0) {
            type = 1;
            changeType(1);
            if (loantype == 0) {
                tv_tip.setText("已收回金额(元)");
            } else {
                tv_tip.setText("已还金额(元)");
            }
        }
    }


    //状态筛选弹窗
    private PopupWindow mPopupWindow = null;
    /**
     * Filter entries are built once and kept, so the selected flag survives between openings of
     * the popup.
     */
    private List<FiltrateModel> filtrateModelList = new ArrayList<>();
    private FiltrateAdapter filtrateAdapter = null;
    private ListView listView_filtrate;
    private AlphaMaskLayout mask_layout;

    @Click
    void line_px() {
        // The popup, its adapter and the mask are built on the first open and reused afterwards.
        // Later openings only show the mask and the popup.
        if (mPopupWindow == null) {
            if (filtrateModelList.size() == 0) {
                // Entry i stands for status i - 1, matching the codes in the status field's
                // comment. For example, i = 0 gives -1 (all) and i = 3 gives 2 (awaiting
                // repayment).
                for (int i = 0; i < 7; i++) {
                    FiltrateModel model = new FiltrateModel();
                    model.setStatus(i - 1);
                    if (i == 0) {
                        model.setName("全部");
                    }
                    if (i == 1) {
                        model.setName("筹款中");
                    }
                    if (i == 2) {
                        model.setName("放款中");
                    }
                    if (i == 3) {
                        model.setName("待还款");
                    }
                    if (i == 4) {
                        model.setName("已完成");
                    }
                    if (i == 5) {
                        model.setName("已取消");
                    }
                    if (i == 6) {
                        model.setName("已拒绝");
                    }

                    // Preselects the entry matching the status extra. For example, status 2 marks
                    // entry 3 as selected.
                    if (status == (i - 1)) {
                        model.setSelected(true);
                    } else {
                        model.setSelected(false);
                    }
                    filtrateModelList.add(model);
                }
            }
            //弹窗尺寸
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            int height = wm.getDefaultDisplay().getHeight();
            // The popup spans the full screen width and the screen height less 230dp, converted to
            // pixels for this device.
            height = height - DeviceUtil.dip2px(this, 230);
            View contentView = LayoutInflater.from(this).inflate(R.layout.layout_filtrate, null);
            mPopupWindow = new PopupWindow(contentView, width, height);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable());

            listView_filtrate = (ListView) contentView.findViewById(R.id.list_filtrate);
            if (filtrateAdapter == null) {
                filtrateAdapter = new FiltrateAdapter(this, filtrateModelList, R.layout.item_filtrate);
            }
            listView_filtrate.setAdapter(filtrateAdapter);
            listView_filtrate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Marks only the tapped entry and maps it back to a status with the same i - 1
                    // rule, so tapping the first entry sets status to -1.
                    for (int i = 0; i < filtrateModelList.size(); i++) {
                        if (i == position) {
                            filtrateModelList.get(i).setSelected(true);
                            status = i - 1;
                        } else {
                            filtrateModelList.get(i).setSelected(false);
                        }
                    }
                    filtrateAdapter.notifyDataSetChanged();
                    // Reloads page 1 with the new status, then closes the popup. Closing fires the
                    // dismiss listener, which hides the mask.
                    refresh.startRefresh();
                    mPopupWindow.dismiss();
                }
            });
            mask_layout = (AlphaMaskLayout) contentView.findViewById(R.id.mask_layout);
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mask_layout.hideMask();
                }
            });
        }
        //在排序栏下方显示弹窗
        mask_layout.showMask();
        mPopupWindow.showAsDropDown(line_px);
    }

    /**
     * Swaps the checked and normal backgrounds and text colours of the two tabs for t (0 current,
     * 1 settled). It then reloads from page 1 so the list matches the new type.
     */
    void changeType(int t) {
        if (t == 0) {
            tv_dq.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_checked40dp));
            tv_dq.setTextColor(getResources().getColor(R.color.common_nav_bg));

            tv_yhq.setBackgroundDrawable(getResources().getDrawable(R.drawable.right_normal40dp));
            tv_yhq.setTextColor(getResources().getColor(R.color.white));

        } else {
            tv_dq.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_normal40dp));
            tv_dq.setTextColor(getResources().getColor(R.color.white));

            tv_yhq.setBackgroundDrawable(getResources().getDrawable(R.drawable.right_checked40dp));
            tv_yhq.setTextColor(getResources().getColor(R.color.common_nav_bg));
        }
        pageIndex = 1;
        refresh.startRefresh();
    }
}
