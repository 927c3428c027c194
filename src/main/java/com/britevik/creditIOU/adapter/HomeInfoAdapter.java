/*
 * Binds one home-screen info tile. Its name goes to the text view, and its ICON value, passed
 * through Global.clearNull, is handed to the holder as an image URL. There is no branching; every
 * item is shown the same way.
 */
package com.britevik.creditIOU.adapter;

import android.content.Context;

import com.britevik.common.Global;
import com.britevik.creditIOU.R;
import com.britevik.creditIOU.adapter.common.CommonAdapter;
import com.britevik.creditIOU.adapter.common.ViewHolder;
import com.britevik.creditIOU.model.HomeInfoModel;

import java.util.List;

public class HomeInfoAdapter extends CommonAdapter<HomeInfoModel> {
    public HomeInfoAdapter(Context context, List<HomeInfoModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, HomeInfoModel homeInfoModel) {
        holder.setText(R.id.tv_homeinfo, Global.clearNull(homeInfoModel.getName()));
        holder.setImageUrl(R.id.iv_homeinfo, Global.clearNull(homeInfoModel.getICON()));
    }
}
