package unnamed;

import com.android.volley.Request.Method;
import com.solmero.salesapp.net.api.content.BriefRankingContent;

/**
 * This API call sends a request to retrieve personal brief ranking.
 * 
 */
public class BriefRankingCall extends ApiCall<BriefRankingContent>
{

	/**
	 * Creates a new API call.
	 */
	public BriefRankingCall()
	{
		super("workflowApi/mobile/sales/getBriefRanking", BriefRankingContent.class);
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public int getMethod()
	{
		// GET with no params, so the URL is the resolved path alone.
		return Method.GET;
	}
}
