/*
 * Exercises the quick search fragment inside a BlankActivity whose layout and title come from
 * intent extras. openSearch builds that host before each test and keeps the fragment. search()
 * types into the custom edit field and fires the IME search action, the same path a keyboard
 * search takes. Tests wait for the fragment's adapter to fill, read rows through adapter.getView,
 * and follow a borrower click into a second BlankActivity that holds the loan detail fragment.
 * Other tests cover the empty texts for each kind of search, an ID number refused before any
 * request, a reused detail row, and the five-entry history.
 */
package com.solmero.salesapp.rankings;

import static com.solmero.salesapp.rankings.Screens.shown;
import static com.solmero.salesapp.rankings.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.TestSupport;
import com.solmero.salesapp.base.BlankActivity;
import com.solmero.salesapp.common.widget.MyEditText;
import com.solmero.salesapp.ui.loanSearch.LoanSearchDetailFragment;
import com.solmero.salesapp.ui.loanSearch.LoanSearchFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The quick search by name or ID number, in its BlankActivity host
 * {@code activity_loan_search}, and a borrower's loans.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickSearchTest {

    /**
     * Built again by openSearch for every test; the helpers read both this field and the fragment
     * below.
     */
    private BlankActivity activity;
    private LoanSearchFragment search;

    @Before
    public void openSearch() {
        TestSupport.login("demo.user", "Passw0rd!");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlankActivity.class);
        // BlankActivity inflates the layout named by this extra, and that layout holds the search
        // fragment found below by its id.
        intent.putExtra("layoutId", R.layout.activity_loan_search);
        intent.putExtra("title", "Quick search");
        activity = Robolectric.buildActivity(BlankActivity.class, intent).setup().get();
        search = (LoanSearchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentLoanSearch);
    }

    @Test
    public void idNumberFindsTheBorrowerWhoseLoansShowAmountsCommentsAndRejectCode() {
        search("440106198704118915");
        // Results arrive asynchronously and the adapter stays null until then, so the wait checks
        // both.
        TestSupport.idleUntil(() -> search.adapter != null && search.adapter.getCount() == 1, 10000);
        View borrower = search.adapter.getView(0, null, search.listView);
        assertEquals("Zhou Jie", text(borrower, R.id.tvName));
        assertEquals("1 loan(s)", text(borrower, R.id.tvLoansTotal));

        // The click starts another BlankActivity whose layoutId extra selects the loans layout.
        // The test builds that activity from the same intent.
        borrower.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(R.layout.activity_loan_search_detail, open.getIntExtra("layoutId", 0));
        BlankActivity detail = Robolectric.buildActivity(BlankActivity.class, open).setup().get();
        assertEquals("Borrower loans", detail.getTitle().toString());
        LoanSearchDetailFragment loans = (LoanSearchDetailFragment) detail.getSupportFragmentManager()
                .findFragmentById(R.id.fragmentLoanSearchDetail);
        TestSupport.idleUntil(() -> loans.adapter != null && loans.adapter.getCount() == 1, 10000);
        assertEquals("Zhou Jie", text(detail, R.id.tvName));
        // A null convertView makes the adapter inflate a fresh row.
        View loan = loans.adapter.getView(0, null, loans.listView);
        assertEquals("Loan 7005", text(loan, R.id.tvLoanId));
        assertEquals("REJECTED", text(loan, R.id.tvApply));
        assertEquals("¥50,000.00", text(loan, R.id.tvApplyAmount));
        assertEquals("Rejected: the applicant is on the blacklist.", text(loan, R.id.tvComments));
        // A rejected loan shows the reject block with its code.
        assertTrue(shown(loan, R.id.layoutReject));
        assertEquals("R01", text(loan, R.id.tvRejectCode));
    }

    /** A row reused for a loan without comments shows none of the earlier loan's comments. */
    @Test
    public void reusedRowOfALoanWithoutCommentsShowsNone() {
        // This borrower has several loans, among them one with comments and one without.
        search("31011519900718234X");
        TestSupport.idleUntil(() -> search.adapter != null && search.adapter.getCount() == 1, 10000);
        search.adapter.getView(0, null, search.listView).performClick();
        BlankActivity detail = Robolectric.buildActivity(BlankActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        LoanSearchDetailFragment loans = (LoanSearchDetailFragment) detail.getSupportFragmentManager()
                .findFragmentById(R.id.fragmentLoanSearchDetail);
        TestSupport.idleUntil(() -> loans.adapter != null && loans.adapter.getCount() > 1, 10000);

        // Binds the loan with comments first, then binds the loan without comments into that same
        // view. The comments field must be cleared rather than left over from the earlier loan.
        View row = loanRow(loans, "Loan 7001", null);
        assertTrue(text(row, R.id.tvComments).length() > 0);
        assertEquals("", text(loanRow(loans, "Loan 7008", row), R.id.tvComments));
    }

    /** The loan's row, bound into the given view as the list reuses rows. */
    private static View loanRow(LoanSearchDetailFragment loans, String loanId, View reused) {
        // Finds the position by binding each row into a fresh view. It then binds that position
        // again into the reused view, so the adapter's recycling path runs.
        for (int i = 0; i < loans.adapter.getCount(); i++) {
            if (loanId.equals(text(loans.adapter.getView(i, null, loans.listView), R.id.tvLoanId))) {
                return loans.adapter.getView(i, reused, loans.listView);
            }
        }
        // Fails the test when no row carries that loan id.
        throw new AssertionError("no row " + loanId);
    }

    @Test
    public void searchWithoutMatchShowsTheEmptyTextOfItsKind() {
        // Each kind of search has its own empty text, and the name search's text repeats the
        // searched name.
        search("Nobody");
        TestSupport.idleUntil(() -> shown(search.getView(), R.id.tvNoDataView), 10000);
        assertEquals("No borrower named Nobody", text(search.getView(), R.id.tvNoDataView));
        // The result layout is hidden while the empty text shows.
        assertFalse(shown(search.getView(), R.id.layoutSearchResult));

        search("110105198808087655");
        // The wait is on the text itself, because the empty view is already visible from the name
        // search.
        TestSupport.idleUntil(() -> "No borrower with this ID number".equals(text(search.getView(), R.id.tvNoDataView)), 10000);
        assertTrue(shown(search.getView(), R.id.tvNoDataView));
    }

    @Test
    public void numberFailingTheIdCheckShowsTheErrorAndSendsNothing() {
        // Eleven digits fail the local ID check.
        search("12345678901");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shown(search.getView(), R.id.tvIDCardError));
        assertFalse(shown(search.getView(), R.id.layoutSearchResult));
        // Nothing was requested: no adapter was ever created and no fragment tagged RequestLoading
        // was added.
        assertNull(search.adapter);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("RequestLoading"));
    }

    @Test
    public void historyKeepsTheFiveLatestSearchesNewestFirst() {
        // Six searches. Each one waits until its first row starts with the searched name, so every
        // search is recorded before the next one begins.
        String[] names = {"Wang", "Zhang", "Liu", "Huang", "Wu", "Xu"};
        for (String name : names) {
            search(name);
            TestSupport.idleUntil(() -> search.adapter != null && search.adapter.getCount() == 1
                    && text(search.adapter.getView(0, null, search.listView), R.id.tvName).startsWith(name), 10000);
        }
        MyEditText edit = search.getView().findViewById(R.id.editSearch);
        // A touch on the inner edit text brings up the history list.
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
        edit.getEditText().dispatchTouchEvent(touch);
        touch.recycle();
        ListView history = search.getView().findViewById(R.id.listViewHistory);
        assertTrue(history.isShown());
        // Only the five latest are kept, newest first: the last search is at the top, the second
        // is at the bottom, and the first one was dropped.
        assertEquals(5, history.getAdapter().getCount());
        assertEquals("Xu", history.getAdapter().getItem(0));
        assertEquals("Zhang", history.getAdapter().getItem(4));

        // A history row searches again.
        View row = history.getAdapter().getView(2, null, history);
        row.performClick();
        TestSupport.idleUntil(() -> text(search.adapter.getView(0, null, search.listView), R.id.tvName)
                .equals("Huang Min"), 10000);
    }

    private void search(String text) {
        // Sets the text, then fires the IME search action on the inner EditText, which is the
        // event the fragment acts on.
        MyEditText edit = search.getView().findViewById(R.id.editSearch);
        edit.setText(text);
        edit.getEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }
}
