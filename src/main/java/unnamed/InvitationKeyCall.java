package unnamed;

import com.android.volley.Request.Method;
import com.solmero.salesapp.net.api.content.InvitationKeyContent;

/**
 * This API call sends a request to retrieve invitation key.
 * 
 */
public class InvitationKeyCall extends ApiCall<InvitationKeyContent>
{

	/**
	 * Creates a new API call.
	 */
	public InvitationKeyCall()
	{
		super("workflowApi/mobile/sales/getInvitationKey", InvitationKeyContent.class);
	}

	/**
	 * @inheritDoc
	 */
	@Override
	public int getMethod()
	{
		// GET with no params, so the request URL is just the resolved path.
		return Method.GET;
	}
}
