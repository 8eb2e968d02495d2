/*
 * Stand-in for the Weibo SDK's IWeiboHandler (the SDK is not served by any registry).
 */
package unnamed;

public class WeiboCallbacks {

    /** Receives the result that Weibo hands back. */
    public interface Listener {
        void onResponse(WeiboBaseResponse response);
    }
}
