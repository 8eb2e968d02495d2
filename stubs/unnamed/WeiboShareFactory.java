/*
 * Stand-in for the Weibo SDK's WeiboShareSDK factory (the SDK is not served by any registry). As the
 * SDK does, a share reaches Weibo only when the Weibo app is installed; otherwise registering and
 * sending fail, nothing is sent and no result comes back.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WeiboShareFactory {

    /** Weibo's package name. */
    static final String WEIBO_PACKAGE = "com.sina.weibo";

    /** Extra keys of the result that Weibo sends back. */
    static final String EXTRA_RESULT = "_weibo_resp_errcode";
    static final String EXTRA_TRANSACTION = "_weibo_transaction";

    public static WeiboShareApi create(final Activity activity, final String appKey) {
        return new WeiboShareApi() {
            private boolean registered;

            private boolean installed() {
                try {
                    activity.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean init() {
                registered = installed() && appKey != null;
                return registered;
            }

            @Override
            public boolean send(ShareRequest request) {
                if (!registered || !installed() || request == null || request.message == null
                        || request.message.webpageObject == null) {
                    return false;
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setPackage(WEIBO_PACKAGE);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, request.message.webpageObject.title);
                intent.putExtra(Intent.EXTRA_TEXT, request.message.webpageObject.actionUrl);
                intent.putExtra(EXTRA_TRANSACTION, request.transaction);
                intent.putExtra("_weibo_appKey", appKey);
                activity.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, WeiboCallbacks.Listener listener) {
                if (intent == null || !intent.hasExtra(EXTRA_RESULT) || listener == null) {
                    return false;
                }
                WeiboBaseResponse response = new WeiboBaseResponse();
                response.type = intent.getIntExtra(EXTRA_RESULT, 2);
                response.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
                listener.onResponse(response);
                return true;
            }
        };
    }
}
