/*
 * Binds one community-post row from an FAQModel, writing only the title and add time, each passed
 * through Global.clearNull. The same model type also feeds FaqAdapter, which shows the title
 * alone.
 */
package com.britevik.creditIOU.adapter;

import android.content.Context;

import com.britevik.common.Global;
import com.britevik.creditIOU.R;
import com.britevik.creditIOU.adapter.common.CommonAdapter;
import com.britevik.creditIOU.adapter.common.ViewHolder;
import com.britevik.creditIOU.model.FAQModel;

import java.util.List;

public class CommuntiyAdapter extends CommonAdapter<FAQModel> {
    public CommuntiyAdapter(Context context, List<FAQModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, FAQModel faqModel) {
        holder.setText(R.id.tv_communtiyTitle, Global.clearNull(faqModel.getTitle()));
        holder.setText(R.id.tv_communtiyTime, Global.clearNull(faqModel.getAddTime()));
    }
}
