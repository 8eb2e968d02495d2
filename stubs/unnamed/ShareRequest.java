/*
 * Stand-in for the Weibo SDK's SendMessageToWeiboRequest (the SDK is not served by any registry).
 */
package unnamed;

public class ShareRequest {
    public String transaction;
    public WebpageMedia message;
}
