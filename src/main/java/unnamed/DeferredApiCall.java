/*
 * Holds a token login's arguments as a TaskRunner task; createCall builds the request only when
 * invoked, so the user id, device model and OS version are read then, not at creation.
 */
package unnamed;

import rx.Observable;

final class DeferredApiCall implements TaskRunner.Task {
    private DeferredApiCall(String token, String lat, String lng, String deviceId) {
        this.token = token;
        this.lat = lat;
        this.lng = lng;
        this.deviceId = deviceId;
    }

    public static TaskRunner.Task create(String token, String lat, String lng, String deviceId) {
        return new DeferredApiCall(token, lat, lng, deviceId);
    }

    private final String token;
    private final String lat;
    private final String lng;
    private final String deviceId;

    @Override
    public Observable createCall() {
        return ApiCallHelper.createApiCall(token, lat, lng, deviceId);
    }
}
