/*
 * Drives the borrower search screen against the test server: it logs in, opens the search from the
 * home tab's icon, and finds the search fragment in the screen that opens. Queries go in through
 * the search box's editor action, and history rows are built straight from the history adapter.
 * The one test walks through blank input, six searches, the five-entry history, searching again
 * from history, a delete, and a result opening the loan detail. The helpers read the screen field,
 * which the test sets first, so they only work after that setup.
 */
package com.solmero.salesapp.loans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.TestSupport;
import com.solmero.salesapp.common.widget.MyEditText;
import com.solmero.salesapp.ui.loan.LoanDetailActivity;
import com.solmero.salesapp.ui.main.HomeTabFragment;
import com.solmero.salesapp.ui.search.BorrowerSearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Borrower search by name or phone digits, the five recent searches, searching again or
 * deleting from the history, blank input, and a result opening the loan detail.
 */
@RunWith(RobolectricTestRunner.class)
public class BorrowerSearchTest {

    private Activity screen;
    private BorrowerSearchFragment search;

    /**
     * Sets the text and fires the search editor action, the same path the keyboard's search key
     * takes; the inner EditText comes from the MyEditText wrapper.
     */
    private void type(String text) {
        EditText edit = ((MyEditText) screen.findViewById(R.id.editSearch)).getEditText();
        edit.setText(text);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private RecyclerView history() {
        return (RecyclerView) screen.findViewById(R.id.listViewHistory);
    }

    /** A history row as its adapter builds and binds it. */
    private View historyRow(int position) {
        RecyclerView history = history();
        // Builds a fresh holder of view type 0 on a throwaway parent instead of taking a child the
        // list has laid out, so a row can be read or clicked by adapter position whether or not it
        // is on screen.
        RecyclerView.ViewHolder holder = history.getAdapter().createViewHolder(new FrameLayout(screen), 0);
        history.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    private String historyText(int position) {
        return ((TextView) historyRow(position).findViewById(R.id.tvLabel)).getText().toString();
    }

    @Test
    public void searchesKeepsRecentQueriesAndOpensALoan() {
        TestSupport.login("demo.user", "Passw0rd!");
        FragmentActivity home = Screens.host(new HomeTabFragment());
        home.findViewById(R.id.imgSearch).performClick();
        screen = Screens.launchNext(home);
        search = (BorrowerSearchFragment) ((FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentById(R.id.fragmentBorrowerSearch);

        // Blank input sends nothing and leaves the history shown.
        type("   ");
        // The condition already holds, so this only lets pending work run briefly before the
        // checks.
        TestSupport.idleUntil(() -> true, 100);
        // No result adapter exists yet, so no search was made.
        assertNull(search.adapter);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutSearchHistory).getVisibility());
        assertEquals(0, history().getAdapter().getItemCount());

        type("wang");
        // Four results for the name, and once results show, the history panel is hidden.
        TestSupport.idleUntil(() -> Screens.rows(search.listView) == 4, 20000);
        assertEquals(View.GONE, screen.findViewById(R.id.layoutSearchHistory).getVisibility());
        type("13900000017");
        TestSupport.idleUntil(() -> Screens.rows(search.listView) == 4
                && "Xu Li".equals(((TextView) Screens.row(search.listView, 0).findViewById(R.id.tvLabel)).getText().toString()), 20000);
        // These four go in back to back without waiting, so only the last one's results are
        // awaited below; with the two before, that makes six queries.
        for (String name : new String[]{"liu", "zhou", "huang", "wu"}) {
            type(name);
        }
        TestSupport.idleUntil(() -> Screens.rows(search.listView) == 4
                && "Wu Hao".equals(((TextView) Screens.row(search.listView, 0).findViewById(R.id.tvLabel)).getText().toString()), 20000);

        // Five kept, newest first: "wang" was the oldest and is gone.
        search.loadHistory();
        // History is reloaded first. Six queries go into five slots, giving wu, huang, zhou, liu,
        // 13900000017, and wang is dropped.
        assertEquals(5, history().getAdapter().getItemCount());
        assertEquals("wu", historyText(0));
        assertEquals("13900000017", historyText(4));

        // A history row searches again and becomes the newest.
        historyRow(2).performClick();
        // Row 2 is zhou; searching it again moves it to the top, giving zhou, wu, huang, liu,
        // 13900000017.
        TestSupport.idleUntil(() -> Screens.rows(search.listView) == 1
                && "Zhou Jie".equals(((TextView) Screens.row(search.listView, 0).findViewById(R.id.tvLabel)).getText().toString()), 20000);
        search.loadHistory();
        assertEquals("zhou", historyText(0));

        // Its delete icon removes it.
        historyRow(0).findViewById(R.id.layoutDelete).performClick();
        // Deleting zhou leaves four, with wu first again; the result list still shows Zhou Jie.
        assertEquals(4, history().getAdapter().getItemCount());
        assertEquals("wu", historyText(0));

        // Clicking that result row sends the loan detail intent with Zhou Jie's application id.
        Screens.row(search.listView, 0).performClick();
        Intent detail = Screens.next(screen);
        assertEquals(LoanDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(7005, detail.getLongExtra("loanAppId", 0));
    }
}
