/*
 * Shows a name and detail pair for one repayment line and colors both texts alike. It uses the
 * model's color resource when one is set, and repayment_text otherwise.
 */
package com.britevik.creditIOU.adapter;

import android.content.Context;
import android.widget.TextView;

import com.britevik.creditIOU.R;
import com.britevik.creditIOU.adapter.common.CommonAdapter;
import com.britevik.creditIOU.adapter.common.ViewHolder;
import com.britevik.creditIOU.model.RepaymentDetailModel;

import java.util.List;

public class RepaymentDetailAdapter extends CommonAdapter<RepaymentDetailModel> {
    public RepaymentDetailAdapter(Context context, List<RepaymentDetailModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, RepaymentDetailModel repaymentDetailModel) {
        holder.setText(R.id.tv_name, repaymentDetailModel.getName());
        holder.setText(R.id.tv_detail, repaymentDetailModel.getDetail());
        TextView name = (TextView) holder.getView(R.id.tv_name);
        TextView detail = (TextView) holder.getView(R.id.tv_detail);
        // getColor holds a color resource id passed to getResources().getColor. A value of 0 means
        // no color was chosen, and the else branch falls back to repayment_text, so both views are
        // recolored on every bind.
        if (repaymentDetailModel.getColor() != 0) {
            name.setTextColor(context.getResources().getColor(repaymentDetailModel.getColor()));
            detail.setTextColor(context.getResources().getColor(repaymentDetailModel.getColor()));
        }else {
            name.setTextColor(context.getResources().getColor(R.color.repayment_text));
            detail.setTextColor(context.getResources().getColor(R.color.repayment_text));
        }

    }
}
