/*
 * Fills an invitation row with the invitee's mobile number, registration date and a review status
 * whose label and color come from a numeric code.
 */
package com.britevik.creditIOU.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.britevik.creditIOU.R;
import com.britevik.creditIOU.adapter.common.CommonAdapter;
import com.britevik.creditIOU.adapter.common.ViewHolder;
import com.britevik.creditIOU.model.InviteModel;

import java.util.List;

/**
 * 我的邀请
 */

public class InviteAdapter extends CommonAdapter<InviteModel> {
    public InviteAdapter(Context context, List<InviteModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, InviteModel inviteModel) {
        holder.setText(R.id.tv_inviteName, inviteModel.getMobile());
        holder.setText(R.id.tv_inviteDate, inviteModel.getRegDate());
        // Statuses 0, 1 and 2 each set both the label and an RGB color. Any other value leaves
        // this TextView's text and color as they were.
        TextView status = (TextView) holder.getView(R.id.tv_invteStatus);
        if (inviteModel.getStatus() == 0) {
            status.setText("待审核");
            status.setTextColor(Color.rgb(35, 163, 249));
        } else if (inviteModel.getStatus() == 1) {
            status.setText("已通过");
            status.setTextColor(Color.rgb(40, 179, 122));
        } else if (inviteModel.getStatus() == 2) {
            status.setText("未通过");
            status.setTextColor(Color.rgb(229, 57, 53));
        }

    }
}
