/*
 * Lists a payment method's name and shows the selection icon when its selectedMethod flag is 1.
 */
package com.britevik.creditIOU.adapter;

import android.content.Context;

import com.britevik.creditIOU.R;
import com.britevik.creditIOU.adapter.common.CommonAdapter;
import com.britevik.creditIOU.adapter.common.ViewHolder;
import com.britevik.creditIOU.model.RelationModel;

import java.util.List;

public class PaymentMethodAdapter extends CommonAdapter<RelationModel> {
    public PaymentMethodAdapter(Context context, List<RelationModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }


    @Override
    public void convert(ViewHolder holder, RelationModel relationModel) {
        holder.setText(R.id.tv_paymentmethod, relationModel.getName());
        // Both branches set visibility explicitly, so any value other than 1, such as 0 or 2,
        // hides the icon on this bind.
        if (relationModel.getSelectedMethod()==1){
            holder.setShow(R.id.iv_selectedMethod);
        }else {
            holder.setHide(R.id.iv_selectedMethod);
        }

    }

}
