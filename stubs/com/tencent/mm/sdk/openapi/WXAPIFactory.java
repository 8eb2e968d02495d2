/*
 * Stand-in for the WeChat open SDK's WXAPIFactory (the SDK is not served by any registry). As the SDK
 * does, the API it makes reaches WeChat only when the WeChat app is installed; otherwise registering
 * and sending fail and nothing is sent.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

    /** WeChat's package name. */
    static final String WECHAT_PACKAGE = "com.tencent.mm";

    public static IWXAPI createWXAPI(final Context context, final String appId) {
        return new IWXAPI() {
            private String registeredId = appId;

            private boolean installed() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean registerApp(String id) {
                if (!installed()) {
                    return false;
                }
                registeredId = id;
                return true;
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                if (!installed() || registeredId == null || req == null || req.message == null) {
                    return false;
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setPackage(WECHAT_PACKAGE);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, req.message.title);
                intent.putExtra(Intent.EXTRA_TEXT, req.message.description);
                intent.putExtra("_wxapi_appid", registeredId);
                intent.putExtra("_wxapi_transaction", req.transaction);
                intent.putExtra("_wxapi_scene", req.scene);
                intent.putExtra("_wxapi_thumb", req.message.thumbData);
                if (req.message.mediaObject != null) {
                    intent.putExtra("_wxapi_url", req.message.mediaObject.webpageUrl);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }
        };
    }
}
