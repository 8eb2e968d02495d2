/*
 * A POST that saves basic personal info. Name and ssn are always sent, and weibo only when it is
 * non-empty.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Request.Method;

/**
 * 保存个人信息到服务端
 */
public class SaveBasicPersonalInfoRequest extends JsonApiCall {

	public SaveBasicPersonalInfoRequest(String name, String ssn, String weibo) {
		super("sp/v2/mobile/saveBasicPersonalInfo");
		putParam("name", name);
		putParam("ssn", ssn);
		if (!TextUtils.isEmpty(weibo)) {
			putParam("weibo", weibo);
		}
	}

	@Override
	public int getMethod() {
		return Method.POST;
	}
}
