/*
 * Builds the email login call. It sends the credentials, the coordinates and device details, all
 * read once when the constructor runs. There is no getMethod override, so the method is whatever
 * ApiCall uses by default.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;

import com.solmero.salesapp.net.api.content.LoginResponseContent;

public class LoginRequest extends ApiCall<LoginResponseContent> {

	public LoginRequest(String email, String password, double lat, double lng) {
		super("workflowApi/salesLogin", LoginResponseContent.class);

		putParam("email", email);
		putParam("password", password);
		putParam("lat", lat);
		putParam("lng", lng);

		// Without the READ_PHONE_STATE permission the device id is sent empty.
		String deviceId = DeviceInfo.getImei();
		putParam("deviceId", deviceId);
		String phoneType = android.os.Build.MODEL; // 设备型号
		putParam("phoneType", phoneType);
		// Sent as the numeric API level, not a release name.
		int osVersion = android.os.Build.VERSION.SDK_INT; // 系统版本号
		putParam("osVersion", osVersion);

		String notifierId = DeviceInfo.getNotifierId();
		// Left out entirely when empty, so the server sees no notifierId key rather than an empty
		// one.
		if (!TextUtils.isEmpty(notifierId)) {
			putParam("notifierId", notifierId);
		}
	}
}
