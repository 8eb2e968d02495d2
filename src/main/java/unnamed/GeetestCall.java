package unnamed;

import com.android.volley.Request.Method;
import com.solmero.salesapp.net.api.content.GeetestContent;

/**
 * This API call sends a request to retrieve Geetest info.
 * 
 */
public class GeetestCall extends ApiCall<GeetestContent>
{

	/**
	 * Creates a new API call.
	 * 
	 */
	public GeetestCall()
	{
		super("sp/v1/geetest", GeetestContent.class);
		// A fixed value that goes into the query string because the method is GET.
		putParam("clientType", "APP");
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
