/*
 * Checks the query screen's behaviour when it is left. A typed phone number makes back ask for
 * confirmation, and a query left polling is resumed by a newly opened screen. The polling test
 * destroys the first screen's controller after the first answer and opens a fresh one, which must
 * restore the name and carry the query on to its result.
 */
package com.solmero.salesapp.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.app.AlertDialog;

import com.solmero.salesapp.R;
import com.solmero.salesapp.TestSupport;
import com.solmero.salesapp.net.ServiceContext;
import com.solmero.salesapp.ui.query.BlackListQueryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Leaving with input asks first; a query still polling is sent again when the screen comes
 * back.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaveTest {

    @Before
    public void setUp() {
        TestSupport.login("demo.user", "Passw0rd!");
    }

    @Test
    public void leavingWithAPhoneAsksFirst() {
        BlackListQueryActivity activity = QueryScreens.open().get();
        QueryScreens.typePhone(activity, "13800000007");

        activity.onBackPressed();
        // Cancelling keeps the screen open; the second back press below shows a new dialog, which
        // getLatestDialog then returns.
        clickLatestDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pollingQueryIsSentAgainWhenTheScreenComesBack() {
        ActivityController<BlackListQueryActivity> controller = QueryScreens.open();
        BlackListQueryActivity activity = controller.get();
        int used = QueryScreens.used(activity);
        QueryScreens.returnIdCard(activity, "Huang Min", QueryScreens.slowIdNumber(), "Shenzhen");
        QueryScreens.typePhone(activity, "13800000008");
        activity.findViewById(R.id.btnQuery).performClick();
        // The used count rises once the first answer is handled, so the query is in flight before
        // the screen goes away.
        TestSupport.idleUntil(() -> QueryScreens.used(activity) == used + 1, 10000);

        controller.pause().stop().destroy();
        // Tearing the screen down keeps the login session, which the resumed query needs.
        assertNotNull(ServiceContext.getInstance().getSessionId());

        BlackListQueryActivity back = QueryScreens.open().get();
        // The new screen restores the pending query's name before any result arrives.
        assertEquals("Huang Min", QueryScreens.text(back, R.id.tvName));
        QueryScreens.waitForResult(back);

        assertTrue(QueryScreens.text(back, R.id.tvDesc).startsWith("Passed"));
    }

    private static void clickLatestDialog(int which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Leave this page? The entered data will be lost.",
                ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(which).performClick();
        // Waits for the dialog to close so the next check sees the finish state the click caused.
        TestSupport.idleUntil(() -> !dialog.isShowing(), 5000);
    }
}
