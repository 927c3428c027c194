/*
 * Styles one coupon row. A used or expired coupon is drawn grey with a stamp icon; otherwise the
 * row uses the nav-bar colour with the stamp hidden. The amount, spending threshold, description
 * and expiry text are then filled in.
 */
package com.britevik.creditIOU.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.britevik.creditIOU.R;
import com.britevik.creditIOU.adapter.common.CommonAdapter;
import com.britevik.creditIOU.adapter.common.ViewHolder;
import com.britevik.creditIOU.model.CouponModel;

import java.util.List;

public class CouponAdapter extends CommonAdapter<CouponModel> {
    public CouponAdapter(Context context, List<CouponModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, CouponModel couponModel) {
        View view = holder.getView(R.id.top_view);
        TextView moneyTV=holder.getView(R.id.money_TV);
        TextView fhTV=holder.getView(R.id.fh_TV);
        // Either flag greys the row. Both branches set the background, both text colours and the
        // stamp visibility, so a reused row carries no leftover styling from its previous coupon.
        if (couponModel.getIsOver() == 1 || couponModel.getState() ==1){
            view.setBackgroundColor(Color.rgb(229,229,229));
            moneyTV.setTextColor(Color.rgb(154,154,154));
            fhTV.setTextColor(Color.rgb(154,154,154));
            holder.setShow(R.id.status_IV);
            // The used stamp takes priority: a coupon with state 1 shows it even if it is also
            // expired.
            if (couponModel.getState() == 1){
                holder.setImageResource(R.id.status_IV,R.mipmap.used);
            }else {
                holder.setImageResource(R.id.status_IV,R.mipmap.out_datetime);
            }

        }else {
            view.setBackgroundColor(context.getResources().getColor(R.color.common_nav_bg));
            moneyTV.setTextColor(context.getResources().getColor(R.color.common_nav_bg));
            fhTV.setTextColor(context.getResources().getColor(R.color.common_nav_bg));
            holder.setHide(R.id.status_IV);
        }
        holder.setText(R.id.money_TV, "" + couponModel.getMoney());
        holder.setText(R.id.limit_TV, "满" + couponModel.getFullmoney() + "元可用");
        holder.setText(R.id.detail_TV, couponModel.getDes());
        holder.setText(R.id.time_TV, "有效期至：" + couponModel.getEndTime());
    }

}
