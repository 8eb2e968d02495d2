/*
 * Checks the monthly quota of 20 queries per user. Each test logs in as its own user and, where
 * needed, spends queries directly through BlacklistVerifyCall rather than through the screen. It
 * then reopens the query screen so the screen loads the new count. A spent quota makes the screen
 * finish and start the used-up page, while the query that reaches the limit leaves its result in
 * view.
 */
package com.solmero.salesapp.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.solmero.salesapp.R;
import com.solmero.salesapp.TestSupport;
import com.solmero.salesapp.base.BlankActivity;
import com.solmero.salesapp.net.api.APIResponse;
import com.solmero.salesapp.net.api.content.BlacklistVerifyContent;
import com.solmero.salesapp.ui.query.BlackListQueryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import unnamed.ApiManager;
import unnamed.BlacklistVerifyCall;

/**
 * The monthly quota on the query screen, and the used-up page once it is spent.
 */
@RunWith(RobolectricTestRunner.class)
public class QuotaTest {

    @Test
    public void showsUsedOfTotalThisMonth() {
        TestSupport.login("demo.user", "Passw0rd!");
        BlackListQueryActivity activity = QueryScreens.open().get();

        assertFalse(activity.isFinishing());
        assertTrue(QueryScreens.used(activity) < 20);
        assertTrue(QueryScreens.text(activity, R.id.tvRecordTimes).endsWith(" of 20 queries this month"));
    }

    @Test
    public void spentQuotaOpensTheUsedUpPageInstead() {
        TestSupport.login("zhao.min", "Store@2024");
        BlackListQueryActivity first = QueryScreens.open().get();
        // A screen that finishes at once means the quota is already spent, so nothing more is
        // spent; otherwise the remainder is, for example used 14 gives spend(6).
        if (!first.isFinishing()) {
            spend(20 - QueryScreens.used(first));
        }

        // A fresh screen loads the count as it now stands.
        BlackListQueryActivity activity = QueryScreens.open().get();

        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BlankActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(R.layout.activity_blacklist_query_useup, next.getIntExtra("layoutId", 0));
        BlankActivity useUp = Robolectric.buildActivity(BlankActivity.class, next).setup().get();
        assertEquals("All 20 queries of this month are used up.", QueryScreens.text(useUp, R.id.tvCard));
        assertEquals("Used 20 of 20 queries this month", QueryScreens.text(useUp, R.id.tvRecordTimes));
    }

    /** The query that spends the last allowed one keeps its result on the screen. */
    @Test
    public void lastAllowedQueryKeepsItsResultInView() {
        TestSupport.login("chen.jing", "Sales#2024");
        BlackListQueryActivity first = QueryScreens.open().get();
        // Brings the count to 19, for example used 16 gives spend(3); the reopened screen then
        // reads 19.
        spend(19 - QueryScreens.used(first));
        BlackListQueryActivity activity = QueryScreens.open().get();
        assertEquals(19, QueryScreens.used(activity));

        QueryScreens.returnIdCard(activity, "Wang Fang", "31011519900718234X", "Shanghai");
        QueryScreens.typePhone(activity, "13800000001");
        QueryScreens.queryUntilResult(activity);
        TestSupport.idleUntil(() -> QueryScreens.used(activity) == 20, 10000);

        // Reaching 20 with this query keeps the screen open rather than switching to the used-up
        // page.
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnQueryResult).getVisibility());
        assertTrue(QueryScreens.text(activity, R.id.tvDesc).startsWith("Passed"));
    }

    /** Spends n queries of the logged-in user through the app's verify call. */
    private static void spend(int n) {
        for (int i = 0; i < n; i++) {
            // The reply is handed from the listener to the waiting loop through an
            // AtomicReference.
            AtomicReference<APIResponse<BlacklistVerifyContent>> reply = new AtomicReference<>();
            BlacklistVerifyCall call = new BlacklistVerifyCall("13800000001", "Wang Fang", "31011519900718234X", "Shanghai");
            call.setListener(reply::set);
            // Enqueued under the tag "QuotaTest"; each call is awaited and checked for success
            // before the next is sent.
            ApiManager.getInstance().enqueue("QuotaTest", call);
            TestSupport.idleUntil(() -> reply.get() != null, 10000);
            assertTrue(reply.get().isSuccess());
        }
    }
}
