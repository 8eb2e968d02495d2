/*
 * Drives MainActivity after Steps.startLoggedIn. Clicking the tab radio buttons swaps the
 * fragments tagged "HomePage" and "Mine", detaching the hidden one, and recreating the activity
 * through Steps.lastController must restore the checked tab. Each Mine row is clicked in turn, and
 * the class and the layoutId and title extras of the intent it starts are compared. The micro-card
 * guide dialog must appear on the first Mine visit and not after recreation, and the unread badge
 * goes from one to hidden once that message is marked read on the server.
 */
package com.solmero.salesapp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.TestSupport;
import com.solmero.salesapp.base.BlankActivity;
import com.solmero.salesapp.ui.Chart.ChartActivity;
import com.solmero.salesapp.ui.main.AssistantFragment;
import com.solmero.salesapp.ui.main.HomeTabFragment;
import com.solmero.salesapp.ui.main.MainActivity;
import com.solmero.salesapp.ui.main.microcard.MicroCardActivity;
import com.solmero.salesapp.ui.performance.PerformanceActivity;
import com.solmero.salesapp.ui.query.BlackListQueryActivity;
import com.solmero.salesapp.ui.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.State;

import com.solmero.salesapp.rankings.Screens;
import com.solmero.salesapp.start.Steps;

import unnamed.ApiManager;
import unnamed.UpdateReadStatusRequest;

/**
 * The main tabs after a login from the start, the Mine tab's rows, its one-time micro-card
 * guide and the unread badge.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    /**
     * Looks up a tab fragment by the tag the main screen adds it under; the result is null when no
     * fragment has that tag.
     */
    private static Fragment tab(Activity main, String tag) {
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Clicks the Mine tab and idles so the fragment transaction and anything it posts have run
     * before the caller inspects the screen; the cast assumes the screen is a MainActivity.
     */
    private static MainActivity mine(Activity main) {
        main.findViewById(R.id.rbTabMine).performClick();
        Steps.idle();
        return (MainActivity) main;
    }

    @Test
    public void tabsSwitchAndTheLastTabIsRestored() {
        Activity main = Steps.startLoggedIn("demo.user", "Passw0rd!");
        assertTrue(main instanceof MainActivity);
        Fragment home = tab(main, "HomePage");
        assertTrue(home instanceof HomeTabFragment && home.isVisible());
        ViewPager pages = home.getView().findViewById(R.id.viewPager);
        // The home tab's pager holds three pages.
        assertEquals(3, pages.getAdapter().getCount());

        mine(main);
        Fragment mine = tab(main, "Mine");
        assertTrue(mine instanceof AssistantFragment && mine.isVisible());
        // Switching tabs detaches the previous fragment instead of removing it, so the same
        // HomeTabFragment instance stays in the manager and is shown again at the next switch
        // back.
        assertTrue(home.isDetached());
        assertNotNull(main.findViewById(R.id.siSettings));

        main.findViewById(R.id.rbTabHome).performClick();
        Steps.idle();
        assertTrue(tab(main, "HomePage").isVisible());
        assertTrue(tab(main, "Mine").isDetached());

        mine(main);
        // Recreation runs the full destroy and create cycle with saved state, so the checks below
        // test that the checked radio button and the visible tab survive it.
        Steps.lastController.recreate();
        Steps.idle();
        Activity recreated = Steps.lastController.get();
        assertTrue(((RadioButton) recreated.findViewById(R.id.rbTabMine)).isChecked());
        assertTrue(tab(recreated, "Mine").isVisible());
    }

    @Test
    public void eachMineRowOpensItsScreen() {
        MainActivity main = mine(Steps.startLoggedIn("demo.user", "Passw0rd!"));
        // Each entry holds the Mine row's view id, the activity class its click must start, and
        // the expected layoutId extra; 0 stands for an intent with no such extra, because
        // getIntExtra returns its default 0 then.
        Object[][] rows = {
                {R.id.siSettings, SettingsActivity.class, 0},
                {R.id.siMicroCard, MicroCardActivity.class, 0},
                {R.id.siProducts, BlankActivity.class, R.layout.activity_product_list},
                {R.id.siChart, ChartActivity.class, 0},
                {R.id.siPerformance, PerformanceActivity.class, 0},
                {R.id.siMessages, BlankActivity.class, R.layout.activity_messages},
                {R.id.siQuickSearch, BlankActivity.class, R.layout.activity_loan_search},
                {R.id.siBlackList, BlackListQueryActivity.class, 0}};
        for (Object[] row : rows) {
            main.findViewById((Integer) row[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent its own click started.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), started.getComponent().getClassName());
            assertEquals(row[2], started.getIntExtra("layoutId", 0));
            // A fragment screen's host takes the row's label as its title.
            assertEquals(row[2].equals(0) ? null : ((TextView) main.findViewById((Integer) row[0])
                    .findViewById(R.id.txtLabel)).getText().toString(), started.getStringExtra("title"));
        }
    }

    @Test
    public void microCardGuideShowsOnceForTheUser() {
        MainActivity main = mine(Steps.startLoggedIn("demo.user", "Passw0rd!"));
        // The guide is a Dialog shown when the Mine tab first appears, so the latest dialog
        // Robolectric recorded is the guide.
        Dialog guide = ShadowDialog.getLatestDialog();
        assertNotNull(guide);
        assertTrue(guide.isShowing());
        // The tip is placed above the row by the guide's first layout.
        View tip = guide.findViewById(R.id.tvGuide);
        assertEquals(((ViewGroup.MarginLayoutParams) tip.getLayoutParams()).topMargin, tip.getTop());
        // Clicking the guide's outer layout dismisses it.
        guide.findViewById(R.id.layoutGuide).performClick();
        assertFalse(guide.isShowing());

        main.findViewById(R.id.rbTabHome).performClick();
        Steps.lastController.recreate();
        Steps.idle();
        // Clearing the recorded dialogs before the second visit means a null below proves no guide
        // was shown then, rather than finding the old one.
        ShadowDialog.reset();
        mine(Steps.lastController.get());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void badgeCountsUnreadMessagesAndHidesAtZero() {
        // The server-side message 6 is held so the finally block can set its read flag back to
        // false, undoing the read status this test sends.
        State.Message welcome = Screens.message(6);
        try {
            Activity main = Steps.startLoggedIn("chen.jing", "Sales#2024");
            final TextView badge = main.findViewById(R.id.tvMsg);
            // The badge is filled in only after the unread count arrives, so the test polls for up
            // to 10 seconds.
            TestSupport.idleUntil(() -> badge.getVisibility() == View.VISIBLE, 10000);
            assertEquals("1", badge.getText().toString());

            final boolean[] read = {false};
            UpdateReadStatusRequest request = new UpdateReadStatusRequest(6);
            // The listener records whether the server accepted the read-status update, and the
            // next line waits for that.
            request.setListener(response -> read[0] = response.isSuccess());
            ApiManager.getInstance().enqueue(this, request);
            TestSupport.idleUntil(() -> read[0], 10000);

            // Pausing and resuming the main screen makes it fetch the count again; with message 6
            // read the count is zero and the badge is hidden.
            Steps.lastController.pause().resume();
            TestSupport.idleUntil(() -> badge.getVisibility() == View.GONE, 10000);
        } finally {
            welcome.read = false;
        }
    }
}
