/*
 * Binds one loan row. The loan status picks the status text, and the repayment-pending status
 * hands off to showSYTS to count the days to the due date. The loan direction picks the borrowed
 * or lent caption and whether the interest is labelled as a fee or as income. Name, amount, rate
 * and the date parts of the apply and back times are written for every row.
 */
package com.britevik.creditIOU.adapter;

import android.content.Context;

import com.britevik.common.Global;
import com.britevik.creditIOU.R;
import com.britevik.creditIOU.adapter.common.CommonAdapter;
import com.britevik.creditIOU.adapter.common.ViewHolder;
import com.britevik.creditIOU.cEnum.LoanDetailStatus;
import com.britevik.creditIOU.model.BorrowModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class BorrowListAdapter extends CommonAdapter<BorrowModel> {
    public BorrowListAdapter(Context context, List<BorrowModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, BorrowModel borrowModel) {
        // The chain compares the status against each LoanDetailStatus value in turn; a status that
        // matches none of them leaves tv_syts untouched.
        if(borrowModel.getLoanStatus() == LoanDetailStatus.Status_Audit.getVal()) {//待审核
            holder.setText(R.id.tv_syts, "筹款中");
        } else if(borrowModel.getLoanStatus() == LoanDetailStatus.Status_Advance.getVal()) {//预支中
            holder.setText(R.id.tv_syts, "放款中");
        } else if(borrowModel.getLoanStatus() == LoanDetailStatus.Status_Passed.getVal()) {//审核通过，预支成功，等待还款
            showSYTS(holder, borrowModel);
        } else if(borrowModel.getLoanStatus() == LoanDetailStatus.Status_Completed.getVal()) {//已还款
            holder.setText(R.id.tv_syts, "已还款");
        } else if(borrowModel.getLoanStatus() == LoanDetailStatus.Status_Canceled.getVal()) {//已取消
            holder.setText(R.id.tv_syts, "已取消");
        } else if(borrowModel.getLoanStatus() == LoanDetailStatus.Status_Rejection.getVal()) {//已拒绝
            holder.setText(R.id.tv_syts, "已拒绝");
        }

        // Direction 0 is shown as money borrowed in, with the interest labelled as a fee. Any
        // other value is shown as money lent out, with the same interest labelled as earnings.
        if(borrowModel.getLoanWay() == 0) {
            holder.setText(R.id.tv_jrjc, "借入（元）");
            holder.setText(R.id.tv_xf, "息费  " + Global.fmtMoney(borrowModel.getInterest()) + "元");
        } else {
            holder.setText(R.id.tv_jrjc, "借出（元）");
            holder.setText(R.id.tv_xf, "收益  " + Global.fmtMoney(borrowModel.getInterest()) + "元");
        }

        holder.setText(R.id.tv_people, Global.clearNull(borrowModel.getTrueName()));
        holder.setText(R.id.tv_je, borrowModel.getApplyMoney()+"元");
        holder.setText(R.id.tv_ll, "利率  "+Global.clearNull(borrowModel.getLoanRate())+"%");
        // Splitting on a space and taking element 0 keeps only the text before the first space,
        // which drops any time-of-day part.
        holder.setText(R.id.tv_jrr, "借入日  "+borrowModel.getApplyTime().split(" ")[0]);
        holder.setText(R.id.tv_hkr, "还款日  "+borrowModel.getBackTime().split(" ")[0]);
    }

    /**
     * Parses the date part of the back time with the yyyy-MM-dd pattern and turns the value from
     * Global.dayToNow into text. A result of 0 reads as due today, a negative count such as -3
     * reads as overdue by 3 days, and a positive count such as 5 reads as 5 days left. If parsing
     * fails, d stays null and no text is set.
     */
    void showSYTS(ViewHolder holder, BorrowModel borrowModel) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date d = null;
        try {
            d = format.parse(borrowModel.getBackTime().split(" ")[0]);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (d != null) {
            int dayToNow = Global.dayToNow(d);
            if (dayToNow == 0) {
                holder.setText(R.id.tv_syts, "今天为还款日");
            } else if (dayToNow < 0) {
                holder.setText(R.id.tv_syts, "已逾期\n" + (-dayToNow) + "天");
            } else {
                holder.setText(R.id.tv_syts, "还剩" + dayToNow + "天到期");
            }
        }
    }
}
