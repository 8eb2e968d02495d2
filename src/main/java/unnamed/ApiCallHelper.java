/*
 * Sends a token login through TaskRunner: submit packs the token, coordinates and device id into a
 * deferred task whose createCall later runs createApiCall, which adds the last user id, device
 * model and OS version.
 */
package unnamed;

import rx.Observable;
import com.solmero.salesapp.context.UserProfileUtils;

public class ApiCallHelper {
    public static void submit(String token, String lat, String lng, String deviceId) {
        TaskRunner.execute(DeferredApiCall.create(token, lat, lng, deviceId));
    }

    static Observable createApiCall(String token, String lat, String lng, String deviceId) {
        String loginName = UserProfileUtils.getInstance().getLastUserId();
        String phoneType = DeviceInfo.getDeviceModel();
        String osVersion = DeviceInfo.getOsVersion();
        return RetrofitManager.getRetrofit().create(TokenLoginApi.class)
                .tokenLogin(loginName, token, lat, lng, deviceId, phoneType, osVersion);
    }
}
