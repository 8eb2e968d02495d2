package unnamed;

import com.android.volley.Request.Method;
import com.solmero.salesapp.net.api.content.LoanAppDynamicContent;

/**
 * This API call sends a request to retrieve dynamic loan info.
 * 
 */
public class LoanAppDynamicCall extends ApiCall<LoanAppDynamicContent>
{

	/**
	 * Creates a new API call.
	 */
	public LoanAppDynamicCall(long loanAppId)
	{
		super("sp/v3/mobile/sales/getLoanAppDynamic", LoanAppDynamicContent.class);
		// The id is stored as text and sent in the query string, since the method is GET.
		putParam("loanAppId", loanAppId);
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public int getMethod()
	{
		return Method.GET;
	}
}
