/*
 * Binds one loan-term card on the home screen. The status value picks the background image, loaded
 * through the universal image loader with ImageLoadTool.homeOptions. It also decides whether the
 * card's details show: status 1 hides them all. Any other status shows and fills the action label,
 * amount, icon, description, coupon count and success count.
 */
package com.britevik.creditIOU.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.britevik.common.ImageLoadTool;
import com.britevik.creditIOU.R;
import com.britevik.creditIOU.adapter.common.CommonAdapter;
import com.britevik.creditIOU.adapter.common.ViewHolder;
import com.britevik.creditIOU.model.LoanTermModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeMenuAdapter extends CommonAdapter<LoanTermModel> {
    public HomeMenuAdapter(Context context, List<LoanTermModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, LoanTermModel homeMenuModel) {
        ImageView iv_bg = holder.getView(R.id.iv_bg);
        // Status 0 uses getImgBgUrl; every other status, including 1, uses getImgBgUrlJS.
        ImageLoader.getInstance().displayImage(homeMenuModel.getStatus() == 0 ? homeMenuModel.getImgBgUrl() : homeMenuModel.getImgBgUrlJS(), iv_bg, ImageLoadTool.homeOptions);

        // Both branches touch the same seven views, so a recycled card switches cleanly between
        // the closed and open looks.
        if (homeMenuModel.getStatus() == 1){//暂未开启
            holder.setHide(R.id.ll_status);
            holder.setHide(R.id.money_TV);
            holder.setHide(R.id.iv_icon);
            holder.setHide(R.id.tip_TV);
            holder.setHide(R.id.yhq_TV);
            holder.setHide(R.id.m_TV);
            holder.setHide(R.id.tv_num);
        }else {
            holder.setShow(R.id.ll_status);
            holder.setShow(R.id.money_TV);
            holder.setShow(R.id.iv_icon);
            holder.setShow(R.id.tip_TV);
            holder.setShow(R.id.yhq_TV);
            holder.setShow(R.id.m_TV);
            holder.setShow(R.id.tv_num);
            holder.setText(R.id.tv_num," 成功借款" + homeMenuModel.getSuccessSum() + "次 > ");
            holder.setText(R.id.ll_status, (homeMenuModel.getStatus() == 1 ? "暂未开启，敬请期待" : "去借款"));
            holder.setText(R.id.money_TV, ""+ homeMenuModel.getMoney());
            // Inside this branch the status is not 1, so status 0 shows the loan icon and any
            // other value shows the lock icon.
            holder.setImageResource(R.id.iv_icon, (homeMenuModel.getStatus() == 0 ? R.mipmap.icon_loan : R.mipmap.icon_lock));
            holder.setText(R.id.tip_TV, homeMenuModel.getDesc());
            holder.setText(R.id.yhq_TV, "优惠券：" + homeMenuModel.getUseYHQ() + "张可用");

        }
    }
}
