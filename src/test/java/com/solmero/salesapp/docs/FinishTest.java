/*
 * Drives the document categories screen's Finish button under Robolectric, with DocSteps logging
 * in, seeding committed uploads and opening screens. When required types are missing, the test
 * polls until the dialog shows the server's message and checks that the screen stays open. When
 * every required type is uploaded, Finish closes the categories screen. Handing the loan detail
 * screen a canceled result then makes it reload and show the next stage.
 */
package com.solmero.salesapp.docs;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.TestSupport;
import com.solmero.salesapp.base.BlankActivity;
import com.solmero.salesapp.ui.loan.LoanDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Finishing the documents. With a required type missing the server's message shows in the
 * error dialog; with all present the screen returns to loan detail, which reloads the next stage.
 */
@RunWith(RobolectricTestRunner.class)
public class FinishTest {

    @Test
    public void missingTypesShowTheServersMessageOnBothBranches() {
        DocSteps.login();
        BlankActivity offline = DocSteps.openCategories(7001);
        offline.findViewById(R.id.btnFinish).performClick();
        TestSupport.idleUntil(() -> DocSteps.dialogMessage() != null, 20000);
        assertEquals("Required documents missing: Business, Bank statement", DocSteps.dialogMessage());
        // The failure dialog must not close the categories screen.
        assertFalse(offline.isFinishing());

        BlankActivity mca = DocSteps.openCategories(7003);
        mca.findViewById(R.id.btnFinish).performClick();
        // Polling for the exact text, not any message, stops a message left from the first branch
        // from ending the wait early.
        TestSupport.idleUntil(() -> "Required documents missing: Identity, Income".equals(DocSteps.dialogMessage()), 20000);
        assertFalse(mca.isFinishing());
    }

    @Test
    public void allPresentReturnsToLoanDetailWhichShowsTheNextStage() {
        DocSteps.login();
        // Commits each of the five types for application 7010, so no required type is missing when
        // Finish is pressed.
        for (String type : new String[]{"ID_CARD_FRONT", "ID_CARD_BACK", "BUSINESS_LICENSE", "SHOP_PHOTO", "STATEMENT_PAGES"}) {
            DocSteps.uploadCommitted(7010, DocSteps.OFFLINE, type);
        }
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LoanDetailActivity.class)
                .putExtra("loanId", 0L).putExtra("loanAppId", 7010L).putExtra("readed", true);
        LoanDetailActivity detail = Robolectric.buildActivity(LoanDetailActivity.class, open).setup().get();
        TextView status = (TextView) detail.findViewById(R.id.tvMCAStatus);
        TestSupport.idleUntil(() -> "Documents needed".equals(status.getText().toString()), 20000);

        detail.findViewById(R.id.tvMCAUpload).performClick();
        // The request intent is kept so the result can later be delivered back to the detail
        // screen with receiveResult.
        Intent started = shadowOf(detail).peekNextStartedActivityForResult().intent;
        BlankActivity categories = DocSteps.follow(detail, BlankActivity.class).get();
        DocSteps.waitForRows(DocSteps.listFragment(categories, R.id.fragmentDocCategorys));
        categories.findViewById(R.id.btnFinish).performClick();
        // Finish with every type present closes the categories screen instead of showing a dialog.
        TestSupport.idleUntil(categories::isFinishing, 20000);

        // The categories screen finished without a result, so RESULT_CANCELED with no data is
        // delivered; the detail screen reloading on it is what changes the status text.
        shadowOf(detail).receiveResult(started, Activity.RESULT_CANCELED, null);
        TestSupport.idleUntil(() -> "Documents complete".equals(status.getText().toString()), 20000);
        // Besides the document status, the loan status line moves on once the documents are
        // complete.
        assertEquals("Under review", ((TextView) detail.findViewById(R.id.tvLoanStatus)).getText().toString());
    }

    @Test
    public void mcaLoanWithAllPresentFinishes() {
        DocSteps.login();
        for (String type : new String[]{"ID_CARD_FRONT", "ID_CARD_BACK", "INCOME_PROOF"}) {
            DocSteps.uploadCommitted(7012, "SME_LOAN", type);
        }
        BlankActivity categories = DocSteps.openCategories(7012);
        categories.findViewById(R.id.btnFinish).performClick();
        TestSupport.idleUntil(categories::isFinishing, 20000);
    }
}
