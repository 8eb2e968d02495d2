/*
 * Hosts a WebView page: openWebPage packs the page settings into intent extras, init reads them
 * back, configures the WebView, extends the user agent and loads the link by GET or by POST. The
 * share fields start from the intent and can be replaced from page script through the DR_Share
 * bridge; the footer share button and the action-bar share item both pass them to openShare, which
 * starts SettingShareActivity. File uploads store one pending callback in fileChooserCallback, and
 * onActivityResult completes it for request 1002. Request 1001 carries a login result that either
 * reloads the current link or closes the activity. Subclasses hook in through onWebViewCreated,
 * onPageStarting, onPageLoaded and handleUrlOverride.
 */
package com.solmero.salesapp.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.solmero.salesapp.R;
import com.solmero.salesapp.base.BaseFragmentActivity;
import com.solmero.salesapp.common.viewholder.Res;
import com.solmero.salesapp.net.JSONDeserializable;
import com.solmero.salesapp.net.api.APIResponse;
import com.solmero.salesapp.ui.account.AccountLoginActivity;
import com.solmero.salesapp.ui.settings.SettingShareActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import unnamed.DeviceInfo;
import unnamed.Logger;
import unnamed.PersistentCookieJar;
import unnamed.StringUtils;
import unnamed.AppLockUtils;
import unnamed.ToastUtils;
import unnamed.SessionUtils;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Title from the intent; while it is empty, titles reported by the page become the activity
     * title instead.
     */
    public String title;
    public WebView webView;

    protected boolean needLoginState;

    protected boolean showFooterBar;

    /**
     * enableShare keeps the footer share button usable even without a share link;
     * showActionShareMenu decides whether the share menu is inflated when the footer is hidden,
     * and the page bridge can flip it.
     */
    protected boolean enableShare;
    protected boolean showActionShareMenu;

    /**
     * Seeded from the intent in init and overwritten by the bridge's enableShareMenu; both share
     * entry points pass these fields to openShare.
     */
    public String shareTitle;
    public String shareLink;
    public String shareDescription;
    protected String shareIconUrl;

    /**
     * Replaced in handleUrlOverride by each URL the WebView is allowed to load, so loadLink after
     * a login reloads the latest page rather than the first one.
     */
    protected String link;
    protected String postData;
    protected boolean shouldCaptureLoginUrl;
    protected ProgressBar progressBar;

    /**
     * Only one upload can be pending; a new chooser request replaces the stored callback, and it
     * is cleared once a result is delivered.
     */
    private ValueCallback<Uri> fileChooserCallback;

    @Res(R.id.btnShare)
    private ImageView btnShare;

    @Res(R.id.layoutFooter)
    private View layoutFooter;

    @Res(R.id.btnGoBack)
    private ImageView btnGoBack;

    @Res(R.id.btnGoForward)
    private ImageView btnGoForward;

    @Res(R.id.btnRefresh)
    private ImageView btnRefresh;

    @Res(R.id.btnStop)
    private ImageView btnStop;

    /**
     * With this overload the action-bar share menu stays off and no login state is requested.
     */
    public static void openWebPage(Context context, String link,
                                   String title, String shareLink, String shareDes,
                                   boolean showFooterBar) {
        openWebPage(context, link, title, shareLink, shareDes, showFooterBar, false);
    }

    public static void openWebPage(Context context, String link,
                                   String title, String shareLink, String shareDes,
                                   boolean showFooterBar, boolean showActionShareMenu) {
        openWebPage(context, link, title, shareLink, shareDes, showFooterBar, showActionShareMenu, false);
    }

    /**
     * The description falls back to the title when shareDes is null, and one flag feeds both
     * enableShare and showActionShareMenu. None of these overloads sets postData, shareIconUrl or
     * shouldCaptureLoginUrl, so pages opened this way load by GET.
     */
    public static void openWebPage(Context context, String link,
                                   String title, String shareLink, String shareDes,
                                   boolean showFooterBar, boolean showActionShareMenu, boolean needLoginState) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("link", link);
        intent.putExtra("showActionShareMenu", showActionShareMenu);
        intent.putExtra("shareLink", shareLink);
        intent.putExtra("description", shareDes != null ? shareDes : title);
        intent.putExtra("showFooterbar", showFooterBar);
        intent.putExtra("enableShare", showActionShareMenu);
        intent.putExtra("needLoginState", needLoginState);
        context.startActivity(intent);
    }

    /**
     * Passes a null share link, which init replaces with the page link.
     */
    public static void openWebPage(Context context, String link,
                                   String title, boolean showFooterBar) {
        openWebPage(context, link, title, null, title, showFooterBar);
    }

    /**
     * A missing connection clears the app-lock leave time, tells the user, hides the progress
     * dialog and closes the page. Any other result only shows the re-login message and keeps the
     * page open.
     */
    private void handleResponseError(APIResponse<?> response) {

        if (response.getResultCode() == APIResponse.ResultCode.NoConnection) {
            AppLockUtils.clearLeaveTime(this);
            ToastUtils.showToast(this, R.string.noNetAlert);
            hideProgressDialog(true);
            finish();
        } else {
            showReloginMessage();
        }
    }

    /**
     * true means the page is idle, so Refresh is shown and Stop hidden; false means it is loading.
     * Back and Forward follow the WebView's own history each time this is called.
     */
    private void updateNavigationButtons(boolean enable) {
        btnGoBack.setEnabled(this.webView.canGoBack());
        btnGoForward.setEnabled(this.webView.canGoForward());

        btnRefresh.setVisibility(enable ? View.VISIBLE : View.GONE);
        btnStop.setVisibility(enable ? View.GONE : View.VISIBLE);
    }

    /**
     * DOM storage, the application cache and the database are enabled. The cache path is the app
     * cache directory plus "/localstorage/", so for a cache directory of /x/cache it is
     * /x/cache/localstorage/. Only before KitKat is a database path set explicitly.
     */
    private void configureLocalStorage() {
        webView.getSettings().setDomStorageEnabled(true);
        String dir = this.getCacheDir().getAbsolutePath() + "/localstorage/";
        webView.getSettings().setAppCachePath(dir);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setDatabasePath("/data/data/" + webView.getContext().getPackageName() + "/databases/localstorage/");
        }
    }

    private void handleLoginAction() {
    }

    private void showReloginMessage() {
        ToastUtils.showToast(WebViewActivity.this, R.string.needRelogin);
    }

    /**
     * Reached when the login screen returns its success code for request 1001; the page is loaded
     * again with the current link.
     */
    private void onLoginSucceeded() {
        hideProgressDialog(true);
        loadLink();
    }

    /**
     * An empty or null postData means a plain GET of link.
     */
    private void loadLink() {
        if (StringUtils.isEmpty(postData)) {
            webView.loadUrl(link);
        } else {
            // The form data is posted to the link as it is.
            webView.postUrl(link, postData.getBytes());
        }
    }

    /**
     * Every extra is read before the WebView is set up, and settings, clients, bridge and user
     * agent are all in place before loadLink, so the first request already uses them.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        title = getIntent().getStringExtra("title");
        link = getIntent().getStringExtra("link");
        shareTitle = title;
        // A null shareLink extra, as the four-argument openWebPage puts, falls back to the link too.
        if (getIntent().getStringExtra("shareLink") != null) {
            shareLink = getIntent().getStringExtra("shareLink");
        } else {
            shareLink = link;
        }
        shareDescription = getIntent().getStringExtra("description");
        shareIconUrl = getIntent().getStringExtra("shareIconUrl");

        postData = getIntent().getStringExtra("postData");

        needLoginState = getIntent().getBooleanExtra("needLoginState", false);

        showFooterBar = getIntent().getBooleanExtra("showFooterbar", false);
        enableShare = getIntent().getBooleanExtra("enableShare", false);

        shouldCaptureLoginUrl = getIntent().getBooleanExtra("shouldCaptureLoginUrl", false);

        showActionShareMenu = getIntent().getBooleanExtra("showActionShareMenu", false);

        progressBar = (ProgressBar) findViewById(R.id.webdisplay_progress_bar);
        webView = (WebView) findViewById(R.id.web_page);

        configureLocalStorage();
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebViewClient(createWebViewClient());
        // Page script reaches the share bridge under the global name DR_Share.
        webView.addJavascriptInterface(new ShareBridge(), "DR_Share");
        WebChromeClient chromeClient = createChromeClient();
        if (!(webView instanceof WebView)) {
            webView.setWebChromeClient(chromeClient);
        } else {
            VdsAgent.setWebChromeClient(webView, chromeClient);
        }

        onWebViewCreated(webView);

        //Modify the useragent string to append Android identifier
        String ua = webView.getSettings().getUserAgentString();
        // The page sees the default agent followed by " Android/<os version>
        // SolmeroSalesAndroid/<app version> ClientType/<type> ChannelId/<channel>".
        ua += " Android" + "/" + DeviceInfo.getOsVersion() +
                " SolmeroSalesAndroid" +
                "/" + DeviceInfo.getAppVersion(this) +
                " ClientType/" + DeviceInfo.getClientType() +
                " ChannelId/" + DeviceInfo.getChannelId();
        webView.getSettings().setUserAgentString(ua);

        setTitle(title);

        loadLink();

        // Runs with the starting link after the first load has been issued.
        PersistentCookieJar.resetSession(link);

        Logger.logDebug("WebView", "link: " + link);

        // Back and Forward start disabled and Refresh hidden, leaving Stop visible until the first
        // onPageFinished calls updateNavigationButtons(true).
        if (showFooterBar) {
            btnGoBack.setOnClickListener(this);
            btnGoForward.setOnClickListener(this);
            btnShare.setOnClickListener(this);
            btnRefresh.setOnClickListener(this);
            btnStop.setOnClickListener(this);

            btnGoBack.setEnabled(false);
            btnGoForward.setEnabled(false);

            btnRefresh.setVisibility(View.GONE);

            // Because shareLink already falls back to link, the button is disabled only when both
            // links are empty and sharing was not enabled.
            if (StringUtils.isEmpty(shareLink) && !enableShare) {
                btnShare.setEnabled(false);
            } else {
                btnShare.setEnabled(true);
            }
        } else {
            layoutFooter.setVisibility(View.GONE);
        }

    }

    /**
     * Hook for subclasses, called once the WebView is configured and before the user agent is
     * extended and the first load starts.
     */
    protected void onWebViewCreated(WebView view) {
    }

    /**
     * Hook for subclasses, called from onPageFinished before the navigation buttons are updated.
     */
    public void onPageLoaded(WebView webView, String url) {

    }

    /**
     * A null link becomes the WebView's current URL and a null title becomes the activity title.
     * Description and icon URL are passed on unchanged, even when null.
     */
    protected void openShare(String title, String description, String link, String iconUrl) {
        if (link == null) {
            link = webView.getUrl();
        }
        if (title == null) {
            title = this.title;
        }

        Intent i = new Intent(this, SettingShareActivity.class);
        i.putExtra("title", title)
                .putExtra("description", description)
                .putExtra("shareLink", link)
                .putExtra("shareIconUrl", iconUrl);
        startActivity(i);
    }

    /**
     * onPageStarted ignores the value this returns.
     */
    protected boolean onPageStarting(WebView view, String url, Bitmap favicon) {
        //Should be implemented in sub-classes
        return false;
    }

    /**
     * tel, sms and mailto URLs go to SessionUtils.openUri, and any URL containing "action=login"
     * goes to handleLoginAction; returning true for either keeps the WebView from loading it. Any
     * other URL is remembered in link and returns false so the WebView loads it. A URL with no
     * scheme gives a null scheme, so the comparison throws; the catch logs it and returns false
     * without updating link.
     */
    @SuppressWarnings("deprecation")
    protected boolean handleUrlOverride(WebView view, String url) {
        try {
            Logger.logError("WebView", "onShouldOverrideUrl: " + url);

            String scheme = Uri.parse(url).getScheme();
            if (scheme.equalsIgnoreCase("tel") || scheme.equalsIgnoreCase("sms") || scheme.equalsIgnoreCase("mailto")) {
                SessionUtils.openUri(this, url);
                return true;
            }

            if (url != null) {
                if (url.contains("action=login")) {
                    handleLoginAction();
                    return true;
                }
            }

            link = url;

        } catch (Exception ex) {
            Logger.logException(ex);
        }
        return false;
    }

    /**
     * Only the token-login request is consumed here; returning false leaves every other response
     * to further handling.
     */
    @Override
    public boolean handleCustomResponse(APIResponse<? extends JSONDeserializable> response) {
        if (response.getRequest().getPath().equals("workflowApi/tokenLogin")) {
            //Request login, handle & filter out
            handleResponseError(response);
            return true;
        }
        return false;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.web_display;
    }

    /**
     * 获取带有只是下载进度条的webView client.
     */
    protected WebChromeClient createChromeClient() {
        return new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Reaching 100 hides the bar; any lower value shows it again, so each new load
                // brings it back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Page titles are used only when the activity was opened without a title.
                if (TextUtils.isEmpty(WebViewActivity.this.title)) {
                    setTitle(title);
                }
            }

            // Android 5.0 and later ask here instead of openFileChooser; the picked file is handed
            // on as a one-element array, and none as null.
            @Override
            public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                openFileChooser(new ValueCallback<Uri>() {
                    @Override
                    public void onReceiveValue(Uri value) {
                        filePathCallback.onReceiveValue(value == null ? null : new Uri[]{value});
                    }
                });
                return true;
            }

            @JavascriptInterface
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                fileChooserCallback = uploadMsg;
                Intent it = new Intent(Intent.ACTION_GET_CONTENT);
                it.addCategory(Intent.CATEGORY_OPENABLE);
                it.setType("image/*");
                startActivityForResult(Intent.createChooser(it, "File Chooser"), 1002);
            }

            @JavascriptInterface
            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                fileChooserCallback = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType(StringUtils.isEmpty(acceptType) ? "image/*" : acceptType);
                startActivityForResult(Intent.createChooser(i, "File Browser"), 1002);
            }

            @JavascriptInterface
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                fileChooserCallback = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType(StringUtils.isEmpty(acceptType) ? "image/*" : acceptType);
                startActivityForResult(Intent.createChooser(i, "File Chooser"), 1002);
            }
        };
    }

    protected WebViewClient createWebViewClient() {
        return new WebViewClient() {

            @Override
            public void onPageFinished(WebView webView, String url) {
                Logger.logInfo("WebView", "onPageFinished: " + url);
                // The subclass hook runs before the navigation buttons are switched to the idle
                // state.
                WebViewActivity.this.onPageLoaded(webView, url);
                super.onPageFinished(webView, url);
                updateNavigationButtons(true);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                WebViewActivity.this.onPageStarting(view, url, favicon);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Deferring to the default keeps the WebView's standard behaviour, which cancels
                // the load.
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return WebViewActivity.this.handleUrlOverride(view, url);
            }
        };
    }

    /**
     * For request 1001, any result other than the login success code hides the progress dialog and
     * closes the page.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1001) {
            if (resultCode == AccountLoginActivity.loginResultCode) {
                onLoginSucceeded();
            } else {
                hideProgressDialog(true);
                finish();
            }
        } else if (requestCode == 1002 && null != fileChooserCallback) {
            // A cancelled pick or a missing intent delivers null, which the onShowFileChooser
            // wrapper passes on as a null array. Clearing the callback afterwards means a later
            // 1002 result with nothing pending goes to super.
            Uri result = ((intent == null) || (resultCode != RESULT_OK)) ? null
                    : intent.getData();
            fileChooserCallback.onReceiveValue(result);
            fileChooserCallback = null;
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }


    /**
     * Refresh reloads the page and switches to the loading state, showing Stop; Stop halts loading
     * and switches back, showing Refresh.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v == btnGoBack) {
            webView.goBack();
        } else if (v == btnGoForward) {
            webView.goForward();
        } else if (v == btnShare) {
            openShare(shareTitle, shareDescription, shareLink, shareIconUrl);
        } else if (v == btnRefresh) {
            webView.reload();
            updateNavigationButtons(false);
        } else if (v == btnStop) {
            webView.stopLoading();
            updateNavigationButtons(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu item appears only when the footer is hidden. The bridge changes
        // showActionShareMenu and calls supportInvalidateOptionsMenu so that this runs again.
        if (!showFooterBar && showActionShareMenu) {
            getMenuInflater().inflate(R.menu.menu_share, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The WebView is hidden and destroyed before the activity's own teardown runs.
     */
    @Override
    protected void onDestroy() {
        webView.getSettings().setBuiltInZoomControls(false);
        webView.setVisibility(View.GONE);
        webView.destroy();
        super.onDestroy();
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        boolean handled = false;
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.actionbar_menu_share:
                openShare(shareTitle, shareDescription, shareLink, shareIconUrl);
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        // The same handled value is reported to VdsAgent and returned.
        VdsAgent.handleClickResult(new Boolean(handled));
        return handled;
    }

    class ShareBridge {
        private ShareBridge() {
        }

        @JavascriptInterface
        public void share(final String title, final String description, final String iconUrl, final String shareLink) {
            WebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.logInfo("WebView", String.format("native share:" +
                            "\n\t\t\ttitle: %1$s" +
                            "\n\t\t\tdes: %2$s" +
                            "\n\t\t\ticonUrl: %3$s" +
                            "\n\t\t\tlink: %4$s", title, description, iconUrl, shareLink));

                    // The literal text "null" counts as missing, so openShare falls back to the
                    // current URL and the activity title for those values.
                    String validTitle = title != null && !title.equals("null") ? title : null;
                    String validDescription = description != null && !description.equals("null") ? description : null;
                    String validLink = shareLink != null && !shareLink.equals("null") ? shareLink : null;
                    String validIconUrl = iconUrl != null && !iconUrl.equals("null") ? iconUrl : null;

                    openShare(validTitle, validDescription, validLink, validIconUrl);
                }
            });
        }

        @JavascriptInterface
        public void enableShareMenu(final String title, final String description, final String iconUrl, final String shareLink) {
            WebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.logInfo("WebView", String.format("native show share menu:" +
                            "\n\t\t\ttitle: %1$s" +
                            "\n\t\t\tdes: %2$s" +
                            "\n\t\t\ticonUrl: %3$s" +
                            "\n\t\t\tlink: %4$s", title, description, iconUrl, shareLink));

                    // Storing the values makes the footer button and the menu item share what the
                    // page supplied. A null link here later resolves to the WebView's current URL
                    // in openShare.
                    WebViewActivity.this.shareTitle = title != null && !title.equals("null") ? title : null;
                    WebViewActivity.this.shareDescription = description != null && !description.equals("null") ? description : null;
                    WebViewActivity.this.shareLink = shareLink != null && !shareLink.equals("null") ? shareLink : null;
                    WebViewActivity.this.shareIconUrl = iconUrl != null && !iconUrl.equals("null") ? iconUrl : null;

                    //如果显示的分享是带fragment空间，
                    // 不必再设置showActionShareMenu，因为fragment的空间已经显示，actionbar空间就算绘制也不会显示出来
                    if (!WebViewActivity.this.showFooterBar) {
                        WebViewActivity.this.showActionShareMenu = true;
                        WebViewActivity.this.supportInvalidateOptionsMenu();
                    }
                }
            });
        }

        /**
         * Only the action-bar item is withdrawn; the footer share button keeps its state.
         */
        @JavascriptInterface
        public void disableShareMenu() {
            WebViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WebViewActivity.this.showActionShareMenu = false;
                    supportInvalidateOptionsMenu();
                }
            });
        }
    }
}
