/*
 * Creates a ResultCallback that captures a fragment, a page offset and a request time, and on each
 * call passes them, with the loaded entity, to ProductListFragment.onProductsLoaded.
 */
package unnamed;

import com.solmero.salesapp.service.basicQuery.ProductListEntity;
import com.solmero.salesapp.ui.production.ProductListFragment;

/**
 * Builds the callback that hands the loaded products to ProductListFragment.
 */
public class ProductListCallbackFactory {

    /**
     * The parameters are final so that the anonymous callback can capture them.
     */
    public static ResultCallback<ProductListEntity> create(final ProductListFragment fragment, final int offset,
                                                          final long requestTime) {
        return new ResultCallback<ProductListEntity>() {
            @Override
            public void call(ProductListEntity entity) {
                ProductListFragment.onProductsLoaded(fragment, offset, requestTime, entity);
            }
        };
    }
}
