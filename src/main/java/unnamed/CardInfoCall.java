package unnamed;

import com.android.volley.Request.Method;
import com.solmero.salesapp.net.api.content.CardInfoContent;

/**
 * This API call sends a request to retrieve card info.
 * 
 */
public class CardInfoCall extends ApiCall<CardInfoContent>
{

	/**
	 * Creates a new API call.
	 * 
	 */
	public CardInfoCall()
	{
		super("sp/v1/mobile/sales/getCardInfo", CardInfoContent.class);
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public int getMethod()
	{
		// GET with no params, so the request carries only the path.
		return Method.GET;
	}
}
