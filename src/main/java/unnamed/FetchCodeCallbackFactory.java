/*
 * Wraps UpdatePhoneActivity.handleFetchCodeResult in a ResponseCallback, so the reply to the
 * verification-code request is passed, with the activity captured at create time, to that static
 * handler.
 */
package unnamed;

import com.solmero.salesapp.net.api.APIResponse;
import com.solmero.salesapp.net.api.content.SendVerificationCodeContent;
import com.solmero.salesapp.ui.profile.UpdatePhoneActivity;

/**
 * Builds the callback that tells UpdatePhoneActivity an SMS code was sent.
 */
public class FetchCodeCallbackFactory {

    public static ResponseCallback<SendVerificationCodeContent> create(final UpdatePhoneActivity activity) {
        return new ResponseCallback<SendVerificationCodeContent>() {
            @Override
            public void onResponse(APIResponse<SendVerificationCodeContent> response) {
                UpdatePhoneActivity.handleFetchCodeResult(activity, response);
            }
        };
    }
}
