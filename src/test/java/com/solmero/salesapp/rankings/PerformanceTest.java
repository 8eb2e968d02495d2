/*
 * Checks the performance screen for the logged-in user: the yearly issued total, this month's
 * volume and case counts, and the switch to last month's figures after a chart column is touched.
 * The expected yearly total comes from thisYearIssued, because it depends on how many of the known
 * issue months fall inside the current year. touchColumn sends a single ACTION_DOWN on the label
 * row of one column. The test keeps touching while it advances time, because touches made during
 * the bars' growth animation are ignored.
 */
package com.solmero.salesapp.rankings;

import static com.solmero.salesapp.rankings.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.solmero.salesapp.R;
import com.solmero.salesapp.TestSupport;
import com.solmero.salesapp.ui.performance.PerformanceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Calendar;

import unnamed.FormatUtils;

/**
 * My performance. Li Wei's issued loans: 100,000 this month and 60,000 last month;
 * this month 4 applications and 1 issued loan, last month 7 and 1.
 */
@RunWith(RobolectricTestRunner.class)
public class PerformanceTest {

    @Before
    public void login() {
        TestSupport.login("demo.user", "Passw0rd!");
    }

    @Test
    public void yearTotalsAndTheLatestMonthThenAnotherMonthWhenTouched() throws InterruptedException {
        PerformanceActivity activity = Robolectric.buildActivity(PerformanceActivity.class).setup().get();
        // The figures arrive asynchronously, so the test waits until the yearly total is filled
        // in.
        TestSupport.idleUntil(() -> !text(activity, R.id.tvThisYearSalesVolumes).isEmpty(), 10000);
        assertEquals("My performance", text(activity, R.id.tvTitle));
        assertEquals("Issued in " + Calendar.getInstance().get(Calendar.YEAR), text(activity, R.id.tvYear));
        assertEquals("¥" + FormatUtils.formatAmount(thisYearIssued()), text(activity, R.id.tvThisYearSalesVolumes));
        assertEquals("¥100,000", text(activity, R.id.tvSalesVolumesY));
        assertEquals("Issued this month (10k yuan)", text(activity, R.id.tvSalesVolumesLabel));
        // 100,000 yuan in units of 10k yuan reads 10.00.
        assertEquals("10.00", text(activity, R.id.tvSalesVolumes));
        assertEquals("1 case(s)", text(activity, R.id.tvSucceedCaseAmount));
        assertEquals("4 case(s)", text(activity, R.id.tvCaseAmount));

        View chart = activity.findViewById(R.id.performanceHistogram);
        // Last month as a 1-based number. In January MONTH is 0, so (0 + 11) % 12 + 1 gives 12; in
        // May MONTH is 4, so it gives 4.
        int month = (Calendar.getInstance().get(Calendar.MONTH) + 11) % 12 + 1;
        // A touch while the bars still grow is ignored.
        touchColumn(chart, 10);
        // The touch had no effect, so this month's value is still shown.
        assertEquals("10.00", text(activity, R.id.tvSalesVolumes));

        // Polls for up to 10 seconds. Each round sleeps 20 ms of real time, advances the main
        // looper by 20 ms so the animation moves on, and touches column 10 again; the loop ends
        // once the label names last month.
        long end = System.currentTimeMillis() + 10000;
        while (!text(activity, R.id.tvSalesVolumesLabel).contains("month " + month)) {
            assertTrue("bars never finished growing", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            touchColumn(chart, 10);
        }
        assertEquals("Issued in month " + month + " (10k yuan)", text(activity, R.id.tvSalesVolumesLabel));
        // Last month's 60,000 yuan in 10k units reads 6.00.
        assertEquals("6.00", text(activity, R.id.tvSalesVolumes));
        assertEquals("Approved in month " + month, text(activity, R.id.tvSucceedCaseAmountLabel));
        assertEquals("1 case(s)", text(activity, R.id.tvSucceedCaseAmount));
        assertEquals("7 case(s)", text(activity, R.id.tvCaseAmount));
    }

    /**
     * Li Wei's issued volume since January: the seed issues 100,000, 60,000, 80,000, 30,000 and
     * 120,000 yuan 0, 1, 3, 6 and 11 months ago (390,000 in December).
     */
    private static double thisYearIssued() {
        // Keeps the amounts whose months-ago count is at most the current MONTH (0-based), which
        // are the ones issued since January. In April (MONTH 3) the entries 0, 1 and 3 count,
        // giving 100,000 + 60,000 + 80,000 = 240,000.
        int[] monthsAgo = {0, 1, 3, 6, 11};
        double[] amounts = {100000, 60000, 80000, 30000, 120000};
        double sum = 0;
        for (int i = 0; i < monthsAgo.length; i++) {
            if (monthsAgo[i] <= Calendar.getInstance().get(Calendar.MONTH)) {
                sum += amounts[i];
            }
        }
        return sum;
    }

    /**
     * Touches the month label under one of the twelve columns.
     */
    private static void touchColumn(View chart, int column) {
        // The centre of the column when the width is split into twelve equal parts. On a 480 px
        // chart, column 10 lands at 40 * 10.5 = 420.
        float x = chart.getWidth() / 12f * (column + 0.5f);
        // 5 px above the bottom edge, on the month labels.
        float y = chart.getHeight() - 5;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        chart.dispatchTouchEvent(down);
        // Returns the obtained event to the pool once it has been dispatched.
        down.recycle();
    }
}
