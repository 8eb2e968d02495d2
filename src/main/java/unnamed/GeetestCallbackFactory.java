/*
 * Wraps UpdatePhoneActivity.handleGeetestResult in a ResponseCallback, so the captcha reply is
 * passed, with the activity captured when create runs, to that static handler.
 */
package unnamed;

import com.solmero.salesapp.net.api.APIResponse;
import com.solmero.salesapp.net.api.content.GeetestContent;
import com.solmero.salesapp.ui.profile.UpdatePhoneActivity;

/**
 * Builds the callback that hands a captcha challenge to UpdatePhoneActivity.
 */
public class GeetestCallbackFactory {

    public static ResponseCallback<GeetestContent> create(final UpdatePhoneActivity activity) {
        return new ResponseCallback<GeetestContent>() {
            @Override
            public void onResponse(APIResponse<GeetestContent> response) {
                UpdatePhoneActivity.handleGeetestResult(activity, response);
            }
        };
    }
}
