/*
 * Stand-in for the Weibo SDK's WeiboMessage (the SDK is not served by any registry): the media of a
 * share request.
 */
package unnamed;

import com.sina.weibo.sdk.api.WebpageObject;

public class WebpageMedia {
    public WebpageObject webpageObject;
}
