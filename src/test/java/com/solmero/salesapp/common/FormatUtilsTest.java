/*
 * Checks FormatUtils output against fixed strings. It covers money on both sides of the switch to
 * units of ten thousand, ISO timestamps cut to their date or shown as N/A, and relative wording
 * for future and past times measured from the current clock.
 */
package com.solmero.salesapp.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import unnamed.FormatUtils;

/**
 * How amounts and dates are shown.
 */
@RunWith(RobolectricTestRunner.class)
public class FormatUtilsTest {

    @Test
    public void amountsSwitchToTenThousandsAtTheirThreshold() {
        // The two money formats switch at different points. formatMoneyCompact already shows
        // 25,000 as 2.50 units of ten thousand. formatMoneyCompactLarge still shows 50,000 in
        // full, and only 150,000 becomes 15.00.
        assertEquals("9,999.50 yuan", FormatUtils.formatMoneyCompact(9999.5));
        assertEquals("2.50 10k yuan", FormatUtils.formatMoneyCompact(25000));
        assertEquals("50,000.00 yuan", FormatUtils.formatMoneyCompactLarge(50000));
        assertEquals("15.00 10k yuan", FormatUtils.formatMoneyCompactLarge(150000));
    }

    @Test
    public void isoDatesDropTheTimeAndBadOnesShowNotAvailable() {
        assertEquals("2024-03-05", FormatUtils.formatIsoDate("2024-03-05T10:20:30.000+08:00"));
        assertEquals("N/A", FormatUtils.formatIsoDate("05/03/2024"));
        assertEquals("N/A", FormatUtils.formatIsoDate(""));
    }

    @Test
    public void futureDatesAreNamedByDaysFromMidnight() {
        // Hour, minute and second are cleared but milliseconds are not, so today can be up to a
        // second past midnight. The 2, 30 and 50 hour offsets still fall well inside days 0, 1 and
        // 2.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        long today = midnight.getTimeInMillis();
        long hour = 3600 * 1000L;
        assertEquals("Today", FormatUtils.formatDateRelativeFuture(today + 2 * hour));
        assertEquals("Tomorrow", FormatUtils.formatDateRelativeFuture(today + 30 * hour));
        assertEquals("In two days", FormatUtils.formatDateRelativeFuture(today + 50 * hour));
    }

    @Test
    public void earlierTodayCountsWholeHours() {
        Calendar now = Calendar.getInstance();
        // 150 minutes back lands today only from 03:00 on, so the check is skipped earlier in the
        // day. The two and a half hours come out as 2 whole hours.
        if (now.get(Calendar.HOUR_OF_DAY) >= 3) {
            assertEquals("2 hours ago",
                    FormatUtils.formatDateRelativeTime(System.currentTimeMillis() - 150 * 60 * 1000L));
        }
        // Time zero lies long before today, so the relative form falls back to the plain
        // formatDate text.
        assertEquals(FormatUtils.formatDate(0), FormatUtils.formatDateRelativeTime(0));
    }
}
