/*
 * Binds one cash-order row and wires its three buttons to callbacks the caller supplies. The text
 * fields come straight from the model, and the status label is found by scanning LoanDetailStatus
 * for a matching value. The loan status also decides which buttons show: the cancel button offers
 * cancelling while the loan is under audit and repaying once it has passed. The contract button
 * appears only for passed or completed loans. Each click hands the row's model to the matching
 * callback.
 */
package com.britevik.creditIOU.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.britevik.creditIOU.R;
import com.britevik.creditIOU.adapter.common.CommonAdapter;
import com.britevik.creditIOU.adapter.common.ViewHolder;
import com.britevik.creditIOU.cEnum.LoanDetailStatus;
import com.britevik.creditIOU.model.BorrowModel;

import java.util.List;

public class CashOrderAdapter extends CommonAdapter<BorrowModel> {

    /**
     * There is one callback each for the detail, cancel/repay and contract buttons; all three are
     * fixed at construction and shared by every row.
     */
    private BtnClicklistener detailBlock,cancelBlock,contractBlock;
    public interface BtnClicklistener{
        void Click(BorrowModel model);
    }

    public CashOrderAdapter(Context context, List<BorrowModel> datas, int layoutId, BtnClicklistener detailBlock, BtnClicklistener cancelBlock, BtnClicklistener contractBlock) {
        super(context, datas, layoutId);
        this.detailBlock = detailBlock;
        this.cancelBlock = cancelBlock;
        this.contractBlock = contractBlock;
    }

    @Override
    public void convert(ViewHolder holder, final BorrowModel orderModel) {
        // Loan type 0 reads as a new loan; any other value reads as a renewal.
        holder.setText(R.id.type,orderModel.getLoanType() == 0 ? "借款" : "续借" );
        holder.setText(R.id.time,orderModel.getApplyTime());
        holder.setText(R.id.num,orderModel.getLoanNo());
        holder.setText(R.id.money, orderModel.getBackM() + "元");
        holder.setText(R.id.deadline,orderModel.getApplyDay()+"天");
        holder.setText(R.id.old_day,orderModel.getLoanTime());
        holder.setText(R.id.new_day,orderModel.getBackTime());

        // Takes the name of the first enum constant whose value equals the loan status; if none
        // matches, the label stays empty.
        String status = "";
        for (LoanDetailStatus loan : LoanDetailStatus.values()){
            if (loan.getVal() == orderModel.getLoanStatus()){
                status = loan.getName();
                break;
            }
        }

        holder.setText(R.id.statusTV,status);

        //查看详情
        Button lookBN = holder.getView(R.id.lookBN);
        lookBN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailBlock.Click(orderModel);
            }
        });

        //取消借款 / 还款
        Button cancelBN = holder.getView(R.id.cancelBN);
        if (orderModel.getLoanStatus() == LoanDetailStatus.Status_Audit.getVal()){
            cancelBN.setText("取消借款");
            cancelBN.setVisibility(View.VISIBLE);
        } else if (orderModel.getLoanStatus() == LoanDetailStatus.Status_Passed.getVal()){
            cancelBN.setText("还款");
            cancelBN.setVisibility(View.VISIBLE);
        } else {
            cancelBN.setVisibility(View.GONE);
        }
        // The listener is attached even while the button is hidden. The same cancelBlock receives
        // both cancel and repay clicks, so only the model's status separates the two cases.
        cancelBN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelBlock.Click(orderModel);
            }
        });

        //电子合同
        Button contractButton = holder.getView(R.id.contractBN);
        if (orderModel.getLoanStatus() == LoanDetailStatus.Status_Passed.getVal() || orderModel.getLoanStatus() == LoanDetailStatus.Status_Completed.getVal()){
            contractButton.setVisibility(View.VISIBLE);
        }else {
            contractButton.setVisibility(View.GONE);
        }
        contractButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contractBlock.Click(orderModel);
            }
        });

    }
}
