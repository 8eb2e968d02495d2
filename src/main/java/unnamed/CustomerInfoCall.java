package unnamed;

import android.text.TextUtils;

import com.android.volley.Request.Method;
import com.solmero.salesapp.net.api.content.LoansContent;

/**
 * This API call sends a request to retrieve personal detail info.
 * 
 */
public class CustomerInfoCall extends ApiCall<LoansContent>
{

	/**
	 * Creates a new API call.
	 * 
	 * @param cname
	 * @param cellPhone
	 */
	public CustomerInfoCall(String cname, String cellPhone)
	{
		super("sp/v2/mobile/sales/getCustomerInfo", LoansContent.class);
		// Null or empty values are left out. If both are empty, only the path is sent.
		if (!TextUtils.isEmpty(cname))
		{
			putParam("cname", cname);
		}
		if (!TextUtils.isEmpty(cellPhone))
		{
			putParam("cellPhone", cellPhone);
		}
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
