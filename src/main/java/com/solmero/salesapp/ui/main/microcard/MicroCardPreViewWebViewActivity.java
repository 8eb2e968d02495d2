/*
 * Web preview of the micro card, with a Share text button in the action bar, an Edit menu item and
 * a guide overlay pointing at Share. init reads whether the guide should be skipped, the share
 * title and the flag that enables Share, and onCreateOptionsMenu builds the Share view from that
 * flag. After a page load the guide dialog appears, unless it is ignored or already created, and
 * highlights the Share view's position. Share opens the share settings screen with the base
 * class's share data. Edit opens the edit screen, calls onBackPressed and carries the flag
 * forward.
 */
package com.solmero.salesapp.ui.main.microcard;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.ui.settings.SettingShareActivity;
import com.solmero.salesapp.ui.widget.MicroCardGuideLayout;
import com.solmero.salesapp.ui.widget.WebViewActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import unnamed.AppLockUtils;
import unnamed.RequestCodes;

public class MicroCardPreViewWebViewActivity extends WebViewActivity {

    private boolean showActionMenu;

    private MenuItem shareMenuItem;

    private TextView shareTextView;

    /**
     * True once the user chooses Ignore, or from the start when AppLockUtils says the guide should
     * not be shown.
     */
    private boolean guideIgnored;

    /**
     * Set on first show and never cleared, so the guide appears at most once per activity
     * instance.
     */
    private Dialog guideDialog;

    public static void start(Context context, String link, String title, String shareTitle, String shareLink, String description, boolean showFooterbar, boolean enableShare, boolean needLogin, boolean showActionMenuActionViewEnable) {
        Intent intent = new Intent(context, MicroCardPreViewWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("shareTitle", shareTitle);
        intent.putExtra("link", link);
        intent.putExtra("showActionShareMenu", enableShare);
        intent.putExtra("showActionMenuActionViewEnable", showActionMenuActionViewEnable);
        intent.putExtra("shareLink", shareLink);
        intent.putExtra("description", description == null ? title : description);
        intent.putExtra("showFooterbar", showFooterbar);
        intent.putExtra("enableShare", enableShare);
        intent.putExtra("needLoginState", needLogin);
        context.startActivity(intent);
    }

    /**
     * Reads the action view of shareMenuItem, so the options menu must already be created when a
     * page load calls this.
     */
    private void showGuideDialog() {
        guideDialog = new Dialog(this);
        guideDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        guideDialog.setContentView(R.layout.dialog_micro_card_guide);
        // Window size, dim and background are set after the dialog is shown, on its live window.
        VdsAgent.showDialog(guideDialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = guideDialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // The dialog is full-screen with no dim and a transparent background, so only the guide
        // layout covers the page.
        lp.dimAmount = 0f;
        guideDialog.getWindow().setAttributes(lp);
        guideDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        MicroCardGuideLayout layout = (MicroCardGuideLayout) guideDialog.findViewById(R.id.layoutGuide);

        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The visible frame's top is taken as the status bar height. The dialog's coordinates
        // start below the bar, while getLocationOnScreen counts from the screen top.
        int statusBarHeight = rect.top;
        int[] location = new int[2];
        View shareView = shareMenuItem.getActionView();
        shareView.getLocationOnScreen(location);
        // Screen coordinates are shifted up by the status bar height. A share view at screen (900,
        // 80), 120 by 96 pixels, under a 60-pixel bar gives the rectangle (900, 20, 1020, 116).
        layout.setRect(location[0], location[1] - statusBarHeight, location[0] + shareView.getWidth(), location[1] + shareView.getHeight() - statusBarHeight);

        guideDialog.findViewById(R.id.tvIgnore).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Ignore records the guide as shown through AppLockUtils and sets the flag,
                // besides closing the dialog.
                guideIgnored = true;
                AppLockUtils.markMicroCardPreviewGuideShown(MicroCardPreViewWebViewActivity.this);
                guideDialog.dismiss();
            }
        });
        guideDialog.findViewById(R.id.viewMicroCardGuideView).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Tapping the guide only dismisses it, and nothing is recorded through
                // AppLockUtils.
                guideDialog.dismiss();
            }
        });
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        guideIgnored = !AppLockUtils.shouldShowMicroCardPreviewGuide(this);
        shareTitle = getIntent().getStringExtra("shareTitle");
        showActionMenu = getIntent().getBooleanExtra("showActionMenuActionViewEnable", false);
    }

    @Override
    public void onPageLoaded(WebView webView, String url) {
        super.onPageLoaded(webView, url);
        // Later page loads find the dialog non-null and skip it.
        if (null == guideDialog && !guideIgnored) {
            showGuideDialog();
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        // Share uses the share title, description and link held by the base class, with the card
        // avatar as the icon.
        if (v == shareTextView) {
            Intent intent = new Intent(this, SettingShareActivity.class);
            intent.putExtra("title", shareTitle);
            intent.putExtra("description", shareDescription);
            intent.putExtra("shareLink", shareLink);
            intent.putExtra("shareIconUrl", RequestCodes.MicroCardUrls.getAvatarUrl());
            startActivity(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_micro_card_preview, menu);
        shareMenuItem = menu.findItem(R.id.actionbar_menu_share);
        shareTextView = new TextView(this);
        shareTextView.setTextSize(14);
        shareTextView.setText(R.string.microCardWebView_share);
        int padding = getResources().getDimensionPixelSize(R.dimen.p);
        shareTextView.setPadding(0, 0, padding, 0);
        // With a custom action view, taps reach onClick through shareTextView rather than
        // onOptionsItemSelected.
        shareMenuItem.setActionView(shareTextView);
        shareTextView.setOnClickListener(this);
        // The flag sets both the color and whether Share can be tapped: c0 and enabled when set,
        // c1 and disabled when not.
        if (showActionMenu) {
            shareTextView.setTextColor(ContextCompat.getColor(this, R.color.c0));
            shareTextView.setEnabled(true);
        } else {
            shareTextView.setTextColor(ContextCompat.getColor(this, R.color.c1));
            shareTextView.setEnabled(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        if (item.getItemId() == R.id.actionbar_menu_edit) {
            // The edit URL replaces the card URL, while the title, share data and flag carry over
            // to the edit screen.
            MicroCardEditWebViewActivity.start(this, RequestCodes.MicroCardUrls.getEditUrl(), title, shareTitle, shareLink, shareDescription, false, false, false, showActionMenu);
            onBackPressed();
            // The tracking agent gets the same result this method returns.
            VdsAgent.handleClickResult(new Boolean(true));
            return true;
        }
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        return handled;
    }
}
