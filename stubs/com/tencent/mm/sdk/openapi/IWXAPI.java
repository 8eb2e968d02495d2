/*
 * Stand-in for the WeChat open SDK's IWXAPI (the SDK is not served by any registry): the members the
 * share sheet calls.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {

    /** Registers the app id with WeChat; false when WeChat is not installed. */
    boolean registerApp(String appId);

    /** Hands the request to WeChat; false when WeChat is not installed or not registered. */
    boolean sendReq(SendMessageToWX.Req req);
}
