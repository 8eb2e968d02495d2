/*
 * Stand-in for the WeChat open SDK's SendMessageToWX (the SDK is not served by any registry): the
 * send request and its scenes.
 */
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {

    public static class Req {
        /** A chat. */
        public static final int WXSceneSession = 0;
        /** The timeline (Moments). */
        public static final int WXSceneTimeline = 1;

        public String transaction;
        public WXMediaMessage message;
        public int scene;
    }
}
