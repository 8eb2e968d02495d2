/*
 * Opens a loan's document categories through DocSteps and reads each row as the list fragment's
 * own adapter binds it. Loan 7001 takes the offline branch: four categories, a status colour per
 * row, the optional marker and an "Upload finished" button. Loan 7003 takes the other API branch,
 * with three categories and a "Finish" button. The last test builds the screen under its own
 * controller so it can stop the screen, commit ID card uploads through the API while it is away,
 * and restart it to find the new status.
 */
package com.solmero.salesapp.docs;

import android.view.View;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.base.BaseListFragment;
import com.solmero.salesapp.base.BlankActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The categories of a loan, with their statuses and the optional marker, on both API branches. */
@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {

    @Test
    public void offlineLoanShowsStatusesFromTheServer() {
        DocSteps.login();
        BlankActivity activity = DocSteps.openCategories(7001);
        BaseListFragment<?> list = DocSteps.listFragment(activity, R.id.fragmentDocCategorys);

        // The server lists four categories for this loan. Each row is bound through the adapter so
        // its text and colour can be read.
        assertEquals(4, list.adapter.getDataSize());
        View identity = DocSteps.row(list, "Identity");
        assertEquals("Uploaded", DocSteps.text(identity, R.id.tvDesc));
        // Uploaded is drawn in colour c3 and Required in c6, so a status differs by colour as well
        // as by text.
        assertEquals(activity.getResources().getColor(R.color.c3), ((TextView) identity.findViewById(R.id.tvDesc)).getCurrentTextColor());
        View business = DocSteps.row(list, "Business");
        assertEquals("Required", DocSteps.text(business, R.id.tvDesc));
        assertEquals(activity.getResources().getColor(R.color.c6), ((TextView) business.findViewById(R.id.tvDesc)).getCurrentTextColor());
        View other = DocSteps.row(list, "Other information");
        assertEquals("Upload", DocSteps.text(other, R.id.tvDesc));
        assertEquals(View.VISIBLE, other.findViewById(R.id.tvOptional).getVisibility());
        // GONE rather than INVISIBLE, so the hidden marker takes no space in the Identity row.
        assertEquals(View.GONE, identity.findViewById(R.id.tvOptional).getVisibility());
        // The finish button's label depends on the branch: "Upload finished" here, "Finish" for
        // the other loan type.
        assertEquals("Upload finished", ((TextView) activity.findViewById(R.id.btnFinish)).getText().toString());
    }

    @Test
    public void otherLoanTypeUsesTheMcaTypes() {
        DocSteps.login();
        BlankActivity activity = DocSteps.openCategories(7003);
        BaseListFragment<?> list = DocSteps.listFragment(activity, R.id.fragmentDocCategorys);

        assertEquals(3, list.adapter.getDataSize());
        // Only the front of the ID card is on file, so the identity category is still required.
        assertEquals("Required", DocSteps.text(DocSteps.row(list, "Identity"), R.id.tvDesc));
        assertEquals("Required", DocSteps.text(DocSteps.row(list, "Income"), R.id.tvDesc));
        assertEquals("Upload", DocSteps.text(DocSteps.row(list, "Other information"), R.id.tvDesc));
        assertEquals("Finish", ((TextView) activity.findViewById(R.id.btnFinish)).getText().toString());
    }

    @Test
    public void returningToTheCategoriesShowsTheNewStatuses() {
        DocSteps.login();
        // Built under its own controller, rather than through openCategories, so the test can
        // pause, stop and restart the same screen.
        org.robolectric.android.controller.ActivityController<BlankActivity> controller = org.robolectric.Robolectric
                .buildActivity(BlankActivity.class, DocSteps.categoriesIntent(7002)).setup();
        BaseListFragment<?> list = DocSteps.listFragment(controller.get(), R.id.fragmentDocCategorys);
        DocSteps.waitForRows(list);
        assertEquals("Required", DocSteps.text(DocSteps.row(list, "Identity"), R.id.tvDesc));

        // Away on an upload screen, both sides of the ID card are uploaded and committed.
        controller.pause().stop();
        // Both uploads are committed straight through the API while the screen is stopped, so only
        // a reload on the way back can show them.
        DocSteps.uploadCommitted(7002, DocSteps.OFFLINE, "ID_CARD_FRONT");
        DocSteps.uploadCommitted(7002, DocSteps.OFFLINE, "ID_CARD_BACK");
        controller.restart().start().resume();
        // The list refreshes after resume rather than at once, so the Identity status is polled
        // for up to 20 seconds. The wait ending on Uploaded is this test's check.
        com.solmero.salesapp.TestSupport.idleUntil(
                () -> "Uploaded".equals(DocSteps.text(DocSteps.row(list, "Identity"), R.id.tvDesc)), 20000);
    }
}
