/*
 * Walks the pre-loan page of the home tab: the first page, load more, the unread badge, opening a
 * row's detail, the badge cleared on return, and a pull to refresh. page and position are shared
 * with LoanListsTest. position maps an application id to a row index by reading the adapter's
 * items past the header views, and Screens.row takes that index.
 */
package com.solmero.salesapp.loans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.TestSupport;
import com.solmero.salesapp.common.widget.XListView;
import com.solmero.salesapp.net.api.content.LoanContent;
import com.solmero.salesapp.ui.loan.LoanDetailActivity;
import com.solmero.salesapp.ui.loan.PreLoanFragment;
import com.solmero.salesapp.ui.main.HomeTabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The pre-loan list pages by offset, refreshes on a pull, shows the unread badge, opens a
 * row's loan detail, and shows the row read on return.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreLoanListTest {

    static <F extends Fragment> F page(HomeTabFragment home, Class<F> type) {
        // The pager adds its pages when it is laid out.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        // Fails the test when no child fragment has that type.
        throw new AssertionError("no page " + type.getSimpleName());
    }

    static int position(XListView list, long loanAppId) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < Screens.rows(list); i++) {
            // The adapter counts header views first, so item i plus the header count is row i.
            if (((LoanContent.Result) adapter.getItem(i + list.getHeaderViewsCount())).getLoanAppId() == loanAppId) {
                return i;
            }
        }
        // Fails when no row has that application id.
        throw new AssertionError("no row for " + loanAppId);
    }

    static void pullDown(View list) {
        // A synthetic drag: down at y 10, then twenty moves of 20 px at 10 ms steps up to y 410,
        // then up at 250 ms, a pull of 400 px.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int i = 1; i <= 20; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, 10 + 20 * i, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, 100, 410, 0));
    }

    /** The list's own load-more footer, which is its last footer. */
    static View loadMoreFooter(XListView list) {
        ListAdapter adapter = list.getAdapter();
        // Footers come after the rows, so the last adapter item is the load-more footer; a null
        // convert view makes it build a fresh one.
        return adapter.getView(adapter.getCount() - 1, null, list);
    }

    @Test
    public void pagesRefreshesAndMarksTheOpenedRowRead() {
        TestSupport.login("demo.user", "Passw0rd!");
        HomeTabFragment home = new HomeTabFragment();
        FragmentActivity host = Screens.host(home);
        PreLoanFragment preLoan = page(home, PreLoanFragment.class);
        XListView list = preLoan.listView;
        // The first page holds ten rows.
        TestSupport.idleUntil(() -> Screens.rows(list) == 10, 20000);

        loadMoreFooter(list).performClick();
        // Load more adds the last five, fifteen in all, the count the home tab's pre-loan title
        // shows.
        TestSupport.idleUntil(() -> Screens.rows(list) == 15, 20000);
        // On a long row the texts give way: the unread mark keeps its width.
        assertTrue(Screens.measuredRow(list, position(list, 7002)).findViewById(R.id.tvReadStatus)
                .getMeasuredWidth() > 0);

        int row = position(list, 7007);
        // 7007 starts unread, so its badge shows.
        assertEquals(View.VISIBLE, Screens.row(list, row).findViewById(R.id.tvReadStatus).getVisibility());
        assertEquals("Xu Li", ((TextView) Screens.row(list, row).findViewById(R.id.tvName)).getText().toString());
        Screens.row(list, row).performClick();
        Intent detail = Screens.next(host);
        assertEquals(LoanDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(7007, detail.getLongExtra("loanAppId", 0));
        // The default of true means only an explicit false passes.
        assertFalse(detail.getBooleanExtra("readed", true));

        // Launching the detail lets it load and mark the loan read on the server.
        Activity opened = Screens.launch(detail);
        TextView name = (TextView) opened.findViewById(R.id.tvName);
        TestSupport.idleUntil(() -> "Xu Li".equals(name.getText().toString()), 20000);
        // Hands the host the detail's result as if it had closed; the row's badge is hidden
        // without a reload.
        shadowOf(host).receiveResult(detail, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, Screens.row(list, row).findViewById(R.id.tvReadStatus).getVisibility());

        // A pull down reloads the first page, which the server now sends with the row read.
        pullDown(list);
        // The pull reloads from the first page, back to ten rows.
        TestSupport.idleUntil(() -> Screens.rows(list) == 10, 20000);
        int again = position(list, 7007);
        // The reloaded item's read flag comes from the server's data, not from the local badge.
        assertTrue(((LoanContent.Result) list.getAdapter().getItem(again + list.getHeaderViewsCount())).isRead());
    }
}
