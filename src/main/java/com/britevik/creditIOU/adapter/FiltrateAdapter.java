/*
 * Binds one filter-option row: the option name, plus a check mark shown only when the model is
 * selected.
 */
package com.britevik.creditIOU.adapter;

import android.content.Context;

import com.britevik.creditIOU.R;
import com.britevik.creditIOU.adapter.common.CommonAdapter;
import com.britevik.creditIOU.adapter.common.ViewHolder;
import com.britevik.creditIOU.model.FiltrateModel;

import java.util.List;

public class FiltrateAdapter extends CommonAdapter<FiltrateModel> {
    public FiltrateAdapter(Context context, List<FiltrateModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, FiltrateModel filtrateModel) {
        holder.setText(R.id.tv_filtrate, filtrateModel.getName());
        // Both branches set the mark's visibility, so a reused row never keeps the previous
        // option's check state.
        if(filtrateModel.getSelected()) {
            holder.setShow(R.id.iv_filtrate);
        } else {
            holder.setHide(R.id.iv_filtrate);
        }
    }
}
