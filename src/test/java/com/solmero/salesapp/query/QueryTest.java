/*
 * Each test logs in, opens a fresh query screen, enters an identity through
 * QueryScreens.returnIdCard and a phone number, and presses the query button. The outcome is read
 * from the start of tvDesc, and the monthly count from tvRecordTimes. Polling is driven by
 * advancing the paused main looper thirty seconds at a time. The two slow cases use random numbers
 * from slowIdNumber or stalledIdNumber, so no earlier query in the same JVM already holds an
 * answer.
 */
package com.solmero.salesapp.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Animatable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.solmero.salesapp.R;
import com.solmero.salesapp.TestSupport;
import com.solmero.salesapp.ui.query.BlackListQueryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The query: the button's rule, the querying state, the server's verdicts, polling, quota.
 */
@RunWith(RobolectricTestRunner.class)
public class QueryTest {
    private BlackListQueryActivity activity;

    @Before
    public void setUp() {
        TestSupport.login("demo.user", "Passw0rd!");
        activity = QueryScreens.open().get();
    }

    @Test
    public void passShowsItsResultAndTheQuotaCountsDown() {
        int used = QueryScreens.used(activity);
        QueryScreens.returnIdCard(activity, "Wang Fang", "31011519900718234X", "Shanghai");
        QueryScreens.typePhone(activity, "13800000001");

        activity.findViewById(R.id.btnQuery).performClick();
        // The querying view and the spinning mark appear at once, before any server answer is
        // handled.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.viewQuerying).getVisibility());
        // The first compound drawable, the left one, is the animated mark.
        Animatable mark = (Animatable) ((Button) activity.findViewById(R.id.btnQuerying)).getCompoundDrawables()[0];
        assertTrue(mark.isRunning());
        assertEquals("Wang Fang", QueryScreens.text(activity, R.id.tvName));
        QueryScreens.waitForResult(activity);

        assertTrue(QueryScreens.text(activity, R.id.tvDesc).startsWith("Passed"));
        assertFalse(mark.isRunning());
        // The quota text reloads after the result, so it is polled rather than read once.
        TestSupport.idleUntil(() -> QueryScreens.used(activity) == used + 1, 10000);
    }

    @Test
    public void buttonNeedsTheCardAndAPhone() {
        View button = activity.findViewById(R.id.btnQuery);
        QueryScreens.typePhone(activity, "13800000001");
        // A phone alone is not enough; the button also needs an ID card.
        assertFalse(button.isEnabled());

        QueryScreens.returnIdCard(activity, "Wang Fang", "31011519900718234X", "Shanghai");
        assertTrue(button.isEnabled());

        // Clearing the phone disables the button again, even with the card still set.
        QueryScreens.typePhone(activity, "");
        assertFalse(button.isEnabled());
    }

    @Test
    public void blacklistedIdShowsReject() {
        QueryScreens.returnIdCard(activity, "Zhang Lei", "330106198811023457", "Hangzhou");
        QueryScreens.typePhone(activity, "13800000002");
        QueryScreens.queryUntilResult(activity);

        assertTrue(QueryScreens.text(activity, R.id.tvDesc).startsWith("Blacklisted"));
    }

    @Test
    public void badIdNumberShowsUndefined() {
        // The number is passed as written, not built by QueryScreens.idNumber.
        QueryScreens.returnIdCard(activity, "Sun Qi", "310104198503121234", "Shanghai");
        QueryScreens.typePhone(activity, "13800000003");
        QueryScreens.queryUntilResult(activity);

        assertTrue(QueryScreens.text(activity, R.id.tvDesc).startsWith("Undetermined"));
    }

    @Test
    public void startingIsPolledAgainAfterThirtySeconds() {
        int used = QueryScreens.used(activity);
        QueryScreens.returnIdCard(activity, "Huang Min", QueryScreens.slowIdNumber(), "Shenzhen");
        QueryScreens.typePhone(activity, "13800000004");
        activity.findViewById(R.id.btnQuery).performClick();
        // The quota reloads once the first answer (STARTING) is handled.
        TestSupport.idleUntil(() -> QueryScreens.used(activity) == used + 1, 10000);
        // After the first STARTING answer, no result is shown yet.
        assertEquals(View.GONE, activity.findViewById(R.id.btnQueryResult).getVisibility());

        // Advancing the main looper by thirty seconds runs the delayed re-poll, whose answer is
        // then awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        QueryScreens.waitForResult(activity);

        assertTrue(QueryScreens.text(activity, R.id.tvDesc).startsWith("Passed"));
    }

    @Test
    public void startingTwiceMoreEndsUndetermined() {
        QueryScreens.returnIdCard(activity, "Lu Qiang", QueryScreens.stalledIdNumber(), "Nanning");
        QueryScreens.typePhone(activity, "13800000005");
        activity.findViewById(R.id.btnQuery).performClick();
        // Each answer is let in before the clock moves on to the next poll.
        for (int poll = 0; poll < 3 && activity.findViewById(R.id.btnQueryResult).getVisibility() != View.VISIBLE; poll++) {
            long answered = System.currentTimeMillis() + 1000;
            // Lets a second of wall-clock time pass while idling, so the pending answer is handled
            // before the clock jumps again.
            TestSupport.idleUntil(() -> System.currentTimeMillis() > answered, 5000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        }
        QueryScreens.waitForResult(activity);

        assertTrue(QueryScreens.text(activity, R.id.tvDesc).startsWith("Undetermined"));
    }
}
