/*
 * Stand-in for the WeChat open SDK's WXWebpageObject (the SDK is not served by any registry): a
 * shared web page.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
    public String webpageUrl;
}
