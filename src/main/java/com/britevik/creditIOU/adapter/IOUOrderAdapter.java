/*
 * Binds one loan record to a list row, choosing between two sections by loan type. Type 0 shows
 * the loan section, with a status label and a summed fee. Any other type shows the product
 * section, with application statistics. For type 0 the status picks the label and a color scheme:
 * showLight for active states, showGray for the rest. In the fundraising state the row also shows
 * a day count derived from the back time.
 */
package com.britevik.creditIOU.adapter;

import android.content.Context;

import com.britevik.common.Global;
import com.britevik.creditIOU.R;
import com.britevik.creditIOU.adapter.common.CommonAdapter;
import com.britevik.creditIOU.adapter.common.ViewHolder;
import com.britevik.creditIOU.cEnum.LoanDetailStatus;
import com.britevik.creditIOU.model.IOUOrderModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class IOUOrderAdapter extends CommonAdapter<IOUOrderModel> {
    public IOUOrderAdapter(Context context, List<IOUOrderModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, IOUOrderModel iouOrderModel) {
        holder.setText(R.id.tv_buyer, iouOrderModel.getTrueName());
        holder.setImageUrl(R.id.iv_headPortraits, iouOrderModel.getHeadImg());
        // Hidden up front so the day-count block appears only for Status_Audit; every other path
        // leaves it hidden.
        holder.setHide(R.id.line_syts);

        // Type 0 shows line_hyjk and hides tv_hycj; any other type does the reverse, so exactly
        // one of the two is visible.
        if (iouOrderModel.getLoanType() == 0) {
            holder.setShow(R.id.line_hyjk);
            holder.setHide(R.id.tv_hycj);

            // Relies on the numeric order of getVal(): statuses below Status_Completed use accent
            // colors, and all others turn grey. A status with no matching label below keeps its
            // current status text.
            if (iouOrderModel.getLoanStatus() < LoanDetailStatus.Status_Completed.getVal()) {
                showLight(holder);

                if (iouOrderModel.getLoanStatus() == LoanDetailStatus.Status_Audit.getVal()) {
                    holder.setText(R.id.tv_order_status, "筹款中");
                    holder.setShow(R.id.line_syts);  //显示剩余天数

                    //计算剩余天数
                    SimpleDateFormat dateFormat;
                    dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        // Only the text before the first space is parsed, so a back time with a
                        // time-of-day suffix still fits the yyyy-MM-dd pattern.
                        int days = Global.dayToNow(dateFormat.parse(iouOrderModel.getBackTime().split(" ")[0]));
                        holder.setText(R.id.tv_surplus_days, days + "");
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                } else if (iouOrderModel.getLoanStatus() == LoanDetailStatus.Status_Advance.getVal()) {
                    holder.setText(R.id.tv_order_status, "放款中");
                } else if (iouOrderModel.getLoanStatus() == LoanDetailStatus.Status_Passed.getVal()) {
                    holder.setText(R.id.tv_order_status, "待还款");
                }
            } else {
                showGray(holder);
                if (iouOrderModel.getLoanStatus() == LoanDetailStatus.Status_Completed.getVal()) {
                    holder.setText(R.id.tv_order_status, "已完成");
                } else if (iouOrderModel.getLoanStatus() == LoanDetailStatus.Status_Canceled.getVal()) {
                    holder.setText(R.id.tv_order_status, "已取消");
                } else if (iouOrderModel.getLoanStatus() == LoanDetailStatus.Status_Rejection.getVal()) {
                    holder.setText(R.id.tv_order_status, "已拒绝");
                }
            }
            //贷款
            holder.setText(R.id.tv_order_ckje, iouOrderModel.getApplyMoney());
            holder.setText(R.id.tv_order_jksc, iouOrderModel.getApplyDay());
            holder.setText(R.id.tv_order_nhl, iouOrderModel.getLoanRate() + "%");
            // Java evaluates + left to right, so if the fee getters return numbers they are summed
            // before 元 is appended; string values would be joined instead.
            holder.setText(R.id.tv_order_fwf, iouOrderModel.getApplyfee() + iouOrderModel.getUserfee() + iouOrderModel.getInterest() + "元");


        } else {
            holder.setHide(R.id.line_hyjk);
            holder.setShow(R.id.tv_hycj);

            // Only the amount and term are recolored here; neither helper runs in this branch, so
            // the unit labels, border and divider keep their current colors.
            holder.setTextColor(R.id.tv_order_ckje, context.getResources().getColor(R.color.common_nav_bg));
            holder.setTextColor(R.id.tv_order_jksc, context.getResources().getColor(R.color.common_nav_bg));
            // A null or empty time description becomes 0 hours.
            String time = Global.clearNull(iouOrderModel.getTimeDes()).isEmpty() ? "0" : iouOrderModel.getTimeDes();
            holder.setText(R.id.tv_hycj, iouOrderModel.getApplySum() + "人申请 | " + iouOrderModel.getThroughputRate() + "%通过 | " + time + "小时处理");

            //贷款
            holder.setText(R.id.tv_order_ckje, iouOrderModel.getMoney());
            holder.setText(R.id.tv_order_jksc, iouOrderModel.getDay());
            holder.setText(R.id.tv_order_nhl, iouOrderModel.getAnnualRate() + "%");
            holder.setText(R.id.tv_order_fwf, iouOrderModel.getServiceMoney() + "元");

        }
    }

    /**
     * Paints the same eight views as showGray with common_nav_bg, so either helper fully replaces
     * the other's styling. The divider gets a color resource through getDrawable.
     */
    void showLight(ViewHolder holder) {


        holder.setTextColor(R.id.tv_order_ckje, context.getResources().getColor(R.color.common_nav_bg));
        holder.setTextColor(R.id.tv_order_jksc, context.getResources().getColor(R.color.common_nav_bg));
        holder.setTextColor(R.id.tv_yuan, context.getResources().getColor(R.color.common_nav_bg));
        holder.setTextColor(R.id.tv_tian, context.getResources().getColor(R.color.common_nav_bg));

        holder.setBackGround(R.id.line_type, context.getResources().getDrawable(R.drawable.iouorder_border));
        holder.setTextColor(R.id.tv_order_type, context.getResources().getColor(R.color.common_nav_bg));

        holder.setBackGround(R.id.view_line, context.getResources().getDrawable(R.color.common_nav_bg));

        holder.setTextColor(R.id.tv_order_status, context.getResources().getColor(R.color.common_nav_bg));
    }

    /**
     * Grey counterpart of showLight, using font_grey2 and the gray border drawable.
     */
    void showGray(ViewHolder holder) {
        holder.setTextColor(R.id.tv_order_ckje, context.getResources().getColor(R.color.font_grey2));
        holder.setTextColor(R.id.tv_order_jksc, context.getResources().getColor(R.color.font_grey2));
        holder.setTextColor(R.id.tv_yuan, context.getResources().getColor(R.color.font_grey2));
        holder.setTextColor(R.id.tv_tian, context.getResources().getColor(R.color.font_grey2));

        holder.setBackGround(R.id.line_type, context.getResources().getDrawable(R.drawable.iouorder_border_gray));
        holder.setTextColor(R.id.tv_order_type, context.getResources().getColor(R.color.font_grey2));

        holder.setBackGround(R.id.view_line, context.getResources().getDrawable(R.color.font_grey2));

        holder.setTextColor(R.id.tv_order_status, context.getResources().getColor(R.color.font_grey2));

    }
}
