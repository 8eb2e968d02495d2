package unnamed;

import rx.Observable;
import com.solmero.salesapp.context.UserProfileUtils;

public class ApiCallHelper {
    /**
     * The login name and device info are read in createApiCall when the task builds the call, not
     * here.
     */
    public static void submit(String param1, String param2, String param3, String param4) {
        TaskRunner.execute(DeferredApiCall.create(param1, param2, param3, param4));
    }

    static Observable createApiCall(String param1, String param2, String param3, String param4) {
        String loginName = UserProfileUtils.getInstance().getLastUserId();
        String phoneType = DeviceInfo.getDeviceModel();
        String osVersion = DeviceInfo.getOsVersion();
        return RetrofitManager.getRetrofit().create(TokenLoginApi.class)
                .tokenLogin(loginName, param1, param2, param3, param4, phoneType, osVersion);
    }
}
