package unnamed;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.solmero.salesapp.SalesApplication;
import com.solmero.salesapp.net.api.content.LoginResponseContent;

public class LoginRequest extends ApiCall<LoginResponseContent> {

	public LoginRequest(String email, String password, double lat, double lng) {
		super("workflowApi/salesLogin", LoginResponseContent.class);

		putParam("email", email);
		putParam("password", password);
		putParam("lat", lat);
		putParam("lng", lng);

		// getDeviceId needs the READ_PHONE_STATE permission; without it Android throws
		// SecurityException and no request is built.
		TelephonyManager tm = (TelephonyManager) SalesApplication.getInstance().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		putParam("deviceId", deviceId);
		String phoneType = android.os.Build.MODEL; // 设备型号
		putParam("phoneType", phoneType);
		int osVersion = android.os.Build.VERSION.SDK_INT; // 系统版本号
		putParam("osVersion", osVersion);

		String notifierId = DeviceInfo.getNotifierId();
		// notifierId is added only when non-empty, so a blank value is never sent.
		if (!TextUtils.isEmpty(notifierId)) {
			putParam("notifierId", notifierId);
		}
	}
}
