/*
 * Fills each contact row with the contact's name, mobile number and relation. Each value passes
 * through Global.clearNull before it is shown.
 */
package com.britevik.creditIOU.adapter;

import android.content.Context;

import com.britevik.common.Global;
import com.britevik.creditIOU.R;
import com.britevik.creditIOU.adapter.common.CommonAdapter;
import com.britevik.creditIOU.adapter.common.ViewHolder;
import com.britevik.creditIOU.model.SocialModel;

import java.util.List;

/**
 * 社交联系人：name, mobile and the relation to the member.
 */
public class SocialAdapter extends CommonAdapter<SocialModel> {
    public SocialAdapter(Context context, List<SocialModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, SocialModel socialModel) {
        // All three texts are set on every call because ViewHolder hands back reused rows, which
        // would otherwise still show the previous contact's text.
        holder.setText(R.id.tv_name, Global.clearNull(socialModel.getName()));
        holder.setText(R.id.tv_mobile, Global.clearNull(socialModel.getMobile()));
        holder.setText(R.id.tv_relation, Global.clearNull(socialModel.getParamRelation()));
    }
}
