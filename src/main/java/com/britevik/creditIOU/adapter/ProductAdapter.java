/*
 * Renders one product row: order number, application statistics, amount, term, annual rate and
 * service fee, each passed through Global.clearNull before concatenation.
 */
package com.britevik.creditIOU.adapter;

import android.content.Context;

import com.britevik.common.Global;
import com.britevik.creditIOU.R;
import com.britevik.creditIOU.adapter.common.CommonAdapter;
import com.britevik.creditIOU.adapter.common.ViewHolder;
import com.britevik.creditIOU.model.ProductModel;

import java.util.List;

public class ProductAdapter extends CommonAdapter<ProductModel> {
    public ProductAdapter(Context context, List<ProductModel> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(ViewHolder holder, ProductModel productModel) {
        holder.setText(R.id.tv_cpbh, "产品编号：" + Global.clearNull(productModel.getOrderNo()));
        // clearNull lets isEmpty run on a null time description, and an empty one falls back to 0.
        // For example, applySum 12, rate 80 and no time give 12人申请 | 80%通过 | 0小时处理.
        String time = Global.clearNull(productModel.getTimeDes()).isEmpty() ? "0" : productModel.getTimeDes();
        holder.setText(R.id.tv_sqInfo, Global.clearNull(productModel.getApplySum())+ "人申请 | " + Global.clearNull(productModel.getThroughputRate()) + "%通过 | " + time + "小时处理");
        holder.setText(R.id.tv_product_cjje, Global.clearNull(productModel.getMoney()));
        holder.setText(R.id.tv_product_jksc, Global.clearNull(productModel.getDay()));
        holder.setText(R.id.tv_product_nll, Global.clearNull(productModel.getAnnualRate()) + "%");
        holder.setText(R.id.tv_product_fwf, Global.clearNull(productModel.getServiceMoney()) + "元");

    }
}
