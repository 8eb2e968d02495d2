/*
 * Robolectric tests of the micro card screen and the web pages it leads to, run against the test
 * server after a Flow login. Each test opens the card screen, waits for its header and customer
 * total to arrive, then clicks through to the dialer, share sheet, preview or edit page and checks
 * the recorded intents. Some steps act as outside parties: a visitor posting a form, the web
 * engine finishing a page, or a page script calling the bridge from another thread. What the
 * server serves is read back by fetching its pages over HTTP.
 */
package com.solmero.salesapp.settings;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.TestSupport;
import com.solmero.salesapp.ui.main.microcard.MicroCardActivity;
import com.solmero.salesapp.ui.main.microcard.MicroCardEditWebViewActivity;
import com.solmero.salesapp.ui.main.microcard.MicroCardPreViewWebViewActivity;
import com.solmero.salesapp.ui.settings.SettingShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;

import unnamed.RequestCodes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The micro card with its customers, the card preview and edit pages. */
@RunWith(RobolectricTestRunner.class)
public class MicroCardTest {

    /**
     * A new card screen on each call; it returns only once both the name and the customer total
     * show text from the server.
     */
    static MicroCardActivity openCard() {
        final MicroCardActivity card = Flow.launch(MicroCardActivity.class, new Intent());
        Flow.waitFor(() -> Flow.text(card, R.id.tvName).length() > 0 && Flow.text(card, R.id.tvCustomerTotal).length() > 0);
        return card;
    }

    /** The customer row showing the name, bound as the list binds it. */
    static View customerRow(ListView list, String name) {
        // Unlike the album row helper, this assumes the adapter is already set, so call it only
        // after openCard has waited.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView label = row.findViewById(R.id.tvName);
            if (label != null && name.contentEquals(label.getText())) {
                return row;
            }
        }
        return null;
    }

    /** The card header, the customers from the card page with the new ones counted, the dialer. */
    @Test
    public void cardShowsHeaderAndCustomersWhoLeftDetails() throws Exception {
        Flow.login("demo.user", "Passw0rd!");
        MicroCardActivity first = openCard();
        assertEquals("Li Wei", Flow.text(first, R.id.tvName));
        assertEquals("Customer manager", Flow.text(first, R.id.tvPosition));
        assertEquals("13800000001", Flow.text(first, R.id.tvPhone));
        assertTrue(first.findViewById(R.id.tvSend).isEnabled());
        // The total before the post; the reopened card must show exactly one more.
        int total = Integer.parseInt(Flow.text(first, R.id.tvCustomerTotal));

        // nanoTime modulo 100000 makes the name unique per run, e.g. Visitor 42137, so a row left
        // by an earlier post cannot match.
        String visitor = "Visitor " + System.nanoTime() % 100000;
        // Posts the form a visitor sends from the card page of sales id 10001; the server must
        // answer 200.
        assertEquals(200, Flow.postForm(TestSupport.server().getBaseUrl() + "sp/v1/card/customer",
                "salesId=10001&name=" + URLEncoder.encode(visitor, "UTF-8") + "&phone=13611112222"));

        // A new card screen reloads the customers from the server; the first screen is not reused.
        MicroCardActivity card = openCard();
        assertEquals(String.valueOf(total + 1), Flow.text(card, R.id.tvCustomerTotal));
        // Only this post is new, so the screen shows 1 new.
        assertEquals("1 new", Flow.text(card, R.id.tvCustomerNew));
        assertEquals(View.GONE, card.findViewById(R.id.layoutEmpty).getVisibility());
        View row = customerRow((ListView) card.findViewById(R.id.listView), visitor);
        assertNotNull(row);
        // The phone in the row starts a dial intent, not a call, with the number as a tel: URI.
        row.findViewById(R.id.tvMobilePhone).performClick();
        Intent dial = Flow.started(card);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13611112222", dial.getDataString());
    }

    /** A card nobody left details on shows the empty view; no recommended product, no send. */
    @Test
    public void cardWithoutCustomersShowsTheEmptyView() {
        Flow.login("zhao.min", "Store@2024");
        MicroCardActivity card = openCard();
        // This account has no customers, so the total is 0, the empty view replaces the list and
        // send is disabled.
        assertEquals("0", Flow.text(card, R.id.tvCustomerTotal));
        assertEquals(View.VISIBLE, card.findViewById(R.id.layoutEmpty).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.listView).getVisibility());
        assertFalse(card.findViewById(R.id.tvSend).isEnabled());
    }

    /** Right after a login, Settings unopened, the link sent from the card names its owner, so a visitor gets the card. */
    @Test
    public void sentLinkNamesTheOwnerForAVisitor() throws Exception {
        Flow.login("demo.user", "Passw0rd!");
        MicroCardActivity card = openCard();
        card.findViewById(R.id.tvSend).performClick();
        String link = Flow.started(card).getStringExtra("shareLink");
        // The link must carry the owner's sales id even though Settings was never opened; fetched
        // without cookies, as a visitor would, it shows the owner's name.
        assertTrue(link.endsWith("sp/v1/card/page?salesId=10001"));
        assertTrue(Flow.fetch(link).contains("<h1 id='name'>Li Wei</h1>"));
    }

    /** A tap on preview before the card has arrived opens nothing; once it is shown, the preview opens. */
    @Test
    public void previewWaitsForTheCard() throws Exception {
        Flow.login("demo.user", "Passw0rd!");
        final MicroCardActivity card;
        // The server answers nothing while its state is held, as with a slow reply.
        synchronized (Flow.field(TestSupport.server(), "state")) {
            // Built inside the block, so the card request is still pending when preview is tapped
            // and nothing starts.
            card = Robolectric.buildActivity(MicroCardActivity.class, new Intent()).setup().get();
            card.findViewById(R.id.tvPreview).performClick();
            assertNull(shadowOf(card).getNextStartedActivity());
        }
        // The reply arrives once the lock is released; a filled name marks the card as shown.
        Flow.waitFor(() -> Flow.text(card, R.id.tvName).length() > 0);
        card.findViewById(R.id.tvPreview).performClick();
        assertEquals(MicroCardPreViewWebViewActivity.class.getName(), Flow.started(card).getComponent().getClassName());
    }

    static MicroCardPreViewWebViewActivity openPreview() {
        MicroCardActivity card = openCard();
        card.findViewById(R.id.tvPreview).performClick();
        return Flow.follow(card, MicroCardPreViewWebViewActivity.class);
    }

    /** The card page in the preview, the guide until ignored, share, edit and back to the preview. */
    @Test
    public void previewShowsTheCardWithGuideShareAndEdit() throws Exception {
        Flow.login("demo.user", "Passw0rd!");
        MicroCardPreViewWebViewActivity preview = openPreview();
        String cardUrl = RequestCodes.MicroCardUrls.getCardUrl();
        // The preview loads the card URL from RequestCodes; fetched with the app's session
        // cookies, it returns the owner's card.
        assertEquals(cardUrl, shadowOf(preview.webView).getLastLoadedUrl());
        assertTrue(Flow.fetch(cardUrl, true).contains("<h1 id='name'>Li Wei</h1>"));

        // The web view under Robolectric loads nothing, so the finish callback is fired by hand;
        // the guide dialog is expected to follow it.
        Flow.pageFinished(preview.webView);
        // Runs what the callback posted, so the dialog is up before it is inspected.
        Flow.idle();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertNotNull(guide);
        assertTrue(guide.isShowing());
        // The tip is placed by the guide's first layout.
        View tip = ((ViewGroup) guide.findViewById(R.id.layoutGuide)).getChildAt(1);
        // Child 1 of the guide layout is the tip; its top equals its top margin only after layout
        // has placed it.
        assertEquals(((ViewGroup.MarginLayoutParams) tip.getLayoutParams()).topMargin, tip.getTop());
        guide.findViewById(R.id.tvIgnore).performClick();
        assertFalse(guide.isShowing());

        // The Share button is found by its text anywhere in the window's views.
        TextView share = Flow.findText(preview.getWindow().getDecorView(), "Share");
        assertTrue(share.isEnabled());
        share.performClick();
        Intent sheet = Flow.started(preview);
        assertEquals(SettingShareActivity.class.getName(), sheet.getComponent().getClassName());
        assertEquals(cardUrl, sheet.getStringExtra("shareLink"));
        // The title is the position, a space, then the name.
        assertEquals("Customer manager Li Wei", sheet.getStringExtra("title"));

        // The edit menu item is fed straight to onOptionsItemSelected; the preview finishes and
        // starts the edit screen.
        preview.onOptionsItemSelected(new RoboMenuItem(R.id.actionbar_menu_edit));
        assertTrue(preview.isFinishing());
        final MicroCardEditWebViewActivity edit = Flow.follow(preview, MicroCardEditWebViewActivity.class);
        assertEquals(RequestCodes.MicroCardUrls.getEditUrl(), shadowOf(edit.webView).getLastLoadedUrl());
        // The edit page, fetched with the session, defines the function that back invokes.
        assertTrue(Flow.fetch(RequestCodes.MicroCardUrls.getEditUrl(), true).contains("window.backToPreview = function()"));

        // Back asks the page to save and return; the page answers through its bridge, off the main thread.
        assertTrue(edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // Back is consumed and loads a javascript: URL calling the page's function; the screen
        // stays open until the page answers.
        assertEquals("javascript:window.backToPreview()", shadowOf(edit.webView).getLastLoadedUrl());
        assertFalse(edit.isFinishing());
        // The object registered under this name is the one the page script calls.
        final Object bridge = shadowOf(edit.webView).getJavascriptInterface("Andorid_SalesCard");
        // Run on its own thread, as web view bridge calls are, so the bridge must hand its work to
        // the main thread; reflection reaches the method without its type.
        Thread page = new Thread(() -> {
            try {
                java.lang.reflect.Method backToPreview = bridge.getClass().getMethod("backToPreview");
                backToPreview.setAccessible(true);
                backToPreview.invoke(bridge);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        page.start();
        // join ensures the call has returned before the main looper is polled for the finish.
        page.join();
        Flow.waitFor(edit::isFinishing);
        // The edit screen must start a new preview, which loads the card URL again.
        MicroCardPreViewWebViewActivity again = Flow.follow(edit, MicroCardPreViewWebViewActivity.class);
        assertEquals(cardUrl, shadowOf(again.webView).getLastLoadedUrl());

        // The guide was ignored for this user: it does not come back.
        int shown = ShadowDialog.getShownDialogs().size();
        Flow.pageFinished(again.webView);
        Flow.idle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}
