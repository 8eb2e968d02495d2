/*
 * Stand-in for the WeChat open SDK's WXMediaMessage (the SDK is not served by any registry): the
 * message with its title, text and thumbnail.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public WXWebpageObject mediaObject;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
