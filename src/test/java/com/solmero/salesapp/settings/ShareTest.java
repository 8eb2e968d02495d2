package com.solmero.salesapp.settings;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.TestSupport;
import com.solmero.salesapp.base.BlankActivity;
import com.solmero.salesapp.ui.main.QRCodeDialogFragment;
import com.solmero.salesapp.ui.main.microcard.MicroCardActivity;
import com.solmero.salesapp.ui.settings.SettingShareActivity;
import com.solmero.salesapp.ui.settings.SettingsActivity;
import com.solmero.salesapp.ui.settings.ShareQRCodeDialog;
import com.solmero.salesapp.ui.widget.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.RequestCodes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share sheet, the web page screen and the invitation-key QR dialog. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /** The share sheet as the micro card's send opens it: the card link with the card avatar as icon. */
    static SettingShareActivity sheetFromCard() {
        MicroCardActivity card = MicroCardTest.openCard();
        card.findViewById(R.id.tvSend).performClick();
        return Flow.follow(card, SettingShareActivity.class);
    }

    /** WeChat and Weibo fail as their SDKs do without the apps; copy link; the QR code of the link. */
    @Test
    public void shareSheetSharesCopiesAndShowsTheQrCode() throws Exception {
        Flow.login("demo.user", "Passw0rd!");
        for (int button : new int[]{R.id.share_wechat, R.id.share_wechat_friends, R.id.share_weibo}) {
            final SettingShareActivity sheet = sheetFromCard();
            assertEquals(RequestCodes.MicroCardUrls.getAvatarUrl(), sheet.getIntent().getStringExtra("shareIconUrl"));
            sheet.findViewById(button).performClick();
            // The icon is fetched first; the apps are missing, so nothing is handed on and the sheet closes.
            Flow.waitFor(sheet::isFinishing);
            assertNull(shadowOf(sheet).getNextStartedActivity());
        }

        SettingShareActivity sheet = sheetFromCard();
        String cardUrl = RequestCodes.MicroCardUrls.getCardUrl();
        sheet.findViewById(R.id.share_copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(cardUrl, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Link copied", ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.isFinishing());

        sheet = sheetFromCard();
        sheet.findViewById(R.id.share_qrCode).performClick();
        assertTrue(sheet.isFinishing());
        ShareQRCodeDialog qr = Flow.follow(sheet, ShareQRCodeDialog.class);
        assertEquals(cardUrl, Flow.decodeQr((ImageView) qr.findViewById(R.id.imgQRCode)));
        qr.findViewById(R.id.imgClose).performClick();
        assertTrue(qr.isFinishing());
    }

    /** Without a link the QR screen closes at once; WeChat without an icon leaves the sheet open. */
    @Test
    public void sheetWithoutLinkOrIcon() {
        Flow.login("demo.user", "Passw0rd!");
        SettingShareActivity sheet = Flow.launch(SettingShareActivity.class, new Intent());
        sheet.findViewById(R.id.share_wechat).performClick();
        Flow.idle();
        assertFalse(sheet.isFinishing());
        assertNull(shadowOf(sheet).getNextStartedActivity());

        sheet.findViewById(R.id.share_qrCode).performClick();
        ShareQRCodeDialog qr = Flow.follow(sheet, ShareQRCodeDialog.class);
        assertTrue(qr.isFinishing());
    }

    /** A product page in the web screen; the page's DR_Share.share opens the sheet with its values. */
    @Test
    public void webPageSharesThroughThePageBridge() throws Exception {
        Flow.login("demo.user", "Passw0rd!");
        BlankActivity detail = ProductsTest.openProduct("SME");
        ProductsTest.tapMarketingLink(detail);
        WebViewActivity page = Flow.follow(detail, WebViewActivity.class);
        String url = TestSupport.server().getBaseUrl() + "products/sme";
        assertEquals(url, shadowOf(page.webView).getLastLoadedUrl());

        // The share button of the served page calls DR_Share.share(title, description, icon, link).
        Matcher call = Pattern.compile("DR_Share\\.share\\('([^']*)', '([^']*)', '([^']*)', '([^']*)'\\)").matcher(Flow.fetch(url));
        assertTrue(call.find());
        Object bridge = shadowOf(page.webView).getJavascriptInterface("DR_Share");
        java.lang.reflect.Method share = bridge.getClass().getMethod("share", String.class, String.class, String.class, String.class);
        share.setAccessible(true);
        share.invoke(bridge, call.group(1), call.group(2), call.group(3), call.group(4));
        Flow.idle();
        Intent sheet = Flow.started(page);
        assertEquals(SettingShareActivity.class.getName(), sheet.getComponent().getClassName());
        assertEquals("SME loan", sheet.getStringExtra("title"));
        assertEquals(call.group(2), sheet.getStringExtra("description"));
        assertEquals(TestSupport.server().getBaseUrl() + "static/logo.png", sheet.getStringExtra("shareIconUrl"));
        assertEquals(url, sheet.getStringExtra("shareLink"));
    }

    /** A file input on a page opens the chooser, and the picked file goes back to the page. */
    @Test
    public void webPageFileInputGetsThePickedFile() {
        Flow.login("demo.user", "Passw0rd!");
        BlankActivity detail = ProductsTest.openProduct("SME");
        ProductsTest.tapMarketingLink(detail);
        WebViewActivity page = Flow.follow(detail, WebViewActivity.class);
        AtomicReference<Uri[]> picked = new AtomicReference<>();
        assertTrue(shadowOf(page.webView).getWebChromeClient().onShowFileChooser(page.webView, picked::set, null));

        ShadowActivity.IntentForResult chooser = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertArrayEquals(new Uri[]{photo}, picked.get());
    }

    /** The footer's back, forward and refresh drive the web view. */
    @Test
    public void webPageFooterNavigates() {
        Flow.login("demo.user", "Passw0rd!");
        String url = TestSupport.server().getBaseUrl() + "products/mca";
        BlankActivity detail = ProductsTest.openProduct("MCA");
        WebViewActivity.openWebPage(detail, url, "MCA", true);
        WebViewActivity page = Flow.follow(detail, WebViewActivity.class);
        assertFalse(page.findViewById(R.id.btnGoBack).isEnabled());
        // The user follows a link on the page: the engine records it in the history.
        String next = TestSupport.server().getBaseUrl() + "products/sme";
        shadowOf(page.webView).pushEntryToHistory(url);
        shadowOf(page.webView).pushEntryToHistory(next);
        page.webView.loadUrl(next);
        Flow.pageFinished(page.webView);
        assertTrue(page.findViewById(R.id.btnGoBack).isEnabled());

        page.findViewById(R.id.btnGoBack).performClick();
        assertEquals(1, shadowOf(page.webView).getGoBackInvocations());
        page.findViewById(R.id.btnGoForward).performClick();
        assertEquals(1, shadowOf(page.webView).getGoForwardInvocations());
        page.findViewById(R.id.btnRefresh).performClick();
        assertEquals(1, shadowOf(page.webView).getReloadInvocations());
    }

    /** The user id opens the invitation-key dialog with the key and its QR code; close dismisses it. */
    @Test
    public void invitationKeyDialogShowsKeyAndCode() throws Exception {
        Flow.login("demo.user", "Passw0rd!");
        final SettingsActivity settings = SettingsTest.openSettings();
        Flow.waitFor(() -> Flow.text(settings, R.id.tvUserId).length() > 0);
        settings.findViewById(R.id.tvUserId).performClick();
        Flow.waitFor(() -> settings.getSupportFragmentManager().findFragmentByTag("qrCode") != null);
        Flow.idle();
        QRCodeDialogFragment dialog = (QRCodeDialogFragment) settings.getSupportFragmentManager().findFragmentByTag("qrCode");
        assertTrue(dialog.getDialog().isShowing());
        assertEquals("10001", Flow.text(dialog.getDialog().findViewById(R.id.tvQrCode)));
        assertEquals(TestSupport.server().getBaseUrl() + "sp/v1/card/page?salesId=10001",
                Flow.decodeQr((ImageView) dialog.getDialog().findViewById(R.id.imgQRCode)));
        dialog.getDialog().findViewById(R.id.imgClose).performClick();
        Flow.idle();
        assertFalse(dialog.getDialog() != null && dialog.getDialog().isShowing());
    }
}
