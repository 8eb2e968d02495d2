package unnamed;

import com.android.volley.Request.Method;
import com.solmero.salesapp.net.api.content.DefaultMottoListContent;

/**
 * This API call sends a request to retrieve default motto list.
 * 
 */
public class DefaultMottoListCall extends ApiCall<DefaultMottoListContent>
{

	/**
	 * Creates a new API call.
	 * 
	 */
	public DefaultMottoListCall()
	{
		super("sp/v1/mobile/sales/getDefaultMottoList", DefaultMottoListContent.class);
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public int getMethod()
	{
		// GET with no params, so the resolved path is the whole request.
		return Method.GET;
	}
}
