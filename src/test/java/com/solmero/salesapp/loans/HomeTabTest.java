/*
 * Hosts the home tab after login and checks that its three tab titles gain the counts the server
 * sends, then that the search icon starts the borrower search.
 */
package com.solmero.salesapp.loans;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;

import com.solmero.salesapp.R;
import com.solmero.salesapp.TestSupport;
import com.solmero.salesapp.base.BlankActivity;
import com.solmero.salesapp.ui.main.HomeTabFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The home tab's three titled pages carry the server's counts; the search icon opens the
 * borrower search.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    @Test
    public void titlesCarryCountsAndSearchOpensBorrowerSearch() {
        TestSupport.login("demo.user", "Passw0rd!");
        FragmentActivity host = Screens.host(new HomeTabFragment());
        TabLayout tabs = (TabLayout) host.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        // Before the counts arrive, the title has no count, so the wait below sees the change.
        assertEquals("Pre-loan", String.valueOf(tabs.getTabAt(0).getText()));

        // Waiting on the first title is enough; the other two are read straight after.
        TestSupport.idleUntil(() -> "Pre-loan (15)".equals(String.valueOf(tabs.getTabAt(0).getText())), 20000);
        assertEquals("Loan (3)", String.valueOf(tabs.getTabAt(1).getText()));
        assertEquals("Post-loan (5)", String.valueOf(tabs.getTabAt(2).getText()));

        host.findViewById(R.id.imgSearch).performClick();
        Intent search = Screens.next(host);
        // The search has no activity of its own: the generic host gets the search layout id and
        // the title to show.
        assertEquals(BlankActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(R.layout.activity_borrower_search, search.getIntExtra("layoutId", 0));
        assertEquals("Search", search.getStringExtra("title"));
    }
}
