/*
 * Drives the blacklist query screen through QueryScreens, then follows the intent it starts into a
 * BlankActivity that hosts the history layout, and reads the rows shown there. Each test logs in
 * first. The result test makes a blacklisted query and then a passing one, so that the history's
 * first two rows can be checked in order. The menu test only needs some row to exist. Rows are
 * read from the adapter behind any header wrapper, once the first page has loaded.
 */
package com.solmero.salesapp.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.TestSupport;
import com.solmero.salesapp.base.BlankActivity;
import com.solmero.salesapp.ui.query.BlackListQueryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.FormatUtils;

/**
 * The query history, after a query and from the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Before
    public void setUp() {
        TestSupport.login("demo.user", "Passw0rd!");
    }

    @Test
    public void resultsOpenTheHistoryWithTheNewestQueriesFirst() {
        BlackListQueryActivity reject = QueryScreens.open().get();
        QueryScreens.returnIdCard(reject, "Zhang Lei", "330106198811023457", "Hangzhou");
        QueryScreens.typePhone(reject, "13800000005");
        QueryScreens.queryUntilResult(reject);
        BlackListQueryActivity activity = QueryScreens.open().get();
        // Fourteen fixed digits plus a clock-based three-digit tail make the 17 digits idNumber
        // needs, so the newest row carries a number that varies from run to run.
        String id = QueryScreens.idNumber("31011519880512" + (100 + (int) (System.nanoTime() % 900)));
        QueryScreens.returnIdCard(activity, "Qian Yu", id, "Shanghai");
        QueryScreens.typePhone(activity, "13800000006");
        QueryScreens.queryUntilResult(activity);

        // The result button finishes the query screen and starts the history, as the next two
        // lines check.
        activity.findViewById(R.id.btnQueryResult).performClick();

        assertTrue(activity.isFinishing());
        BlankActivity history = launchHistory(shadowOf(activity).getNextStartedActivity());
        ListAdapter rows = rows(history);
        View newest = rows.getView(0, null, new ListView(history));
        assertEquals("Qian Yu", text(newest, R.id.tvName));
        assertEquals(id, text(newest, R.id.tvIDCard));
        assertEquals("Passed", text(newest, R.id.tvStatus));
        // Holds only while the query's time and the current time format to the same relative text.
        assertEquals(FormatUtils.formatDateRelative(System.currentTimeMillis()), text(newest, R.id.tvTime));
        assertEquals(ContextCompat.getColor(history, R.color.c0), color(newest));
        // Row 1 is the earlier, blacklisted query from the first screen, and its status is shown
        // in a different colour.
        View rejected = rows.getView(1, null, new ListView(history));
        assertEquals("Blacklisted", text(rejected, R.id.tvStatus));
        assertEquals(ContextCompat.getColor(history, R.color.c6), color(rejected));
    }

    @Test
    public void menuOpensTheHistory() {
        BlackListQueryActivity activity = QueryScreens.open().get();

        shadowOf(activity).clickMenuItem(R.id.actionbar_menu_history);

        assertFalse(activity.isFinishing());
        BlankActivity history = launchHistory(shadowOf(activity).getNextStartedActivity());
        assertEquals("Query history", history.getTitle().toString());
        // rows() already waits for a non-empty page, so this confirms that the menu path reaches a
        // loaded list.
        assertTrue(rows(history).getCount() > 0);
    }

    private static BlankActivity launchHistory(Intent intent) {
        assertEquals(BlankActivity.class.getName(), intent.getComponent().getClassName());
        // A missing layoutId extra reads as 0 and fails here.
        assertEquals(R.layout.activity_blacklist_history, intent.getIntExtra("layoutId", 0));
        // setup() runs the activity through create, start and resume, so its list can begin
        // loading.
        return Robolectric.buildActivity(BlankActivity.class, intent).setup().get();
    }

    /** The history rows, once the first page has arrived. */
    private static ListAdapter rows(BlankActivity history) {
        ListView listView = (ListView) history.findViewById(R.id.listView);
        // Waits until an adapter is attached and holds at least one data row, giving up after the
        // limit passed to idleUntil.
        TestSupport.idleUntil(() -> listView.getAdapter() != null && data(listView).getCount() > 0, 10000);
        return data(listView);
    }

    private static ListAdapter data(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        // ListView wraps its adapter in a HeaderViewListAdapter once header or footer views are
        // added; unwrapping keeps position 0 on the first data row rather than on a header.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int color(View row) {
        return ((TextView) row.findViewById(R.id.tvStatus)).getCurrentTextColor();
    }
}
