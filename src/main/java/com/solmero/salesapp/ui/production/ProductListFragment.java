/*
 * Lists products and opens a detail screen for the one tapped. loadPage sends a single
 * product-list request, and its callback is built with the page offset and request time.
 * bindProducts receives the response through the static onProductsLoaded and hands the whole list
 * to onDataLoaded. Each row caches its view holder in the view tag, so a recycled row reuses it. A
 * tap passes the row's product as a serializable extra to a BlankActivity that hosts the detail
 * layout.
 */
package com.solmero.salesapp.ui.production;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.base.BaseListFragment;
import com.solmero.salesapp.base.BlankActivity;
import com.solmero.salesapp.common.viewholder.AutomaticViewHolder;
import com.solmero.salesapp.common.viewholder.Res;
import com.solmero.salesapp.service.basicQuery.ProductListEntity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

import unnamed.BasicQueryApi;
import unnamed.ProductListCallbackFactory;

/**
 * 基金列表
 */
public class ProductListFragment extends BaseListFragment<ProductListEntity.Product> {

    public ProductListFragment() {
        // Supplies the row layout inflated for each item; the second argument is null.
        super(R.layout.product_list_item, null);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_product_list;
    }

    @Override
    protected void loadPage(int offset, int pageSize, long requestTime) {
        // One request fetches the whole product list. offset and pageSize are not sent.
        final BasicQueryApi basicQueryApi = retrofit.create(BasicQueryApi.class);
        request(basicQueryApi,
                basicQueryApi.getProductList(),
                ProductListCallbackFactory.create(this, offset, requestTime));
    }

    /**
     * A null response is ignored, so onDataLoaded is not called for it.
     */
    private void bindProducts(int offset, long requestTime, ProductListEntity response) {
        if (response != null) {
            ArrayList<ProductListEntity.Product> products = response.getProductList();
            // Passes the whole list with its size; the offset and request time are the ones
            // captured when loadPage built the callback.
            onDataLoaded(products.size(), products, offset, requestTime, false);
        }
    }

    /**
     * Static entry point that takes the fragment as an argument, so code outside this class can
     * deliver the response to the private bindProducts.
     */
    public static void onProductsLoaded(ProductListFragment fragment,
                                     int offset, long requestTime, ProductListEntity response) {
        fragment.bindProducts(offset, requestTime, response);
    }

    @Override
    public void bindView(Context context, View view, ProductListEntity.Product product, int position) {
        // The holder lives in the view's tag, so a recycled row keeps its holder and click
        // listener instead of creating new ones.
        ProductViewHolder viewHolder = (ProductViewHolder) view.getTag();
        if (viewHolder == null) {
            viewHolder = new ProductViewHolder(view);
            view.setTag(viewHolder);
        }
        viewHolder.bind(product);
    }

    class ProductViewHolder extends AutomaticViewHolder implements View.OnClickListener {
        @Res(R.id.tvLabel)
        private TextView tvLabel;
        @Res(R.id.tvRecommend)
        private TextView tvRecommend;
        /**
         * The product last bound to this row, read by onClick. A recycled row therefore opens
         * whichever product it currently shows.
         */
        private ProductListEntity.Product product;

        public ProductViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        public void bind(ProductListEntity.Product product) {
            if (product != null) {
                this.product = product;
                this.tvLabel.setText(product.getLabel());
                // The recommend badge shows only when the name equals "DOUBLE_FUND" exactly; any
                // other name, including null, hides it.
                this.tvRecommend.setVisibility("DOUBLE_FUND".equals(product.getName()) ?
                        View.VISIBLE : View.GONE);
            }
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            if (product != null) {
                Intent intent = new Intent(getActivity(), BlankActivity.class);
                intent.putExtra("layoutId", R.layout.activity_product_detail);
                intent.putExtra("title", product.getLabel());
                // The detail fragment reads this extra back under the key "production", so the two
                // keys must match.
                intent.putExtra("production", product);
                startActivity(intent);
            }
        }
    }
}
