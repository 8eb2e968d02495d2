/*
 * Shows a share popup whose buttons send a link to a WeChat chat, the WeChat timeline or Weibo,
 * copy it to the clipboard, or open a QR code screen. onCreate reads the link, title, description
 * and icon URL from intent extras. A missing text falls back to a string resource, and a missing
 * link falls back to a fixed default URL. The two WeChat buttons and the Weibo button go through
 * startShare and fetchIconAndShare, which load the icon first when a URL is given and then build
 * the platform message. The Weibo API object is created lazily and kept in a field, so
 * onNewIntent, or a recreated instance, can hand the returning intent back to it, and the response
 * reaches onResponse, which closes the screen.
 */
package com.solmero.salesapp.ui.settings;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.solmero.salesapp.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.sina.weibo.sdk.api.WebpageObject;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.UUID;

import unnamed.BitmapProcessor;
import unnamed.ImageLoader;
import unnamed.StringUtils;
import unnamed.ToastUtils;
import unnamed.WebpageMedia;
import unnamed.WeiboBaseResponse;
import unnamed.WeiboCallbacks;
import unnamed.WeiboShareApi;
import unnamed.ShareRequest;
import unnamed.WeiboShareFactory;

/**
 * Implements the Weibo callback listener so that results handed to weiboShareApi.handleIntent come
 * back through onResponse.
 */
public class SettingShareActivity extends Activity implements WeiboCallbacks.Listener,
        View.OnClickListener {

    private Button cancelButton;
    private String shareLink; //分享连接
    private View qrCodeView;
    private View wechatView;
    private View wechatFriendsView;
    private View weiboView;
    private View copyLinkView;
    //微信分享的连接信息
    private String shareTitle; //分享文案
    private String shareDescription;
    private String shareIconUrl;
    /**
     * Stays null until the first Weibo share, or until onCreate runs with saved state; onNewIntent
     * forwards intents only when this is set.
     */
    private WeiboShareApi weiboShareApi;

    /**
     * Because + binds tighter than ?:, a non-null type is prefixed to the time, so "webpage" at
     * millisecond 1234 gives "webpage1234", and a null type gives just "1234".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    private void shareToWeibo(final Bitmap icon) {
        if (weiboShareApi == null) {
            // Created and initialised once per instance, then reused for later shares and for
            // handleIntent in onNewIntent.
            weiboShareApi = WeiboShareFactory.create(this, "YOUR_WEIBO_APP_KEY");
            weiboShareApi.init();
        }
        WebpageObject webpageObj = new WebpageObject();
        // Each share gets a fresh random UUID as its identifier.
        webpageObj.identify = UUID.randomUUID().toString();

        //微博分享的连接
        if (shareTitle != null) {
            webpageObj.title = shareTitle;
        } else {
            webpageObj.title = getString(R.string.solmeroSummary);
        }

        if (shareDescription != null) {
            webpageObj.description = shareDescription;
        } else {
            webpageObj.description = getString(R.string.solmeroDesc);
        }

        if (shareLink != null) {
            webpageObj.actionUrl = shareLink;
        } else {
            webpageObj.actionUrl = "https://share.example/";
        }

        webpageObj.defaultText = getString(R.string.settingShare_solmeroOfficialSite);
        // With no icon, the launcher icon is decoded as the thumbnail; a given icon is used at its
        // own size, unlike the WeChat path, which scales it.
        webpageObj.setThumbImage(icon == null ? BitmapFactory.decodeResource(getResources(),
                R.mipmap.ic_launcher) : icon);

        WebpageMedia media = new WebpageMedia();
        media.webpageObject = webpageObj;

        ShareRequest request = new ShareRequest();
        // The Weibo transaction is the bare timestamp, with no type prefix from buildTransaction.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.message = media;
        weiboShareApi.send(request);
    }

    /**
     * toSession true targets a chat session, and false targets the timeline; the icon may be null.
     */
    private void shareToWeChat(final boolean toSession, final Bitmap icon) {
        // A new API object is created and registered with the app id on every call, before the
        // request is sent.
        IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp("YOUR_WECHAT_APP_ID");

        WXWebpageObject webPage = new WXWebpageObject();
        if (shareLink != null) {
            webPage.webpageUrl = shareLink;
        } else {
            webPage.webpageUrl = "https://share.example/";
        }

        WXMediaMessage msg = new WXMediaMessage(webPage);
        if (shareTitle != null) {
            msg.title = shareTitle;
        } else {
            msg.title = getString(R.string.solmeroSummary);
        }
        if (shareDescription != null) {
            msg.description = shareDescription;
        } else {
            msg.description = getString(R.string.solmeroDesc);
        }

        Bitmap thumb;
        if (icon == null) {
            thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        } else {
            // Scales to 70 by 70; if scaling returns null, the unscaled icon is compressed
            // instead.
            thumb = BitmapProcessor.scale(icon, 70, 70);
            thumb = thumb == null ? icon : thumb;
        }
        msg.thumbData = BitmapProcessor.compress(thumb, false);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = toSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    /**
     * Only delegates, so both WeChat buttons and Weibo share the same icon-loading path.
     */
    private void startShare(boolean isWeChat, boolean toSession) {
        fetchIconAndShare(isWeChat, toSession);
    }

    /**
     * 开启显示二维码的页面
     */
    private void openQRCodeDialog() {
        Intent intent = new Intent(this, ShareQRCodeDialog.class);
        // shareLink may be null here; ShareQRCodeDialog closes itself when the extra is empty.
        intent.putExtra("qrCodeUrl", shareLink);
        startActivity(intent);
        // Closing the popup here leaves only the QR screen on top of the caller.
        finish();
    }

    private void fetchIconAndShare(final boolean toWeChat, final boolean toSession) {
        // With no icon URL, the share is sent at once with a null icon (the launcher thumbnail),
        // and this path does not call finish().
        if (StringUtils.isEmpty(shareIconUrl)) {
            if (toWeChat) {
                shareToWeChat(toSession, null);
            } else {
                shareToWeibo(null);
            }
        } else {
            // Loads asynchronously, so the share is sent from the callback; a failed load (null
            // bitmap) falls back to the default thumbnail, and the popup closes after sending.
            ImageLoader.loadImage(this, shareIconUrl, new ImageLoader.Callback() {
                @Override
                public void onBitmapLoaded(Bitmap icon) {
                    if (icon != null) {
                        if (toWeChat) {
                            shareToWeChat(toSession, icon);
                        } else {
                            shareToWeibo(icon);
                        }
                    } else {
                        if (toWeChat) {
                            shareToWeChat(toSession, null);
                        } else {
                            shareToWeibo(null);
                        }
                    }
                    finish();
                }
            }, false);
        }
    }

    private void copyLink() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Without a link, the same default URL used for sharing is copied, so the toast is shown
        // either way.
        if (shareLink != null) {
            ClipData clip = ClipData.newPlainText("url", shareLink);
            clipboard.setPrimaryClip(clip);
        } else {
            ClipData clip = ClipData.newPlainText("url", "https://share.example/");
            clipboard.setPrimaryClip(clip);
        }
        ToastUtils.showToast(this, R.string.settingShare_linkCopied);
        finish();
    }

    protected int getLayoutId() {
        return R.layout.activity_setting_shares;
    }

    @Override
    public void onResponse(WeiboBaseResponse baseResp) {
        // Every response type reaches the default branch, so any Weibo result closes the popup.
        switch (baseResp.type) {
            default:
                finish();
                break;
        }
    }

    @Override
    @Instrumented
    public void onClick(final View v) {
        // Passes the click to the GrowingIO agent before it is dispatched.
        VdsAgent.onClick(this, v);
        //外部按钮点击事件统一处理
        switch (v.getId()) {
            case R.id.share_wechat: //微信
                // The first flag selects WeChat; for Weibo the second flag is ignored.
                startShare(true, true);
                break;
            case R.id.share_wechat_friends: //微信朋友圈
                startShare(true, false);
                break;
            case R.id.share_weibo: //微博分享
                startShare(false, false);
                break;
            case R.id.share_copy_link: //复制链接
                copyLink();
                break;
            case R.id.share_qrCode:
                openQRCodeDialog();
                break;
            default:
                // share_cancel has no case of its own, so the cancel button lands here and closes
                // the popup.
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Any of these extras may be absent; the share methods substitute resource strings or the
        // default URL for null values.
        shareLink = this.getIntent().getStringExtra("shareLink");
        shareTitle = this.getIntent().getStringExtra("title");
        shareDescription = this.getIntent().getStringExtra("description");
        shareIconUrl = this.getIntent().getStringExtra("shareIconUrl");

        ((LinearLayout) findViewById(R.id.share_popup)).setOnClickListener(new View.OnClickListener() {
            // Registering a listener makes the panel clickable, so touches inside it are consumed
            // there and never reach onTouchEvent, which would close the screen.
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                //如果位置触发点击事件的话 阻止前端传播事件
            }
        });

        cancelButton = (Button) findViewById(R.id.share_cancel);
        cancelButton.setOnClickListener(this);

        qrCodeView = findViewById(R.id.share_qrCode);
        qrCodeView.setOnClickListener(this);

        wechatView = findViewById(R.id.share_wechat);
        wechatView.setOnClickListener(this);

        wechatFriendsView = findViewById(R.id.share_wechat_friends);
        wechatFriendsView.setOnClickListener(this);

        weiboView = findViewById(R.id.share_weibo);
        weiboView.setOnClickListener(this);

        copyLinkView = findViewById(R.id.share_copy_link);
        copyLinkView.setOnClickListener(this);

        // On recreation the lazily created field is lost, so the Weibo API is rebuilt and given
        // the launching intent to deliver any pending result to onResponse.
        if (savedInstanceState != null) {
            weiboShareApi = WeiboShareFactory.create(this, "YOUR_WEIBO_APP_KEY");
            weiboShareApi.init();
            weiboShareApi.handleIntent(getIntent(), this);
        }

    }


    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // Intents are forwarded only after a Weibo share, or a recreation, has built the API in
        // this instance.
        if (weiboShareApi != null) {
            weiboShareApi.handleIntent(intent, this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches reaching the activity come from outside the panel, so they dismiss the popup.
        finish();
        return true;
    }

}
