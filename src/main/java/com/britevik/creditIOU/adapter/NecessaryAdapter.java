/*
 * Shows one certification item's name and submission state. The success icon and accent color
 * appear only for the certified state.
 */
package com.britevik.creditIOU.adapter;

import android.content.Context;
import android.widget.TextView;

import com.britevik.creditIOU.R;
import com.britevik.creditIOU.adapter.common.CommonAdapter;
import com.britevik.creditIOU.adapter.common.ViewHolder;
import com.britevik.creditIOU.model.CertificationModel;

import java.util.List;

/**
 * 必填项
 */
public class NecessaryAdapter extends CommonAdapter<CertificationModel> {
    public NecessaryAdapter(Context context, List<CertificationModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, CertificationModel certificationModel) {
        holder.setText(R.id.name, certificationModel.getName());

        // Grey text and a hidden icon are applied before the switch as defaults, so only case 1
        // has to override them.
        TextView tv_status = (TextView) (holder.getView(R.id.tv_status));
        tv_status.setTextColor(context.getResources().getColor(R.color.cer_gray));

        holder.setHide(R.id.iv_cerSucceed);

        String cerStatus = "";
        // -1, 0 and 1 map to fixed labels. Every other value, such as 2 or -3, falls to default
        // and reads as a failed certification, so cerStatus never stays empty.
        switch (certificationModel.getIsTiJiao()) {
            case -1:
                cerStatus = "未认证";
                break;
            case 0:
                cerStatus = "审核中";
                break;
            case 1:
                cerStatus = "已认证";
                holder.setShow(R.id.iv_cerSucceed);
                tv_status.setTextColor(context.getResources().getColor(R.color.common_nav_bg));
                break;
            default:
                cerStatus = "认证失败";
                break;
        }
        holder.setText(R.id.tv_status, cerStatus);
    }
}
