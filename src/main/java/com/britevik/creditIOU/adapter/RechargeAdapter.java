/*
 * Shows a recharge amount option with the 元 unit and swaps its background image between the
 * selected and unselected states.
 */
package com.britevik.creditIOU.adapter;

import android.content.Context;

import com.britevik.creditIOU.R;
import com.britevik.creditIOU.adapter.common.CommonAdapter;
import com.britevik.creditIOU.adapter.common.ViewHolder;
import com.britevik.creditIOU.model.RelationModel;

import java.util.List;

/**
 * 充值
 */
public class RechargeAdapter extends CommonAdapter<RelationModel> {
    public RechargeAdapter(Context context, List<RelationModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, RelationModel relationModel) {
        holder.setText(R.id.tv_recharge, relationModel.getName() + "元");
        // The flag decides the background on every bind. A name of 100 renders as 100元, on the
        // selected image only while getRechargeSelected is true.
        if (relationModel.getRechargeSelected()) {
            holder.setBackGround(R.id.tv_recharge,context.getResources().getDrawable(R.mipmap.icon_recharge_selected));
        } else {
            holder.setBackGround(R.id.tv_recharge, context.getResources().getDrawable(R.mipmap.icon_recharge_unselected));
        }

    }
}
