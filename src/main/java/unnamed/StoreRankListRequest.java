/*
 * A GET request for the store ranking list; it sends no parameters and is typed to
 * StoreRankListContent.
 */
package unnamed;

import com.android.volley.Request.Method;
import com.solmero.salesapp.net.api.content.StoreRankListContent;

public class StoreRankListRequest extends ApiCall<StoreRankListContent> {
	public StoreRankListRequest() {
		super("workflowApi/mobile/sales/getStoreRankList", StoreRankListContent.class);
	}

	@Override
	public int getMethod() {
		return Method.GET;
	}
}
