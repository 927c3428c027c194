/*
 * Fills one balance-history row. The type flag picks the label and the sign and colour of the
 * amount, and then the date and running balance are written the same way for every row.
 */
package com.britevik.creditIOU.adapter;

import android.content.Context;

import com.britevik.common.Global;
import com.britevik.creditIOU.R;
import com.britevik.creditIOU.adapter.common.CommonAdapter;
import com.britevik.creditIOU.adapter.common.ViewHolder;
import com.britevik.creditIOU.model.BalanceModel;

import java.util.List;

public class BalanceAdapter extends CommonAdapter<BalanceModel>{
    public BalanceAdapter(Context context, List<BalanceModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, BalanceModel balanceModel) {
        // Only type 0 counts as a top-up, shown with "+" in the nav-bar colour. Any other value,
        // such as 1 or 5, falls to the withdrawal branch and is shown with "-" in red.
        if(balanceModel.getType() == 0) {
            holder.setText(R.id.tv_type, "充值");
            holder.setText(R.id.tv_je, "+" + Global.clearNull(balanceModel.getMoney()) + "元");
            holder.setTextColor(R.id.tv_je, context.getResources().getColor(R.color.common_nav_bg));
        } else {
            holder.setText(R.id.tv_type, "提现");
            holder.setText(R.id.tv_je, "-" + Global.clearNull(balanceModel.getMoney()) + "元");
            holder.setTextColor(R.id.tv_je, context.getResources().getColor(R.color.tv_red));
        }
        holder.setText(R.id.tv_rq, Global.clearNull(balanceModel.getAddTime()));
        holder.setText(R.id.tv_ye, "余额：¥" + Global.clearNull(balanceModel.getBalance()));
    }
}
