package unnamed;

import com.android.volley.Request.Method;
import com.solmero.salesapp.net.api.content.SendVerificationCodeContent;

public class GeetestVerifyRequest extends ApiCall<SendVerificationCodeContent> {

	public GeetestVerifyRequest(String mobile, String geetest_challenge, String geetest_validate, String geetest_seccode) {
		super("sp/v3/mobile/sales/geetestVerify", SendVerificationCodeContent.class);
		// The mobile argument goes under the key cellphone; clientType is always the literal APP,
		// and the method is POST.
		putParam("cellphone", mobile);
		putParam("challenge", geetest_challenge);
		putParam("validate", geetest_validate);
		putParam("seccode", geetest_seccode);
		putParam("clientType", "APP");
	}

	@Override
	public int getMethod() {
		return Method.POST;
	}
}
