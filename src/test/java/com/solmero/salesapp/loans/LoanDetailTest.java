/*
 * Opens loans through LoanDetailActivity's own launch method. Checks the header and amounts, the
 * one card shown for each stage, the progress and comments tabs with their more links, and the
 * server's toast for another salesperson's loan. open starts the detail from a blank activity and
 * launches the intent it sent; waitForName is the shared wait for the header, and tab finds a
 * tab's fragment after idling the main looper. ContractAndPlanTest reuses open and waitForName.
 */
package com.solmero.salesapp.loans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.TestSupport;
import com.solmero.salesapp.net.api.content.LoanContent;
import com.solmero.salesapp.ui.loan.LoanDetailActivity;
import com.solmero.salesapp.ui.loanauth.LoanAppDynamicFragment;
import com.solmero.salesapp.ui.loanauth.LoanCommentsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.LoanListRequest;

/**
 * The loan detail's header, amounts and card by the server's label, the mark-as-read call
 * for an unread loan, the progress and comments tabs, and another salesperson's loan.
 */
@RunWith(RobolectricTestRunner.class)
public class LoanDetailTest {

    /** Opens the detail through the app's own launcher, as the search and borrower screens do. */
    static FragmentActivity open(long loanId, long loanAppId, boolean read) {
        // A blank screen to launch from, so the detail's intent can be captured and started.
        Activity from = Screens.blank();
        LoanDetailActivity.launch(from, loanId, loanAppId, read, false);
        return (FragmentActivity) Screens.launchNext(from);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void waitForName(Activity detail, String name) {
        TestSupport.idleUntil(() -> name.equals(text(detail, R.id.tvName)), 20000);
    }

    static <F extends Fragment> F tab(FragmentActivity detail, Class<F> type) {
        // Idles the main looper first so the pager's tab fragments are added before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        // Fails the test when no attached fragment has that type.
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    @Test
    public void signingLoanShowsItsCardTabsAndIsMarkedRead() {
        TestSupport.login("demo.user", "Passw0rd!");
        // Opened unread, so the detail makes the mark-as-read call that is checked at the end.
        FragmentActivity detail = open(5013, 7013, false);
        // Names longer than 8 characters are cut.
        waitForName(detail, "Wang Fan...");
        assertEquals("Merchant cash advance", text(detail, R.id.tvLoanName));
        assertEquals("5013", text(detail, R.id.tvLoanID));
        assertEquals("Approved amount", text(detail, R.id.tvAmountLabel));
        // Thousands are grouped and there are two decimals; the unit is in its own view.
        assertEquals("60,000.00", text(detail, R.id.tvAmount));
        assertEquals("yuan", text(detail, R.id.tvAmountRMB));
        // Only the signing card shows at this stage, and its repayment time is not set yet.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layoutSigned).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.layoutMCA).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.layoutRepayment).getVisibility());
        assertEquals("Not set", text(detail, R.id.tvSignedRepaymentTime));

        LinearLayout progress = (LinearLayout) tab(detail, LoanAppDynamicFragment.class).getView().findViewById(R.id.layoutDynamic);
        // Two progress entries; with so few, no more link is shown.
        TestSupport.idleUntil(() -> progress.getChildCount() == 2, 20000);
        assertEquals("Approved", ((TextView) progress.getChildAt(0).findViewById(R.id.tvLoanStatus)).getText().toString());
        assertEquals(View.GONE, tab(detail, LoanAppDynamicFragment.class).getView().findViewById(R.id.layoutMore).getVisibility());

        // The detail was opened unread, so the server now lists the loan as read.
        LoanContent loans = Screens.send(new LoanListRequest("LOAN", 0, 10)).getContent();
        // The list comes from the server directly, not through a screen, and 7013's row must be
        // read.
        for (LoanContent.Result row : loans.getResult()) {
            if (row.getLoanAppId() == 7013) {
                assertTrue(row.isRead());
            }
        }
    }

    @Test
    public void preLoanByApplicationIdShowsTheDocumentsCard() {
        TestSupport.login("demo.user", "Passw0rd!");
        // Loan id 0: a pre-loan application opened by its application id alone.
        FragmentActivity detail = open(0, 7002, true);
        waitForName(detail, "Zhang Le...");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layoutMCA).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.layoutSigned).getVisibility());
        assertEquals("Applied amount", text(detail, R.id.tvAmountLabel));
        assertEquals("80,000.00", text(detail, R.id.tvAmount));
        // Documents progress appears as count/count, such as 3/5.
        assertTrue(text(detail, R.id.tvMCAProgress).matches("\\d+/\\d+"));
    }

    @Test
    public void repayingLoanShowsItsCardAndNewComments() {
        TestSupport.login("demo.user", "Passw0rd!");
        FragmentActivity detail = open(5016, 7016, true);
        waitForName(detail, "Liu Yang");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layoutRepayment).getVisibility());
        assertEquals("0/12", text(detail, R.id.tvRepaymentProgress));

        RecyclerView comments = (RecyclerView) tab(detail, LoanCommentsFragment.class).getView().findViewById(R.id.listView);
        TestSupport.idleUntil(() -> comments.getAdapter() != null, 20000);
        // One comment; the new-comments dot shows until the pager moves to page 1.
        assertEquals(1, comments.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.viewHasNewComments).getVisibility());
        ((ViewPager) detail.findViewById(R.id.viewPager)).setCurrentItem(1);
        assertEquals(View.GONE, detail.findViewById(R.id.viewHasNewComments).getVisibility());
    }

    @Test
    public void commentsTabShowsFiveAndItsMoreRowOpensAll() {
        TestSupport.login("demo.user", "Passw0rd!");
        FragmentActivity detail = open(0, 7004, true);
        RecyclerView comments = (RecyclerView) tab(detail, LoanCommentsFragment.class).getView().findViewById(R.id.listView);
        TestSupport.idleUntil(() -> comments.getAdapter() != null && comments.getAdapter().getItemCount() > 0, 20000);
        RecyclerView.Adapter<?> adapter = comments.getAdapter();
        // Five comments and a more row: position 5 has view type 1.
        assertEquals(6, adapter.getItemCount());
        assertEquals(1, adapter.getItemViewType(5));

        // A fresh type 1 holder is clicked instead of a laid-out row; the screen it opens lists
        // all seven comments.
        adapter.createViewHolder(comments, 1).itemView.performClick();
        RecyclerView all = (RecyclerView) Screens.launchNext(detail).findViewById(R.id.listView);
        TestSupport.idleUntil(() -> all.getAdapter() != null && all.getAdapter().getItemCount() == 7, 20000);
    }

    @Test
    public void progressTabShowsFiveAndItsMoreLinkOpensTheWholeHistory() {
        TestSupport.login("demo.user", "Passw0rd!");
        FragmentActivity detail = open(0, 7004, true);
        View progress = tab(detail, LoanAppDynamicFragment.class).getView();
        TestSupport.idleUntil(() -> progress.findViewById(R.id.layoutMore).getVisibility() == View.VISIBLE, 20000);
        // Five entries on the tab; the whole history behind the more link has six.
        assertEquals(5, ((LinearLayout) progress.findViewById(R.id.layoutDynamic)).getChildCount());

        progress.findViewById(R.id.tvMore).performClick();
        Activity history = Screens.launchNext(detail);
        assertEquals(6, ((LinearLayout) history.findViewById(R.id.layoutDynamic)).getChildCount());
    }

    @Test
    public void settledLoanHasNoNextPayDay() {
        TestSupport.login("demo.user", "Passw0rd!");
        FragmentActivity detail = open(5019, 7019, true);
        waitForName(detail, "Xu Li");
        // A settled loan: all six periods are paid, so there is no next repay day.
        assertEquals("6/6", text(detail, R.id.tvRepaymentProgress));
        assertEquals("Not set", text(detail, R.id.tvRepayDay));
    }

    @Test
    public void anotherSalespersonsLoanShowsTheServersMessage() {
        TestSupport.login("demo.user", "Passw0rd!");
        // 5101 belongs to another salesperson; the detail only shows the server's toast.
        open(5101, 7101, true);
        TestSupport.idleUntil(() -> "Loan not found".equals(ShadowToast.getTextOfLatestToast()), 20000);
    }
}
