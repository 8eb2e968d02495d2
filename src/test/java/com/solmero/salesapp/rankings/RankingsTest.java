/*
 * Covers the ranking screen's country and store tabs and its rules page, reading the server's live
 * data. Two tests change that data for their own duration and restore it in finally blocks. The
 * tab fragments are found in the activity's fragment manager under their radio button id as a
 * string tag. countryList and storeList wait on them, since their views and ranks load after
 * setup; MottoTest uses countryList too. Rows come from Screens.row after a full-height layout,
 * while layOut uses a chosen small height to test which of the caller's bars is pinned.
 */
package com.solmero.salesapp.rankings;

import static com.solmero.salesapp.rankings.Screens.row;
import static com.solmero.salesapp.rankings.Screens.shown;
import static com.solmero.salesapp.rankings.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solmero.salesapp.R;
import com.solmero.salesapp.TestSupport;
import com.solmero.salesapp.base.BlankActivity;
import com.solmero.salesapp.ui.Chart.ChartActivity;
import com.solmero.salesapp.ui.Chart.ChartRuleFragment;
import com.solmero.salesapp.ui.Chart.CountryChartFragment;
import com.solmero.salesapp.ui.Chart.StoreChartFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import server.State;

/**
 * The ranking screen with its country and store tabs and the rules page.
 * This month Chen Jing (150,000) leads Li Wei (100,000, the caller) and Zhao Min (90,000); last
 * month Zhao Min led Chen Jing and Li Wei.
 */
@RunWith(RobolectricTestRunner.class)
public class RankingsTest {

    @Before
    public void login() {
        TestSupport.login("demo.user", "Passw0rd!");
    }

    @Test
    public void rankingShowsCountryAndStoreListsAndOpensTheRules() {
        ChartActivity chart = Robolectric.buildActivity(ChartActivity.class).setup().get();
        Calendar now = Calendar.getInstance();
        // Today's month, 1-based, and day of the month.
        assertEquals("As of " + (now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.DAY_OF_MONTH),
                text(chart, R.id.tvSubTitle));
        // The store radio button takes the caller's store name once the ranks have loaded.
        TestSupport.idleUntil(() -> "Shanghai store".equals(text(chart, R.id.radioCity)), 10000);

        // Country: header, the motto prompt (the caller has none), three top cards, footer.
        RecyclerView country = countryList(chart);
        assertEquals(6, country.getAdapter().getItemCount());
        // The header holds three names, in last month's order.
        View header = row(country, 0);
        assertEquals("Zhao Min", text(header, R.id.tvName0));
        assertEquals("Chen Jing", text(header, R.id.tvName1));
        assertEquals("Li Wei", text(header, R.id.tvName2));
        assertTrue(shown(row(country, 1), R.id.tvMakeMotto));
        View first = row(country, 2);
        assertEquals("Chen Jing", text(first, R.id.tvName));
        // 150,000 yuan shows here as 15 in units of 10k; the store list shows the same figure as
        // 15.00.
        assertEquals("15", text(first, R.id.tvSalesValumes));
        assertEquals("Shanghai", text(first, R.id.tvCity));
        assertEquals("Fast answers, fair terms.", text(first, R.id.tvMotto));
        View second = row(country, 3);
        assertEquals("Li Wei", text(second, R.id.tvName));
        assertEquals("No motto yet", text(second, R.id.tvMotto));
        assertEquals("Hangzhou", text(row(country, 4), R.id.tvCity));
        // The caller's own summary bar: position 2, with 100,000 yuan shown as 10.
        View me = countryFragment(chart).getView().findViewById(R.id.layoutMe);
        assertEquals("2", text(me, R.id.tvPosition));
        assertEquals("Li Wei", text(me, R.id.tvMyName));
        assertEquals("10", text(me, R.id.tvSalesValumes));

        // Store: the Shanghai staff only, with the caller's own row.
        chart.findViewById(R.id.radioCity).performClick();
        // The store fragment is created by the tab click. storeList returns null until the
        // fragment and its view exist, and three Shanghai staff are expected.
        TestSupport.idleUntil(() -> storeList(chart) != null && storeList(chart).getAdapter().getItemCount() == 3, 10000);
        RecyclerView store = storeList(chart);
        assertEquals("Chen Jing", text(row(store, 0), R.id.tvName));
        assertEquals("15.00", text(row(store, 0), R.id.tvSalesValumes));
        assertEquals("2", text(row(store, 1), R.id.tvPosition));
        assertEquals("Shanghai", text(row(store, 1), R.id.tvCity));
        View storeRoot = storeFragment(chart).getView();
        assertEquals("Chen Jing", text(storeRoot, R.id.tvName0));
        assertEquals("Li Wei", text(storeRoot, R.id.tvName1));
        assertTrue(shown(storeRoot, R.id.tvSelf));
        // Switching tabs hides the country fragment instead of removing it.
        assertTrue(countryFragment(chart).isHidden());

        // The rules menu item starts a BlankActivity whose layoutId extra is the rules layout.
        shadowOf(chart).clickMenuItem(R.id.menuItemRule);
        Intent rules = shadowOf(chart).getNextStartedActivity();
        assertEquals(R.layout.activity_chart_rule, rules.getIntExtra("layoutId", 0));
        BlankActivity page = Robolectric.buildActivity(BlankActivity.class, rules).setup().get();
        assertEquals("Ranking rules", page.getTitle().toString());
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.fragmentChartRule) instanceof ChartRuleFragment);
    }

    @Test
    public void ownRowIsPinnedBelowUntilScrolledPastThenAbove() {
        ChartActivity chart = Robolectric.buildActivity(ChartActivity.class).setup().get();
        RecyclerView country = countryList(chart);
        View root = countryFragment(chart).getView();
        // At 120 px only the first rows fit and the caller's card is off screen, so the bar pinned
        // below is visible and the floating bar above is not.
        layOut(country, 120);
        assertTrue(shown(root, R.id.layoutMe));
        assertFalse(shown(root, R.id.layoutMeFloat));
        assertFalse(shown(root, R.id.layoutMakeMotto));

        // At position 5 the caller's card has passed above the top, so the floating bar and the
        // motto prompt bar show instead.
        country.scrollToPosition(5);
        layOut(country, 120);
        assertFalse(shown(root, R.id.layoutMe));
        assertTrue(shown(root, R.id.layoutMeFloat));
        assertEquals("2", text(root, R.id.tvPositionFloat));
        assertTrue(shown(root, R.id.layoutMakeMotto));
    }

    @Test
    public void monthWithoutIssuedLoansShowsTheEmptyStateWithLastMonthsTopThree() {
        List<State.Loan> thisMonth = new ArrayList<>();
        List<Long> dates = new ArrayList<>();
        // Each loan issued since the start of the month gets issueDate 0, which moves it out of
        // this month. The loans and their old dates are kept in parallel lists so they can be
        // restored.
        long monthStart = monthStart();
        for (State.Loan loan : Screens.seed().loans) {
            if (loan.issueDate >= monthStart) {
                thisMonth.add(loan);
                dates.add(loan.issueDate);
                loan.issueDate = 0;
            }
        }
        try {
            ChartActivity chart = Robolectric.buildActivity(ChartActivity.class).setup().get();
            View root = countryFragment(chart).getView();
            TestSupport.idleUntil(() -> shown(root, R.id.layoutNoDataView), 10000);
            assertFalse(shown(root, R.id.recyclerView));
            // The chart of last month's top three stays visible next to the empty state. The
            // caller is unranked, so the no-rank note shows and the own bar does not.
            assertTrue(shown(root, R.id.layoutChart));
            assertEquals("Zhao Min", text(root, R.id.tvName0));
            assertEquals("Hangzhou", text(root, R.id.tvCity0));
            assertTrue(shown(root, R.id.tvNoInRank));
            assertTrue(shown(root, R.id.layoutMakeMotto));
            assertFalse(shown(root, R.id.layoutMe));
        } finally {
            // Restores each date by index even after a failed assertion, so later tests see the
            // original server data.
            for (int i = 0; i < thisMonth.size(); i++) {
                thisMonth.get(i).issueDate = dates.get(i);
            }
        }
    }

    @Test
    public void fourthPlaceIsAPlainRowEvenWithTheMottoPrompt() {
        // An extra loan for staff 10004, issued a minute ago, adds a fourth ranked person this
        // month.
        State.Loan extra = new State.Loan();
        extra.appId = 7401;
        extra.loanId = 5401;
        extra.salesId = 10004;
        extra.borrowerId = 6;
        extra.stage = "POST_LOAN";
        extra.status = "REPAYING";
        extra.issueAmount = 10000;
        extra.issueDate = System.currentTimeMillis() - 60000;
        extra.appDate = extra.issueDate;
        Screens.seed().loans.add(extra);
        try {
            ChartActivity chart = Robolectric.buildActivity(ChartActivity.class).setup().get();
            RecyclerView country = countryList(chart);
            // header, motto prompt, three top cards, rank 4, footer
            assertEquals(7, country.getAdapter().getItemCount());
            // Position 5 is rank 4. Ranks below the top three use a plain row without the icon
            // view, so findViewById returns null.
            View fourth = row(country, 5);
            assertNull(fourth.findViewById(R.id.imgIcon));
            assertEquals("4", text(fourth, R.id.tvPosition));
            assertEquals("Sun Yue", text(fourth, R.id.tvName));
        } finally {
            // Removed even after a failure, so later tests see the original list of loans.
            Screens.seed().loans.remove(extra);
        }
    }

    private static void layOut(RecyclerView list, int height) {
        // A fixed 480 px width and the given height. Only rows that fit are bound, and a pending
        // scrollToPosition is applied during this layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, height);
    }

    private static long monthStart() {
        // Midnight on the first day of the current month in the default time zone, in epoch
        // milliseconds.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * The country tab's fragment once its view exists.
     */
    static CountryChartFragment countryFragment(ChartActivity chart) {
        // Polls until a fragment tagged with the country radio id exists and has a view, then
        // fetches it again to return it.
        TestSupport.idleUntil(() -> {
            CountryChartFragment country = (CountryChartFragment) chart.getSupportFragmentManager()
                    .findFragmentByTag(String.valueOf(R.id.radioCountry));
            return country != null && country.getView() != null;
        }, 10000);
        return (CountryChartFragment) chart.getSupportFragmentManager()
                .findFragmentByTag(String.valueOf(R.id.radioCountry));
    }

    /**
     * The country list once its ranks have arrived.
     */
    static RecyclerView countryList(ChartActivity chart) {
        RecyclerView list = countryFragment(chart).getView().findViewById(R.id.recyclerView);
        // More than two items is taken as the ranks having arrived.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() > 2, 10000);
        return list;
    }

    private static StoreChartFragment storeFragment(ChartActivity chart) {
        // Null until the store tab has been opened; the cast lets null through.
        return (StoreChartFragment) chart.getSupportFragmentManager()
                .findFragmentByTag(String.valueOf(R.id.radioCity));
    }

    private static RecyclerView storeList(ChartActivity chart) {
        StoreChartFragment store = storeFragment(chart);
        // Returns null until both the fragment and its view exist, so callers can poll.
        return store == null || store.getView() == null ? null
                : (RecyclerView) store.getView().findViewById(R.id.recyclerView);
    }
}
