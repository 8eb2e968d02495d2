/*
 * Opens the borrower info screen from the home tab's pre-loan list and checks its layouts for
 * three borrowers. The open helper loads the first ten rows, taps the load-more footer to reach
 * fifteen, and clicks the named row whose loan and application ids are both zero. It then checks
 * that the started intent carries the borrower info layout and launches it. Each test logs in
 * first and checks which layout sections are visible and what the call control does. One test also
 * walks the borrower's list of loans and what its rows open.
 */
package com.solmero.salesapp.loans;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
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
import org.robolectric.shadows.ShadowToast;

/**
 * The borrower info screen as a loan row opens it: the blacklisted, with-ID and without-ID
 * layouts, the call button, a missing phone, and the borrower's loans.
 */
@RunWith(RobolectricTestRunner.class)
public class BorrowerInfoTest {

    /** The screen as the pre-loan list's row of the borrower who has not applied yet (no ids) opens it. */
    static Activity open(String name) {
        HomeTabFragment home = new HomeTabFragment();
        FragmentActivity host = Screens.host(home);
        XListView list = PreLoanListTest.page(home, PreLoanFragment.class).listView;
        // Ten rows first, then fifteen after load-more, so the borrower sought must be among the
        // first fifteen.
        TestSupport.idleUntil(() -> Screens.rows(list) == 10, 20000);
        PreLoanListTest.loadMoreFooter(list).performClick();
        TestSupport.idleUntil(() -> Screens.rows(list) == 15, 20000);
        for (int i = 0; i < 15; i++) {
            // Adapter positions include the list's header views, so the header count is added to
            // reach row i.
            LoanContent.Result row = (LoanContent.Result) list.getAdapter().getItem(i + list.getHeaderViewsCount());
            // Only a row with both ids zero and the given name is clicked, which selects a
            // borrower who has not applied yet.
            if (row.getLoanId() == 0 && row.getLoanAppId() == 0 && name.equals(row.getName())) {
                Screens.row(list, i).performClick();
            }
        }
        Intent intent = Screens.next(host);
        assertEquals(R.layout.activity_borrower_info, intent.getIntExtra("layoutId", 0));
        return Screens.launch(intent);
    }

    @Test
    public void blacklistedBorrowerShowsTheMarkAndCalls() {
        TestSupport.login("demo.user", "Passw0rd!");
        Activity info = open("Zhang Lei");
        assertEquals(View.VISIBLE, info.findViewById(R.id.layoutInBlackList).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.layoutNoAuth).getVisibility());
        assertEquals("Zhang Lei", ((TextView) info.findViewById(R.id.tvName)).getText().toString());

        info.findViewById(R.id.btnCall).performClick();
        Intent dial = Screens.next(info);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The call button starts the dialer with the borrower's number instead of placing the
        // call.
        assertEquals("tel:13900000012", dial.getDataString());
    }

    @Test
    public void borrowerWithIdListsLoansThatOpenTheDetail() {
        TestSupport.login("demo.user", "Passw0rd!");
        Activity info = open("Wang Fang");
        assertEquals(View.GONE, info.findViewById(R.id.layoutInBlackList).getVisibility());
        assertEquals(View.VISIBLE, info.findViewById(R.id.layoutInfoA).getVisibility());
        XListView loans = (XListView) info.findViewById(R.id.listView);
        // The borrower's loans arrive after the screen opens, so the test waits for four rows.
        TestSupport.idleUntil(() -> Screens.rows(loans) == 4, 20000);

        int signing = -1;
        // Rows are found by description text, so the order in which the loans are listed does not
        // matter.
        for (int i = 0; i < 4; i++) {
            if (((TextView) Screens.row(loans, i).findViewById(R.id.tvDesc)).getText().toString().startsWith("Loan 5013")) {
                signing = i;
            }
        }
        assertEquals("Loan 5013 · SIGNING", ((TextView) Screens.row(loans, signing).findViewById(R.id.tvDesc)).getText().toString());
        Screens.row(loans, signing).performClick();
        Intent detail = Screens.next(info);
        assertEquals(LoanDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen is opened by loan id for a row that has a loan.
        assertEquals(5013, detail.getLongExtra("loanId", 0));

        // An application that has no loan yet is listed under its application id and opens too.
        int application = -1;
        for (int i = 0; i < 4; i++) {
            if (((TextView) Screens.row(loans, i).findViewById(R.id.tvDesc)).getText().toString().startsWith("Loan 7")) {
                application = i;
            }
        }
        Screens.row(loans, application).performClick();
        // The detail screen is expected to show the borrower's name shortened with an ellipsis.
        LoanDetailTest.waitForName(Screens.launchNext(info), "Wang Fan...");
    }

    @Test
    public void borrowerWithoutIdHidesTheListAndNeedsAPhone() {
        TestSupport.login("demo.user", "Passw0rd!");
        Activity info = open("Chen Bo");
        assertEquals(View.VISIBLE, info.findViewById(R.id.layoutNoAuth).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.layoutInfoA).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.listView).getVisibility());

        info.findViewById(R.id.tvCall).performClick();
        // With no phone number, tapping call only shows a toast.
        assertEquals("No mobile phone number", ShadowToast.getTextOfLatestToast());
    }
}
