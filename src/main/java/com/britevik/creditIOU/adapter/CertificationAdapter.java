/*
 * Binds one certification item: its name, a status caption and an icon. The caption depends on
 * whether a login token is stored and on the item's submission state. The icon switches to a
 * different image URL once certification has succeeded.
 */
package com.britevik.creditIOU.adapter;

import android.content.Context;

import com.britevik.creditIOU.R;
import com.britevik.creditIOU.adapter.common.CommonAdapter;
import com.britevik.creditIOU.adapter.common.ViewHolder;
import com.britevik.creditIOU.model.CertificationModel;
import com.britevik.creditIOU.utils.PrefsUtil;

import java.util.List;

public class CertificationAdapter extends CommonAdapter<CertificationModel> {

    public CertificationAdapter(Context context, List<CertificationModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, CertificationModel certificationModel) {
        holder.setText(R.id.cert_nameTV,certificationModel.getName());

            // With no stored token, the caption invites submission whatever the item's state. With
            // a token, the caption is made visible and picked from the state value.
            if (PrefsUtil.getString(context,"token") == null){
                holder.setText(R.id.cert_tipTV,"前往提交");
            }else {
                holder.setShow(R.id.cert_tipTV);
                // States -1, 0, 1 and 2 map to submit, under review, succeeded and failed; any
                // other value leaves the caption as it was.
                if (certificationModel.getIsTiJiao() == -1){
                    holder.setText(R.id.cert_tipTV,"前往提交");
                }else if (certificationModel.getIsTiJiao() == 0){
                    holder.setText(R.id.cert_tipTV,"审核中");
                }else if (certificationModel.getIsTiJiao() == 1){
                    holder.setText(R.id.cert_tipTV,"认证成功");
                }else if (certificationModel.getIsTiJiao() == 2){
                    holder.setText(R.id.cert_tipTV,"认证失败");
                }
            }


        if (certificationModel.getIsTiJiao() == 1){
            holder.setImageUrl(R.id.cert_IV,certificationModel.getImgUrl());
        }else {
            holder.setImageUrl(R.id.cert_IV,certificationModel.getImgUrl1());
        }

    }
}
