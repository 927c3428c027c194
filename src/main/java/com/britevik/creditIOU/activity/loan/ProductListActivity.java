/*
 * Shows a lender's profile header and the list of products they offer, then opens the lending
 * screen for the product the user taps. After the views are bound, initView attaches an adapter to
 * productModelList and makes a single request. A successful reply goes to fillView, which fills
 * the header and appends the parsed products to that same list before notifying the adapter. A
 * failed request closes the screen.
 */
package com.britevik.creditIOU.activity.loan;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevik.common.Global;
import com.britevik.common.ImageLoadTool;
import com.britevik.common.ui.BaseActivity;
import com.britevik.creditIOU.R;
import com.britevik.creditIOU.adapter.ProductAdapter;
import com.britevik.creditIOU.api.APIManager;
import com.britevik.creditIOU.customview.NoScrollListView;
import com.britevik.creditIOU.model.ProductModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_product_list)
public class ProductListActivity extends BaseActivity
{

    @ViewById
    TextView mToolbarTitleTV;

    @ViewById
 public TextView tv_lend_mobile,tv_lend_name, tv_lend_jc, tv_lend_jr; //手机号,姓名,借出
    @ViewById
    ImageView iv_lend_head; //头像


    @ViewById
    NoScrollListView list_product;



    @Extra
    String ID; //出借产品ID


    ProductAdapter productAdapter;

    /**
     * The adapter and the click listener share this list, so appending to it and calling
     * notifyDataSetChanged is enough to refresh the rows.
     */
    private List<ProductModel> productModelList = new ArrayList<>();

    @AfterViews
    void initView()
    {
        mToolbarTitleTV.setText("全部产品");
        productAdapter = new ProductAdapter(this, productModelList, R.layout.item_product);
        list_product.setAdapter(productAdapter);


        list_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The position is used directly as an index into productModelList, because that is
                // the list the adapter draws.
                ProductModel model = productModelList.get(i);
                LendActivity_.intent(ProductListActivity.this).ID(model.getID()).isProductIn(true).start();
            }
        });

        getLendProductList();
    }

    void getLendProductList()
    {
        // The loading overlay is hidden in both callbacks, and on failure the screen also closes.
        showBlackLoading();
        // The 1 goes as loan_MyLoanList's "type"; ID is the product LendActivity showed, and the
        // reply lists all products of its lender.
        APIManager.getInstance().loan_MyLoanList(this, 1, ID,new APIManager.APIManagerInterface.baseBlock() {
            @Override
            public void Success(Context context, JSONObject response, int result) {
                fillView(response);
                hideProgressDialog();
            }

            @Override
            public void Failure(Context context, JSONObject response, int result) {
                hideProgressDialog();
                finish();
            }
        });
    }


    void fillView(JSONObject response)
    {
        try {
            // The "dynamic" value arrives as JSON text rather than as a nested object, so it is
            // parsed a second time before its keys can be read.
            JSONObject jsonObject = new JSONObject(response.getString("dynamic"));
            ImageLoader.getInstance().displayImage(jsonObject.getString("HeadImg"), iv_lend_head, ImageLoadTool.options);
            tv_lend_name.setText(Global.clearNull(jsonObject.getString("TrueName")));
            tv_lend_mobile.setText(Global.clearNull(jsonObject.getString("Mobile")));
            tv_lend_jc.setText(Global.clearNull(jsonObject.getString("CBalance")));
            tv_lend_jr.setText(Global.clearNull(jsonObject.getString("JBalance")));


            List<ProductModel> list = com.alibaba.fastjson.JSONObject.parseArray(jsonObject.getString("List"), ProductModel.class);

            // The new products are appended, not swapped in; this is safe because initView runs
            // the request only once.
            productModelList.addAll(list);
            productAdapter.notifyDataSetChanged();


        } catch (JSONException e) {
            // If any key is missing, the header fields set before it stay filled and the product
            // list stays empty.
            e.printStackTrace();
        }

    }


    @Click
    void mToolbarLeftIB()
    {
        finish();
    }


}
