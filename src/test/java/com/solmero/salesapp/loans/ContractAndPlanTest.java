/*
 * Opens a signing loan's contract and a repaying loan's repayment plan through the loan detail
 * screen, using the detail helpers from the loan detail tests. Each new screen is launched from
 * the intent the previous one sent. planOf waits for the plan's twelve rows before any row is
 * read.
 */
package com.solmero.salesapp.loans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.TestSupport;
import com.solmero.salesapp.common.widget.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The contract from the signing card with at most six plan rows and a "more" row
 * to the repayment plan, and the repayment plan from the repaying card.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractAndPlanTest {

    static XListView planOf(Activity plan) {
        XListView list = (XListView) plan.findViewById(R.id.listView);
        // Both loans here have twelve periods, so the wait ends only once the whole plan has
        // loaded.
        TestSupport.idleUntil(() -> Screens.rows(list) == 12, 20000);
        return list;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void contractShowsSixPlanRowsAndMoreOpensThePlan() {
        TestSupport.login("demo.user", "Passw0rd!");
        // 5013/7013 is the signing loan, opened as already read; its name shows cut to eight
        // characters.
        FragmentActivity detail = LoanDetailTest.open(5013, 7013, true);
        LoanDetailTest.waitForName(detail, "Wang Fan...");
        detail.findViewById(R.id.tvSignedDetail).performClick();
        Intent intent = Screens.next(detail);
        // The contract is a generic screen, chosen by the layout id extra.
        assertEquals(R.layout.activity_signed_detail, intent.getIntExtra("layoutId", 0));

        Activity contract = Screens.launch(intent);
        TableLayout table = (TableLayout) contract.findViewById(R.id.tableLayout);
        // Seven children: six plan rows and a trailing more row.
        TestSupport.idleUntil(() -> table.getChildCount() == 7, 20000);
        assertEquals("Wang Fang", ((TextView) contract.findViewById(R.id.tvBorrower)).getText().toString());
        assertEquals("Period 1", text(table.getChildAt(0), R.id.tvMonth));

        // Child 6 is the more row, which opens the full plan.
        table.getChildAt(6).performClick();
        Intent planIntent = Screens.next(contract);
        assertEquals(R.layout.activity_repayment_plan, planIntent.getIntExtra("layoutId", 0));
        XListView plan = planOf(Screens.launch(planIntent));
        // Nothing has been received on a signing loan, so period 1 shows a dash.
        assertEquals("-", text(Screens.row(plan, 0), R.id.tvReceivedAmount));
    }

    @Test
    public void repayingCardOpensThePlanWithPaidAndOpenPeriods() {
        TestSupport.login("demo.user", "Passw0rd!");
        FragmentActivity detail = LoanDetailTest.open(5017, 7017, true);
        LoanDetailTest.waitForName(detail, "Wu Hao");
        detail.findViewById(R.id.tvRepaymentPlan).performClick();
        XListView plan = planOf(Screens.launchNext(detail));
        // Period 1 of this repaying loan is paid, so its amount and date are filled; period 2 is
        // still open and shows dashes.
        assertNotEquals("-", text(Screens.row(plan, 0), R.id.tvReceivedAmount));
        assertNotEquals("-", text(Screens.row(plan, 0), R.id.tvReceivedDate));
        assertEquals("-", text(Screens.row(plan, 1), R.id.tvReceivedAmount));
        assertEquals("-", text(Screens.row(plan, 1), R.id.tvReceivedDate));
    }
}
