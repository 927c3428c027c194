/*
 * Binds one FAQ list row by writing only the model's title into tv_name. CommuntiyAdapter shows
 * the same FAQModel with its add time as well.
 */
package com.britevik.creditIOU.adapter;

import android.content.Context;

import com.britevik.creditIOU.R;
import com.britevik.creditIOU.adapter.common.CommonAdapter;
import com.britevik.creditIOU.adapter.common.ViewHolder;
import com.britevik.creditIOU.model.FAQModel;

import java.util.List;

public class FaqAdapter extends CommonAdapter<FAQModel> {
    public FaqAdapter(Context context, List<FAQModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, FAQModel model) {
        holder.setText(R.id.tv_name,model.getTitle());
    }
}
