/*
 * Lets the user either repay a loan or renew it for a chosen term. initView seeds loanModel with
 * the yearRate extra and loads repayModel for loanid. setRepayInfoToView then shows the amount due
 * and the days left before the due date. btnHuan and btnXu switch between the two panels. The
 * first time renewal is opened, getLoanDeadline fetches the terms and selects the first one.
 * getFeeData then requests fees for loanModel, and setXuInfoToView and changeXuDate write the
 * renewal totals into repayModel. btn_goxu and btn_repayment submit repayModel and open the
 * payment screen. A payment event closes this screen.
 */
package com.britevik.creditIOU.activity.loan;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britevik.common.Global;
import com.britevik.common.model.PageInfo;
import com.britevik.common.ui.BaseActivity;
import com.britevik.creditIOU.R;
import com.britevik.creditIOU.adapter.RepaymentDetailAdapter;
import com.britevik.creditIOU.api.APIManager;
import com.britevik.creditIOU.customview.NoScrollListView;
import com.britevik.creditIOU.event.LoanEvent;
import com.britevik.creditIOU.model.LoanModel;
import com.britevik.creditIOU.model.LoanTermModel;
import com.britevik.creditIOU.model.RepayModel;
import com.britevik.creditIOU.model.RepaymentDetailModel;
import com.britevik.creditIOU.utils.MyToast;
import com.bigkoo.pickerview.OptionsPickerView;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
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
 * 还款
 */
@EActivity(R.layout.activity_repayment)
public class RepaymentActivity extends BaseActivity {

    @ViewById
    LinearLayout ll_select_date, ll_xu, ll_huan; //续借日期 , 续借 ，还款
    @ViewById
    Button btnHuan, btnXu, btn_wen_daoqi; // 续借/  还款  ,  点击查看费用详情
    @ViewById
    RelativeLayout rlt_fyxq; //费用详情
    @ViewById
    TextView tv_xqNum, tv_date_diff, tv_lixi, tv_fwf, tv_total, tv_money_xu,tv_xu; //费用 续期天数  相差天数,利息,服务费,合计
    @ViewById
    TextView tv_money, tv_date_xu, tv_date; //续期按钮上的,续借时的借款金额
    @ViewById
    TextView mToolbarTitleTV; //标题
    @ViewById
    ImageButton mToolbarLeftIB; //返回
    @ViewById
    NoScrollListView nscroll_detail; //费用详情
    /**
     * Sent to loan_MyApplyLoan and copied into repayModel so the submit calls carry it.
     */
    @Extra
    int loanid; //贷款编号


    RepaymentDetailAdapter repaymentDetailAdapter;
    /**
     * Shared by all three breakdown buttons: each one clears the list and refills it, so only one
     * breakdown is shown at a time.
     */
    List<RepaymentDetailModel> list = new ArrayList<>();

    @Extra
    String yearRate; //年化

    /**
     * Null until getRepayInfo succeeds; the click handlers below read it without a null check.
     */
    private RepayModel repayModel; //还款模型,续借模型

    /**
     * Request object for loan_LoanMoneyInfo: it holds principal, term, days and yearly rate, and
     * receives the fee values from the reply.
     */
    private LoanModel loanModel;


    @AfterViews
    void initView() {
        //初始化默认贷款信息
        loanModel = new LoanModel();
        loanModel.setYearrate(yearRate);

        repaymentDetailAdapter = new RepaymentDetailAdapter(this, list, R.layout.item_repayment_detail);
        nscroll_detail.setAdapter(repaymentDetailAdapter);
        mToolbarLeftIB.setImageResource(R.mipmap.back);
        mToolbarTitleTV.setText("还款");

        getRepayInfo();
    }

    /**
     * 获取费用信息
     */
    void getFeeData() {

        showBlackLoading("获取费用信息...");
        APIManager.getInstance().loan_LoanMoneyInfo(this, loanModel, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                hideProgressDialog();
                try {
                    String data = response.getString("data");
                    // The "data" text is parsed once per field. A missing key throws, which leaves
                    // the fields already read in place and the views not updated.
                    loanModel.setApplyfee((float) new JSONObject(data).getDouble("Applyfee"));
                    loanModel.setUserfee((float) new JSONObject(data).getDouble("Userfee"));
                    loanModel.setInterest((float) new JSONObject(data).getDouble("Interest"));
                    // getRepayInfo has set repayModel: the fee request is only sent from the term
                    // flow, and a failed load closes the screen.
                    repayModel.setServiceCost((float) new JSONObject(data).getDouble("ServiceCost"));
                    // The order matters: setXuInfoToView needs the ServiceCost set just above, and
                    // changeXuDate copies loanModel's new fees into repayModel's renewal fields.
                    setXuInfoToView();

                    changeXuDate();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {
                hideProgressDialog();
                try {
                    showButtomToast(response.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取用来还款的数据
     */
    void getRepayInfo() {
        showBlackLoading("获取借款信息中...");
        APIManager.getInstance().loan_MyApplyLoan(this, loanid, new APIManager.APIManagerInterface.common_object() {
            @Override
            public void Success(Context context, Object model) {
                hideProgressDialog();
                // The loader hands back a generic Object, which is cast here to the RepayModel the
                // rest of the screen relies on.
                repayModel = (RepayModel) model;
                setRepayInfoToView();
            }

            @Override
            public void Failure(Context context, JSONObject response) {
                hideProgressDialog();
                // Without the loan there is nothing to repay or renew.
                finish();
            }
        });
    }

    /**
     * 获取续借的一堆数据
     */
    void getXuJieAll() {

        getLoanDeadline(); //获取可续期的日期
    }

    /**
     * 获取可以续借的日期
     */
    void getLoanDeadline() {
        APIManager.getInstance().load_getTermInfo(this, new APIManager.APIManagerInterface.common_list() {
            @Override
            public void Success(Context context, List list, PageInfo pageInfo) {
                if (list != null) {
                    // The first term becomes the default and triggers a fee request. If the reply
                    // is empty, selectedDayIndex stays -1, so the next btnXu click fetches again.
                    termList.addAll(list);
                }
                if (termList != null) {
                    if (termList.size() > 0) {
                        //默认选中第一个
                        selectedDayIndex = 0;
                        LoanTermModel loanTermModel = termList.get(0);
                        loanModel.setDays(loanTermModel.getNum());
                        getFeeData();
                    }

                }
            }

            // selectedDayIndex stays -1, so pressing btnXu again retries the fetch.
            @Override
            public void Failure(Context context, JSONObject response) {

            }
        });
    }

    ////////////////////////////////////////选择还款时间////////////////////////////////////
    /**
     * 选择借款时间
     */
    @Click
    void ll_select_date() {
        // The labels are rebuilt from termList each time the picker opens, so picker index i
        // always matches termList index i.
        termMoney.clear();
        for (LoanTermModel termModel : termList) {
            termMoney.add(termModel.getNum() + "");
        }
        //条件选择器
        termPicker = new OptionsPickerView.Builder(RepaymentActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 is an index into termMoney, which has the same order as termList; a
                // value out of range is refused with a toast.
                if (options1 > termList.size() - 1) {
                    MyToast.showToast(RepaymentActivity.this,"选择出错");
                    return;
                }
                selectedDayIndex = options1;
                // Only the days are changed here. The fee reply then recomputes the renewal date
                // and amount through changeXuDate.
                loanModel.setDays(termList.get(options1).getNum());
                    getFeeData();
            }
        }).build();
        termPicker.setPicker(termMoney);
        termPicker.show();
    }

    /**
     * Rebuilt on every ll_select_date click.
     */
    private OptionsPickerView termPicker; //选择器

    List<LoanTermModel> termList = new ArrayList<>(); //续期期限列表

    /**
     * -1 means no term has been chosen yet: btnXu fetches terms while it is -1, and changeXuDate
     * does nothing.
     */
    private int selectedDayIndex = -1; //默认选中的日期

    /**
     * Day counts as text, used as the picker's labels.
     */
    private ArrayList<String> termMoney = new ArrayList<>();

    /**
     * 续期选中日期改变
     */
    void changeXuDate() {

        if (termList == null || termList.size() == 0) {
            return;
        }
        if (selectedDayIndex == -1) {
            return;
        }

        if (selectedDayIndex <= termList.size() - 1) {

            int dayCount = termList.get(selectedDayIndex).getNum();
            tv_xu.setText(dayCount + "天");
            repayModel.setDays(dayCount);

            // AdoptBackTime must be in "yyyy-MM-dd HH:mm:ss" form. If parsing fails, the renewal
            // date, amount and backm silently keep their old values.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date currdate;
            try {
                currdate = sdf.parse(repayModel.getAdoptBackTime());
                System.out.println("现在的日期是：" + currdate);
                Calendar ca = Calendar.getInstance();
                ca.setTime(currdate);
                // Calendar.add moves into the next month when needed: a due day of the 25th plus a
                // 10-day term lands on the 5th of the next month if that month has 30 days.
                ca.add(Calendar.DATE, dayCount);// 续期天数加到原还款日上
                currdate = ca.getTime();
                String enddate = sdf.format(currdate);
                tv_date_xu.setText(Global.fmtDate(enddate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
                repayModel.setXqApplyfee(loanModel.getApplyfee());
                repayModel.setXqUserfee(loanModel.getUserfee());
                repayModel.setXqInterestfee(loanModel.getInterest());

                // Principal plus the three renewal fees, for example 1000 + 10 + 5 + 15 = 1030. It
                // is stored as backm, which becomes the total in btn_wen_daoqi_xu; ServiceCost and
                // FinePayable are not included.
                float backMoney = repayModel.getAdoptMoney() + repayModel.getXqApplyfee() + repayModel.getXqUserfee() + repayModel.getXqInterestfee();
                tv_money_xu.setText(Global.fmtMoney(backMoney) + "元");
                repayModel.setBackm(backMoney);

            } catch (ParseException e) {
            }

        }
    }

    ////////////////////////////////////////选择还款时间结束////////////////////////////////////

    /**
     * 设置续借信息
     */
    void setXuInfoToView() {
        if (repayModel != null) {
            // Paymoney is the current loan's fees plus interest plus the ServiceCost from the fee
            // reply, and it is shown below as the total.
            repayModel.setPaymoney(repayModel.getAdoptApplyfee() +repayModel.getAdoptUserfee() +  repayModel.getAdoptInterest() + repayModel.getServiceCost());

            // The fee subtotal is rounded half-up to 2 decimals through BigDecimal, built from
            // its decimal text. For example, 12.345 is shown as 12.35.
            float s = repayModel.getAdoptApplyfee() +repayModel.getAdoptUserfee() + repayModel.getAdoptInterest();
            BigDecimal b =new BigDecimal(String.valueOf(s));
            double d_s =b.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
            tv_lixi.setText(d_s + "元"); //利息
            tv_fwf.setText(Global.fmtMoney(repayModel.getServiceCost()) + "元"); //服务费
            tv_total.setText(Global.fmtMoney(repayModel.getPaymoney()) + "元"); //合计
        }
    }

    /**
     * 设置借款信息
     */
    void setRepayInfoToView() {
        if (repayModel != null) {
            // The principal and term are copied into loanModel so that a later fee request is
            // based on this loan.
            loanModel.setMoney(repayModel.getAdoptMoney());//放款金额
            loanModel.setTime(repayModel.getTime() + 1); //借款期限
            // Copies loanid so that loan_ApplyRenew and loan_RepaymentLoan send it.
            repayModel.setLoanid(loanid);

            // The amount due shown is AdoptBackM plus FinePayable, the same figure used as the
            // total in btn_wen_daoqi.
            tv_money.setText(Global.fmtMoney(repayModel.getAdoptBackM()+repayModel.getFinePayable()));

            try {
                // Keeps only the date part of the "yyyy-MM-dd HH:mm:ss" text.
                tv_date.setText(repayModel.getAdoptBackTime().split(" ")[0]);

                Date repayDate = new SimpleDateFormat("yyyy-MM-dd").parse(repayModel.getAdoptBackTime().split(" ")[0]);
                // The sign of the result picks the message: 0 means today, -3 is shown as 3 days
                // overdue, and 5 is shown as 5 days left.
                int daysDiff = Global.dayToNow(repayDate);
                if (daysDiff == 0) {
                    tv_date_diff.setText("今天为还款日");
                } else if (daysDiff < 0) {
                    tv_date_diff.setText("您已逾期\n" + (-daysDiff) + "天");
                } else {
                    tv_date_diff.setText("距离还款日\n" + daysDiff + "天");
                }
            } catch (ParseException e) {
            }


        }

    }

    /**
     * 显示还款费用
     */
    @Click
    void btn_wen_daoqi() {
        Global.amotView(btn_wen_daoqi);
        list.clear();
        list.add(new RepaymentDetailModel("本金", Global.fmtMoney(repayModel.getAdoptMoney())));
        list.add(new RepaymentDetailModel("快速审核费", Global.fmtMoney(repayModel.getAdoptApplyfee())));
        list.add(new RepaymentDetailModel("用户管理费", Global.fmtMoney(repayModel.getAdoptUserfee())));
        list.add(new RepaymentDetailModel("息费", Global.fmtMoney(repayModel.getAdoptInterest())));
        list.add(new RepaymentDetailModel("优惠券", Global.fmtMoney(repayModel.getCoMoney())));
        // The late-fee row appears only when there is a fine.
        if (repayModel.getFinePayable() > 0) {
            //逾期费用大于0,显示
            list.add(new RepaymentDetailModel("逾期费用", Global.fmtMoney(repayModel.getFinePayable())));
        }


        // The total row is highlighted. Its value comes from AdoptBackM plus FinePayable, not from
        // adding up the rows above.
        list.add(new RepaymentDetailModel("合计", Global.fmtMoney(repayModel.getAdoptBackM()+repayModel.getFinePayable()),R.color.common_light_color));

        repaymentDetailAdapter.notifyDataSetChanged();
        rlt_fyxq.setVisibility(View.VISIBLE);

    }

    /**
     * 续期时显示还款费用
     */
    @Click
    void btn_wen_daoqi_xu(View v) {
        // This renewal breakdown reads the Xq fees and backm that changeXuDate sets once a fee
        // reply has arrived.
        Global.amotView(v);
        list.clear();
        list.add(new RepaymentDetailModel("本金", Global.fmtMoney(repayModel.getAdoptMoney())));
        list.add(new RepaymentDetailModel("快速审核费", Global.fmtMoney(repayModel.getXqApplyfee())));
        list.add(new RepaymentDetailModel("用户管理费", Global.fmtMoney(repayModel.getXqUserfee())));
        list.add(new RepaymentDetailModel("息费", Global.fmtMoney(repayModel.getXqInterestfee())));
        if (repayModel.getFinePayable() > 0) {
            //逾期费用大于0,显示
            list.add(new RepaymentDetailModel("逾期费用", Global.fmtMoney(repayModel.getFinePayable())));
        }
        // backm comes from changeXuDate and does not include the late-fee row listed above it.
        list.add(new RepaymentDetailModel("合计", Global.fmtMoney(repayModel.getBackm()),R.color.common_light_color));

        repaymentDetailAdapter.notifyDataSetChanged();
        rlt_fyxq.setVisibility(View.VISIBLE);
    }

    /**
     * 显示还息的费用
     */
    @Click
    void btn_lixi(View v) {
        Global.amotView(v);
        list.clear();
        list.add(new RepaymentDetailModel("息费", Global.fmtMoney(repayModel.getAdoptInterest())));
        list.add(new RepaymentDetailModel("快速审核费", Global.fmtMoney(repayModel.getAdoptApplyfee())));
        list.add(new RepaymentDetailModel("用户管理费", Global.fmtMoney(repayModel.getAdoptUserfee())));
        // The total here is the sum of the three rows listed.
        list.add(new RepaymentDetailModel("合计", Global.fmtMoney(repayModel.getAdoptInterest()+repayModel.getAdoptApplyfee()+repayModel.getAdoptUserfee()),R.color.common_light_color));
        repaymentDetailAdapter.notifyDataSetChanged();
        rlt_fyxq.setVisibility(View.VISIBLE);
    }

    /**
     * 点击背景,隐藏费用明细
     */
    @Click
    void rlt_fyxq() {
        // Tapping the dimmed background closes the breakdown, just like the close button.
        rlt_fyxq.setVisibility(View.GONE);
    }

    @Click
    void btn_close_fyxq() {
        rlt_fyxq.setVisibility(View.GONE);
    }

    /**
     * 还款
     */
    @Click
    void btnHuan() {
        changeType(0);
    }

    /**
     * 续借
     */
    @Click
    void btnXu() {
        changeType(1);
        // Terms are fetched only until one has been selected; after the first successful load,
        // btnXu just switches panels.
        if (selectedDayIndex==-1){
            getLoanDeadline();//获取续期日期列表
        }
    }

    /**
     * 去续借
     */
    @Click
    void btn_goxu(){

        // Loans with a fine cannot be renewed, so the request is blocked before it is sent.
        if (repayModel.getFinePayable()>0){
            MyToast.showToast(this,"您已逾期，请进行还款操作!");
            return;
        }
        showBlackLoading("验证续期信息...");
        APIManager.getInstance().loan_ApplyRenew(this, repayModel, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {

                hideProgressDialog();
                // Only result 1 moves on to payment; any other result just hides the loader.
                if (result == 1) {
                    try {
                        // The id returned by the server is stored in renewid, and objectType 0
                        // marks this payment as a renewal.
                        repayModel.setRenewid(response.getInt("data"));
                        repayModel.setObjectType(0);
                        RepaymentRechargeActivity_.intent(context).repayModel(repayModel).start();
                    } catch (JSONException e) {
                        MyToast.showToast(context,e.getMessage());
                    }
                }
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {
                hideProgressDialog();
            }
        });


    }


    /**
     * 去还款
     */
    @Click
    void btn_repayment(){
        showBlackLoading("验证还款信息...");
        APIManager.getInstance().loan_RepaymentLoan(this, repayModel, new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {

                hideProgressDialog();
                if (result == 1) {
                    try {

                        // The repayment flow also stores the returned id in renewid, with
                        // objectType 1 marking it as a repayment.
                        repayModel.setRenewid(response.getInt("data"));
                        repayModel.setObjectType(1);
                        RepaymentRechargeActivity_.intent(context).repayModel(repayModel).start();

                    } catch (JSONException e) {
                        MyToast.showToast(context,e.getMessage());
                    }
                }
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {
                hideProgressDialog();
            }
        });
    }

    int type = 0; //0 还款 1续借

    /**
     * 切换
     *
     * @param t 0 代表点击还款  1代表选中续借
     */
    void changeType(int t) {
        // 0 shows the repayment panel; any other value shows the renewal panel and swaps the
        // button styles.
        if (t == 0) {
            btnHuan.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_normal40dp));
            btnHuan.setTextColor(getResources().getColor(R.color.white));

            btnXu.setBackgroundDrawable(getResources().getDrawable(R.drawable.right_checked40dp));
            btnXu.setTextColor(getResources().getColor(R.color.common_nav_bg));

            ll_huan.setVisibility(View.VISIBLE);
            ll_xu.setVisibility(View.GONE);
        } else {

            btnHuan.setBackgroundDrawable(getResources().getDrawable(R.drawable.left_checked40dp));
            btnHuan.setTextColor(getResources().getColor(R.color.common_nav_bg));

            btnXu.setBackgroundDrawable(getResources().getDrawable(R.drawable.right_normal40dp));
            btnXu.setTextColor(getResources().getColor(R.color.white));

            ll_xu.setVisibility(View.VISIBLE);
            ll_huan.setVisibility(View.GONE);


        }

    }

    /**
     * Delivered only while the activity is registered, that is, between onCreate and onDestroy.
     */
    @Subscribe
    public void onMessage(LoanEvent.paymennted event) {
        //还款成功,关闭此界面
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy limits the subscription to this
        // activity's lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Click
    void mToolbarLeftIB() {
        finish();
    }

}
