/*
 * Web screen for editing the micro card, tied to the preview screen by the Back key and a
 * JavaScript bridge. start packs the link, titles, share data and flags into the intent, and init,
 * after the base setup, registers the bridge and reads the share title and action-menu flag. Back
 * calls the page's backToPreview function. The bridge method of the same name calls onBackPressed
 * and then reopens the preview with the same title, share data and flag, so the flag survives an
 * edit round trip.
 */
package com.solmero.salesapp.ui.main.microcard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;

import com.solmero.salesapp.ui.widget.WebViewActivity;

import unnamed.RequestCodes;

@SuppressLint("SetJavaScriptEnabled")
public class MicroCardEditWebViewActivity extends WebViewActivity {

    private boolean showActionMenu;

    /**
     * A null description falls back to the title, and enableShare fills both the
     * showActionShareMenu and enableShare extras.
     */
    public static void start(Context context, String link, String title, String shareTitle, String shareLink, String description, boolean showFooterbar, boolean enableShare, boolean needLogin, boolean showActionMenuActionViewEnable) {
        Intent intent = new Intent(context, MicroCardEditWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("link", link);
        intent.putExtra("showActionShareMenu", enableShare);
        intent.putExtra("showActionMenuActionViewEnable", showActionMenuActionViewEnable);
        intent.putExtra("shareTitle", shareTitle);
        intent.putExtra("shareLink", shareLink);
        intent.putExtra("description", description == null ? title : description);
        intent.putExtra("showFooterbar", showFooterbar);
        intent.putExtra("enableShare", enableShare);
        intent.putExtra("needLoginState", needLogin);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // The page reaches backToPreview only under the name Andorid_SalesCard, so its script must
        // call exactly that name.
        webView.addJavascriptInterface(new JsBridge(), "Andorid_SalesCard");
        shareTitle = getIntent().getStringExtra("shareTitle");
        showActionMenu = getIntent().getBooleanExtra("showActionMenuActionViewEnable", false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键通知页面回到预览
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            webView.loadUrl("javascript:window.backToPreview()");
            // Returning true consumes the key, so the base class never handles this Back press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    class JsBridge {
        private JsBridge() {
        }

        @JavascriptInterface
        public void backToPreview() {
            // Called on the WebView's bridge thread: the screen change runs on the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onBackPressed();
                    MicroCardPreViewWebViewActivity.start(MicroCardEditWebViewActivity.this, RequestCodes.MicroCardUrls.getCardUrl(), title, shareTitle, shareLink, shareDescription, false, false, false, showActionMenu);
                }
            });
        }
    }

}
