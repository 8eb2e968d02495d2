/*
 * Hosts the home tab and moves the pager to the loan page, then the post-loan page, checking rows
 * found by application id through PreLoanListTest's helpers. Texts are read from Screens.row.
 * Screens.measuredRow is used where a check needs a measured layout, as the line count and the
 * grid width do.
 */
package com.solmero.salesapp.loans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.TestSupport;
import com.solmero.salesapp.common.widget.XListView;
import com.solmero.salesapp.ui.loan.LoanFragment;
import com.solmero.salesapp.ui.loan.PostLoanFragment;
import com.solmero.salesapp.ui.main.HomeTabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The loan and post-loan pages show each row's status, amounts, term, and for
 * post-loan rows the overdue amount or next due date and the repayment progress.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoanListsTest {

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The status icon is a GradientDrawable whose fill is a color state list; its default color is
     * the one compared.
     */
    static int iconColor(View row) {
        GradientDrawable icon = (GradientDrawable) ((ImageView) row.findViewById(R.id.imgIcon)).getDrawable();
        return icon.getColor().getDefaultColor();
    }

    @Test
    public void loanAndPostLoanRowsShowTheirStage() {
        TestSupport.login("demo.user", "Passw0rd!");
        HomeTabFragment home = new HomeTabFragment();
        ViewPager pager = (ViewPager) Screens.host(home).findViewById(R.id.viewPager);

        // Page 1 is the loan page; it is looked up after the pager moves.
        pager.setCurrentItem(1);
        XListView loans = PreLoanListTest.page(home, LoanFragment.class).listView;
        // Three loans at this stage.
        TestSupport.idleUntil(() -> Screens.rows(loans) == 3, 20000);
        View signing = Screens.row(loans, PreLoanListTest.position(loans, 7013));
        assertEquals("Signing", text(signing, R.id.tvLoanStatus));
        assertEquals("5013", text(signing, R.id.tvLoanID));
        assertEquals("Approved amount", text(signing, R.id.tvLoanAppAmountLabel));
        // Here the amount and unit share one text, unlike the detail screen's separate unit view.
        assertEquals("60,000.00 yuan", text(signing, R.id.tvIssueAmount));
        assertEquals("12 months", text(signing, R.id.tvLoanDuring));
        // The term must fit on one line once the row is measured.
        assertEquals(1, ((TextView) Screens.measuredRow(loans, PreLoanListTest.position(loans, 7013))
                .findViewById(R.id.tvLoanDuring)).getLineCount());
        // Signing and approved rows get different icon colors.
        assertEquals(Color.parseColor("#1976D2"), iconColor(signing));
        View approved = Screens.row(loans, PreLoanListTest.position(loans, 7014));
        assertEquals(Color.parseColor("#00897B"), iconColor(approved));

        pager.setCurrentItem(2);
        XListView postLoans = PreLoanListTest.page(home, PostLoanFragment.class).listView;
        // Five post-loan rows.
        TestSupport.idleUntil(() -> Screens.rows(postLoans) == 5, 20000);
        View overdue = Screens.row(postLoans, PreLoanListTest.position(postLoans, 7018));
        // 7018 is overdue, so the label and value show the overdue amount instead of a date.
        assertEquals("Overdue amount", text(overdue, R.id.tvTimeOrAmountLabel));
        assertTrue(text(overdue, R.id.tvTimeOrAmount).endsWith("yuan"));
        View current = Screens.row(postLoans, PreLoanListTest.position(postLoans, 7016));
        // 7016 is current: it has a next due date, with none of its twelve periods paid.
        assertEquals("Next due date", text(current, R.id.tvTimeOrAmountLabel));
        assertNotEquals("", text(current, R.id.tvTimeOrAmount));
        assertEquals("0/12", text(current, R.id.tvLoanProgress));
        // The repayment grid is the 62 px square its cells are laid out for (the tests run at mdpi).
        assertEquals(62, Screens.measuredRow(postLoans, PreLoanListTest.position(postLoans, 7016))
                .findViewById(R.id.paymentView).getMeasuredWidth());
        View settled = Screens.row(postLoans, PreLoanListTest.position(postLoans, 7019));
        // Settled 7019 has no date or amount to show, only dashes, and all six periods are done.
        assertEquals("--", text(settled, R.id.tvTimeOrAmount));
        assertEquals("6/6", text(settled, R.id.tvLoanProgress));
    }
}
