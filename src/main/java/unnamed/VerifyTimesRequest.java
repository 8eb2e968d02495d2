/*
 * A GET request for verify times; it sends no parameters and is typed to VerifyTimesContent.
 */
package unnamed;

import com.android.volley.Request.Method;
import com.solmero.salesapp.net.api.content.VerifyTimesContent;

public class VerifyTimesRequest extends ApiCall<VerifyTimesContent> {
	public VerifyTimesRequest() {
		super("sp/v2/matrix/getVerifyTimes", VerifyTimesContent.class);
	}

	@Override
	public int getMethod() {
		return Method.GET;
	}
}
