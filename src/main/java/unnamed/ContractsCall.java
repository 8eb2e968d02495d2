package unnamed;

import com.android.volley.Request.Method;
import com.solmero.salesapp.net.api.content.ContractsContent;

/**
 * This API call sends a request to retrieve contract.
 * 
 */
public class ContractsCall extends ApiCall<ContractsContent>
{

	/**
	 * Creates a new API call.
	 * 
	 * @param loanId
	 * @param idType
	 */
	public ContractsCall(long loanId, String idType)
	{
		super("sp/v4/mobile/sales/contracts", ContractsContent.class);
		// The long is stored as text. With GET, both params end up in the query string.
		putParam("loanId", loanId);
		putParam("idType", idType);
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
