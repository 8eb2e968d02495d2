/*
 * Stand-in for the Weibo SDK's IWeiboShareAPI (the SDK is not served by any registry).
 */
package unnamed;

import android.content.Intent;

public interface WeiboShareApi {

    /** Registers the app key with Weibo; false when Weibo is not installed. */
    boolean init();

    /** Hands the share to Weibo; false when Weibo is not installed or not registered. */
    boolean send(ShareRequest request);

    /** Delivers a result that Weibo sent back in the intent; false when the intent holds none. */
    boolean handleIntent(Intent intent, WeiboCallbacks.Listener listener);
}
