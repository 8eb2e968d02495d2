package unnamed;

import android.text.TextUtils;

/**
 * 保存个人信息到服务端
 */
public class SaveBasicPersonalInfoRequest extends JsonApiCall {

	public SaveBasicPersonalInfoRequest(String name, String ssn, String wb) {
		super("sp/v2/mobile/saveBasicPersonalInfo");
		putParam("name", name);
		putParam("ssn", ssn);
		// Weibo is optional and left out when null or empty; name and ssn are always put.
		if (!TextUtils.isEmpty(wb)) {
			putParam("weibo", wb);
		}
	}

	@Override
	public int getMethod() {
		return 1;
	}
}
