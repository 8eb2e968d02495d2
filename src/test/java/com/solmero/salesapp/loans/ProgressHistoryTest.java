/*
 * Logs in, fetches a loan's progress entries with a LoanAppDynamicCall sent through Screens.send,
 * and hands them to the generic BlankActivity host in the extras the progress tab's link uses. It
 * then checks the rendered rows and follows the first row's documents link into the screen that
 * link starts.
 */
package com.solmero.salesapp.loans;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.SalesApplication;
import com.solmero.salesapp.TestSupport;
import com.solmero.salesapp.base.BlankActivity;
import com.solmero.salesapp.net.api.content.LoanAppDynamicContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import unnamed.LoanAppDynamicCall;
import unnamed.LoanIdentifier;

/**
 * The loan detail's full screens: the progress history with the extras the progress tab's "more"
 * link passes, and the full comments its documents-needed link opens. (The tabs' "more" links are
 * in LoanDetailTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class ProgressHistoryTest {

    @Test
    public void historyShowsEveryEntryAndItsLinkOpensAllComments() {
        TestSupport.login("demo.user", "Passw0rd!");
        LoanIdentifier id = new LoanIdentifier(7001, "APP_ID");
        LoanAppDynamicCall call = new LoanAppDynamicCall(id.getId());
        // The identifier writes its id and id type into the call's request fields; the same
        // identifier writes them into the intent further down.
        id.writeTo(call);
        ArrayList<LoanAppDynamicContent.Dynamic> dynamics = Screens.send(call).getContent().getDynamicList();

        Intent intent = new Intent(SalesApplication.getInstance(), BlankActivity.class);
        intent.putExtra("Dynamics", dynamics);
        intent.putExtra("title", SalesApplication.getInstance().getString(R.string.loanDetail_moreProgressTitle));
        // The layoutId extra selects the layout the host screen inflates, here the history layout.
        intent.putExtra("layoutId", R.layout.activity_dynamics);
        intent.putExtra("loanId", id.getId());
        id.writeToIntent(intent);
        Activity history = Screens.launch(intent);

        LinearLayout rows = (LinearLayout) history.findViewById(R.id.layoutDynamic);
        // One row is built per progress entry, so two rows means the reply for this loan held two
        // entries.
        assertEquals(2, rows.getChildCount());
        TextView link = (TextView) rows.getChildAt(0).findViewById(R.id.tvNeedDocsOrRejected);
        assertEquals(View.VISIBLE, link.getVisibility());
        assertEquals("Documents needed", link.getText().toString());
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.viewProgressB1).getVisibility());

        link.performClick();
        Activity comments = Screens.launchNext(history);
        RecyclerView list = (RecyclerView) comments.findViewById(R.id.listView);
        // The comments screen fills its list after its own request returns, so the looper is idled
        // for up to 20 seconds until an adapter is attached before the items are counted.
        TestSupport.idleUntil(() -> list.getAdapter() != null, 20000);
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
