package unnamed;

import com.android.volley.Request.Method;
import com.solmero.salesapp.net.api.content.AllRankListContent;

/**
 * This API call sends a request to retrieve all the ranking list.
 * 
 */
public class AllRankListCall extends ApiCall<AllRankListContent>
{

	/**
	 * Creates a new API call.
	 */
	public AllRankListCall()
	{
		super("workflowApi/mobile/sales/getAllRankList", AllRankListContent.class);
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public int getMethod()
	{
		// GET, and no params are added, so the URL is just the resolved path.
		return Method.GET;
	}
}
