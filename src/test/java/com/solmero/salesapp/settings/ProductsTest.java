/*
 * Robolectric tests of the products list and a product's detail, both shown by BlankActivity from
 * the layout id and title extras. The helpers open the list as the Mine tab does, find rows by
 * binding each adapter position, and open a detail from a row click after checking the extras it
 * passes. The main test checks the detail rows filled from the test server, follows the marketing
 * link to a web page and reads the share intent's extras. The other test opens a detail with no
 * product and expects it to close.
 */
package com.solmero.salesapp.settings;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.TestSupport;
import com.solmero.salesapp.base.BlankActivity;
import com.solmero.salesapp.ui.settings.SettingShareActivity;
import com.solmero.salesapp.ui.widget.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The products list and a product's detail. */
@RunWith(RobolectricTestRunner.class)
public class ProductsTest {

    /** The products list as the Mine tab opens it. */
    static BlankActivity openProducts() {
        // BlankActivity shows the layout named by the layout id extra, under the title extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlankActivity.class);
        intent.putExtra("layoutId", R.layout.activity_product_list);
        intent.putExtra("title", "Products");
        return Flow.launch(BlankActivity.class, intent);
    }

    /** The product row with the label, bound as the list binds it. */
    static View productRow(ListView list, String label) {
        // Null until the server's list arrives, which lets callers poll.
        if (list.getAdapter() == null) {
            return null;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView text = row.findViewById(R.id.tvLabel);
            if (text != null && label.contentEquals(text.getText())) {
                return row;
            }
        }
        return null;
    }

    /** A product's detail as the list opens it. */
    static BlankActivity openProduct(String label) {
        BlankActivity products = openProducts();
        final ListView list = products.findViewById(R.id.listView);
        // The list fills asynchronously, so the row is polled before the click.
        Flow.waitFor(() -> productRow(list, label) != null);
        productRow(list, label).performClick();
        Intent intent = Flow.started(products);
        // The row must open the detail layout titled with the product label; a missing layout
        // extra reads as 0 and fails.
        assertEquals(R.layout.activity_product_detail, intent.getIntExtra("layoutId", 0));
        assertEquals(label, intent.getStringExtra("title"));
        return Flow.launch(BlankActivity.class, intent);
    }

    /** Taps the link part of the marketing line. */
    static void tapMarketingLink(BlankActivity detail) {
        TextView marketing = detail.findViewById(R.id.tvMarketing);
        // Collects every ClickableSpan over the whole text; the line must hold exactly one, and
        // its onClick is called directly instead of through a touch.
        ClickableSpan[] links = ((Spanned) marketing.getText()).getSpans(0, marketing.getText().length(), ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(marketing);
    }

    /** The list from the server with the badge rule, the detail rows, the marketing page and share. */
    @Test
    public void productsListDetailPageAndShare() {
        Flow.login("demo.user", "Passw0rd!");
        BlankActivity products = openProducts();
        final ListView list = products.findViewById(R.id.listView);
        // SME appearing is taken as the list having loaded; the loop then expects all three
        // labels.
        Flow.waitFor(() -> productRow(list, "SME") != null);
        for (String label : new String[]{"MCA", "Consumer", "SME"}) {
            View row = productRow(list, label);
            assertNotNull(label, row);
            // Only the DOUBLE_FUND product carries the badge; the server has none.
            assertEquals(View.GONE, row.findViewById(R.id.tvRecommend).getVisibility());
        }

        BlankActivity detail = openProduct("MCA");
        assertEquals("Shops with card sales", Flow.text(detail, R.id.tvCustomer));
        assertEquals("3 - 12 months", Flow.text(detail, R.id.tvDeadLine));
        assertEquals("10,000 - 300,000", Flow.text(detail, R.id.tvAmount));
        assertEquals("Daily share of card sales", Flow.text(detail, R.id.tvRepayment));
        LinearLayout conditions = detail.findViewById(R.id.layoutCondition);
        // Two condition rows, the first checked by text, and two rate rows, all built from the
        // server's product.
        assertEquals(2, conditions.getChildCount());
        assertEquals("Open for 6 months", ((TextView) conditions.getChildAt(0)).getText().toString());
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.layoutRate)).getChildCount());

        // The marketing link and the share link both point at this server page for the product.
        String pageUrl = TestSupport.server().getBaseUrl() + "products/mca";
        tapMarketingLink(detail);
        WebViewActivity page = Flow.follow(detail, WebViewActivity.class);
        assertEquals(pageUrl, shadowOf(page.webView).getLastLoadedUrl());
        // The web page takes the product label as its title.
        assertEquals("MCA", page.getTitle().toString());

        detail.findViewById(R.id.btnShare).performClick();
        // Share is started for a result, so it is read from that queue; the intent carries no icon
        // URL.
        ShadowActivity.IntentForResult share = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(SettingShareActivity.class.getName(), share.intent.getComponent().getClassName());
        assertEquals("MCA", share.intent.getStringExtra("title"));
        assertEquals("A loan product from Solmero", share.intent.getStringExtra("description"));
        assertEquals(pageUrl, share.intent.getStringExtra("shareLink"));
        assertNull(share.intent.getStringExtra("shareIconUrl"));
    }

    /** A detail opened without a product closes at once. */
    @Test
    public void detailWithoutProductCloses() {
        Flow.login("demo.user", "Passw0rd!");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlankActivity.class);
        intent.putExtra("layoutId", R.layout.activity_product_detail);
        // With no product extra, the detail finishes during launch.
        assertTrue(Flow.launch(BlankActivity.class, intent).isFinishing());
    }
}
