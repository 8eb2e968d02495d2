/*
 * A POST that saves the phone number, sent under the short key "ph" rather than a descriptive
 * name.
 */
package unnamed;

import com.android.volley.Request.Method;

public class SaveMobilePhoneInfoRequest extends JsonApiCall {

	public SaveMobilePhoneInfoRequest(String phoneNumber) {
		super("sp/v2/mobile/saveMobilePhoneInfo");
		putParam("ph", phoneNumber);
	}

	@Override
	public int getMethod() {
		return Method.POST;
	}
}
