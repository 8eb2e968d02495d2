/*
 * Stand-in for the Weibo SDK's BaseResponse (the SDK is not served by any registry): the result code
 * of a share, 0 = sent, 1 = cancelled, 2 = failed.
 */
package unnamed;

public class WeiboBaseResponse {
    public int type;
    public String transaction;
}
