package unnamed;

import rx.Observable;

/**
 * Keeps the four arguments so the call is built only when TaskRunner asks for it.
 */
final class DeferredApiCall implements TaskRunner.Task {
    private DeferredApiCall(String param1, String param2, String param3, String param4) {
        this.param1 = param1;
        this.param2 = param2;
        this.param3 = param3;
        this.param4 = param4;
    }

    public static TaskRunner.Task create(String param1, String param2, String param3, String param4) {
        return new DeferredApiCall(param1, param2, param3, param4);
    }

    private final String param1;
    private final String param2;
    private final String param3;
    private final String param4;

    @Override
    public Observable createCall() {
        return ApiCallHelper.createApiCall(param1, param2, param3, param4);
    }
}
