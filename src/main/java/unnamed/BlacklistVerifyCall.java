package unnamed;

import com.solmero.salesapp.net.api.content.BlacklistVerifyContent;

/**
 * This API call sends a request to verify if a user is in the matrix.
 * 
 */
public class BlacklistVerifyCall extends ApiCall<BlacklistVerifyContent>
{

	/**
	 * Creates a new API call.
	 * 
	 * @param cellphone
	 * @param name
	 * @param identityCard
	 * @param address
	 */
	public BlacklistVerifyCall(String cellphone, String name, String identityCard, String address)
	{
		// The method stays POST by default, so these four values go in the request body, not the
		// URL.
		super("sp/v2/matrix/verify", BlacklistVerifyContent.class);
		putParam("cellphone", cellphone);
		putParam("name", name);
		putParam("identityCard", identityCard);
		putParam("address", address);
	}

}
