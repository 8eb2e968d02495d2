/*
 * Builds a JSON login call from a saved account name and token. The caller supplies the
 * coordinates as strings and the device fields; only notifierId is read from DeviceInfo, and it is
 * left out when empty. There is no getMethod override, so the method is JsonApiCall's default.
 */
package unnamed;

import android.text.TextUtils;

public class TokenLoginRequest extends JsonApiCall {

	public TokenLoginRequest(String accountName, String token, String latitude, String longitude, String deviceId, String phoneType, String osVersion) {
		super("workflowApi/tokenLogin");

		putParam("accountName", accountName);
		putParam("token", token);
		putParam("lat", latitude);
		putParam("lng", longitude);
		putParam("deviceId", deviceId);
		putParam("phoneType", phoneType);
		putParam("osVersion", osVersion);
		String notifierId = DeviceInfo.getNotifierId();
		if (!TextUtils.isEmpty(notifierId)) {
			putParam("notifierId", notifierId);
		}
	}
}
