/*
 * Tests the settings screen against the test server: personal info, server failure, feedback,
 * about, logout, the gesture row and the ID row. Each test logs in first and then opens settings
 * through openSettings. The helpers description and rowTexts read what the views display, so the
 * tests check what a user would see. Tests that change global state, the base URL system property
 * or the seeded version records, save it first and restore it in finally blocks, so later tests
 * see the original values.
 */
package com.solmero.salesapp.settings;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.SalesApplication;
import com.solmero.salesapp.base.BlankActivity;
import com.solmero.salesapp.context.UserProfileUtils;
import com.solmero.salesapp.net.ServiceContext;
import com.solmero.salesapp.rankings.Screens;
import com.solmero.salesapp.ui.main.MainActivity;
import com.solmero.salesapp.ui.settings.FeedBackActivity;
import com.solmero.salesapp.ui.settings.ProtectionListActivity;
import com.solmero.salesapp.ui.settings.SettingsActivity;
import com.solmero.salesapp.ui.widget.SettingsItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.List;
import java.util.Map;

import server.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen, feedback, about, logout and the gesture row. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Each settings row holds its value in a child view with the id txtDescription, and this reads
     * that child's text.
     */
    static String description(Activity activity, int rowId) {
        return ((TextView) activity.findViewById(rowId).findViewById(R.id.txtDescription)).getText().toString();
    }

    static SettingsActivity openSettings() {
        // An empty intent is enough, because settings loads everything from the logged-in account.
        return Flow.launch(SettingsActivity.class, new Intent());
    }

    /** Name, masked phone, ID verified, and the user id fetched as the invitation key when not known. */
    @Test
    public void settingsShowPersonalInfoAndFetchTheUserId() {
        Flow.login("demo.user", "Passw0rd!");
        // Setting the id to zero makes settings treat the user id as unknown, so it has to fetch
        // it from the server.
        UserProfileUtils.getInstance().loadUserInfo().getUserProfile().setAid(0);

        final SettingsActivity settings = openSettings();
        // Both values arrive from separate loads, so the test waits for both before asserting.
        Flow.waitFor(() -> !description(settings, R.id.siAuth).isEmpty() && !Flow.text(settings, R.id.tvUserId).isEmpty());

        assertEquals("Li Wei", Flow.text(settings, R.id.tvName));
        assertEquals("138****0001", description(settings, R.id.siPhoneNumber));
        assertEquals("Verified", description(settings, R.id.siAuth));
        assertEquals("10001", Flow.text(settings, R.id.tvUserId));
        // The fetched id is written back into the stored profile, not only shown on screen.
        assertEquals(10001, UserProfileUtils.getInstance().loadUserInfo().getUserProfile().getAid());
        assertEquals("1.0.0", description(settings, R.id.siAboutApp));
    }

    /** With the server out of reach the screen shows the error and leaves. */
    @Test
    public void settingsLeaveWhenTheServerIsDown() throws Exception {
        Flow.login("demo.user", "Passw0rd!");
        String baseUrl = System.getProperty("salesapp.baseUrl");
        int deadPort;
        // Port 0 lets the system pick a free port; closing the socket leaves nothing listening
        // there, so connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            deadPort = socket.getLocalPort();
        }
        // The base URL is read from this property, so the change affects the screen opened next.
        System.setProperty("salesapp.baseUrl", "http://127.0.0.1:" + deadPort + "/");
        try {
            final SettingsActivity settings = openSettings();
            // A failed load shows a toast and the screen finishes, instead of staying open and
            // empty.
            Flow.waitFor(settings::isFinishing);
            assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
        } finally {
            // Restores the real server for the tests that follow, even if the assertions fail.
            System.setProperty("salesapp.baseUrl", baseUrl);
        }
    }

    /** Feedback is written, sent and stored on the server. */
    @Test
    public void feedbackIsSentAndStored() throws Exception {
        Flow.login("demo.user", "Passw0rd!");
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.siFeedBack).performClick();
        final FeedBackActivity feedback = Flow.follow(settings, FeedBackActivity.class);

        // The nanosecond suffix makes the text unique among feedback stored by earlier tests.
        final String text = "The card page could show office hours " + System.nanoTime();
        ((EditText) feedback.findViewById(R.id.editFeedback)).setText(text);
        feedback.findViewById(R.id.btnSend).performClick();
        Flow.waitFor(feedback::isFinishing);

        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
        boolean stored = false;
        for (Object entry : Flow.storedFeedback()) {
            Map<?, ?> fields = (Map<?, ?>) ((Map<?, ?>) entry).get("fields");
            // The |= keeps a match once found; an entry counts only if both its content and its
            // salesId of 10001 match.
            stored |= text.equals(fields.get("content")) && Long.valueOf(10001).equals(((Map<?, ?>) entry).get("salesId"));
        }
        assertTrue(stored);
    }

    /** Empty feedback is not sent. */
    @Test
    public void emptyFeedbackStaysOnTheForm() throws Exception {
        Flow.login("demo.user", "Passw0rd!");
        // Counting before sending lets the test show that nothing was added, whatever earlier
        // tests stored.
        int before = Flow.storedFeedback().size();
        FeedBackActivity feedback = Flow.launch(FeedBackActivity.class, new Intent());
        feedback.findViewById(R.id.btnSend).performClick();
        // Idling runs all pending work; there is nothing to wait for, since the form is expected
        // to stay open.
        Flow.idle();
        assertFalse(feedback.isFinishing());
        assertEquals(before, Flow.storedFeedback().size());
    }

    /** About shows the current version and the server's version records. */
    @Test
    public void aboutShowsTheVersionAndTheServersRecords() {
        Flow.login("demo.user", "Passw0rd!");
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.siAboutApp).performClick();
        Intent intent = Flow.started(settings);
        // The about page is the blank activity with this layout, and 0 is the fallback when the
        // extra is missing.
        assertEquals(R.layout.activity_about_app, intent.getIntExtra("layoutId", 0));
        final BlankActivity about = Flow.launch(BlankActivity.class, intent);

        final ListView list = about.findViewById(R.id.listView);
        // The version list loads from the server, and its arrival is marked by the newest
        // version's row.
        Flow.waitFor(() -> rowTexts(list).contains("1.2.0"));
        assertEquals("Current version 1.0.0", ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());
        String rows = rowTexts(list);
        assertTrue(rows, rows.contains("1.2.0 2024-05-10 Micro card and blacklist query."));
        assertTrue(rows, rows.contains("1.0.0 2023-11-15 First release."));
    }

    /** With no records from the server, About ends its load with an empty list. */
    @Test
    public void aboutWithoutRecordsEndsWithAnEmptyList() {
        Flow.login("demo.user", "Passw0rd!");
        // The seed is shared by the whole server, so the original list is kept and put back in
        // finally.
        List<State.VersionRecord> records = Screens.seed().versionRecords;
        Screens.seed().versionRecords = null;
        try {
            SettingsActivity settings = openSettings();
            settings.findViewById(R.id.siAboutApp).performClick();
            final BlankActivity about = Flow.launch(BlankActivity.class, Flow.started(settings));
            final ListView list = about.findViewById(R.id.listView);
            // An adapter being set marks the end of the load, even with no rows.
            Flow.waitFor(() -> list.getAdapter() != null);
            assertEquals("", rowTexts(list));
        } finally {
            Screens.seed().versionRecords = records;
        }
    }

    /** The texts of the list's rows, each row's fields joined by spaces, rows by newlines. */
    static String rowTexts(ListView list) {
        StringBuilder text = new StringBuilder();
        // The adapter is checked on each pass, so a list with no adapter gives an empty string.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            // Only rows that have a description view are read; any other row is skipped.
            if (row.findViewById(R.id.tvDesc) != null) {
                text.append(((TextView) row.findViewById(R.id.tvVersion)).getText()).append(' ')
                        .append(((TextView) row.findViewById(R.id.tvTime)).getText()).append(' ')
                        .append(((TextView) row.findViewById(R.id.tvDesc)).getText()).append('\n');
            }
        }
        return text.toString();
    }

    /** Logout clears the account, its token and prefs, and MainActivity finishes on ACTION_EXIT. */
    @Test
    public void logoutClearsTheAccountAndClosesMain() {
        Flow.login("demo.user", "Passw0rd!");
        // MainActivity is set up first so that there is a running instance to receive the exit
        // intent.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        SettingsActivity settings = openSettings();

        settings.findViewById(R.id.layoutLogout).performClick();
        Intent exit = Flow.started(settings);
        assertEquals("solmero.com.ACTION_EXIT", exit.getAction());
        assertEquals(MainActivity.class.getName(), exit.getComponent().getClassName());
        // The account's id and its login token are both cleared as soon as logout is tapped,
        // before MainActivity reacts.
        assertNull(UserProfileUtils.getInstance().getLastUserId());
        assertNull(SalesApplication.getInstance().getAppConfig().getBytes(SalesApplication.loginTokenKey));

        // Delivers the exit intent the way a new intent reaches a running activity.
        main.newIntent(exit);
        assertTrue(main.get().isFinishing());
        assertFalse(ServiceContext.getInstance().isLoggedIn());
    }

    /** The gesture row opens the protection list from settings. */
    @Test
    public void gestureRowOpensTheProtectionList() {
        Flow.login("demo.user", "Passw0rd!");
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.siGesture).performClick();
        Intent intent = Flow.started(settings);
        // The extra tells the protection list it was opened from settings.
        assertTrue(intent.getBooleanExtra("fromSetting", false));
        ProtectionListActivity protection = Flow.launch(ProtectionListActivity.class, intent);
        assertFalse(protection.isFinishing());
    }

    /** The ID row does nothing once both name and ID number are known. */
    @Test
    public void verifiedIdRowOpensNothing() {
        Flow.login("demo.user", "Passw0rd!");
        final SettingsActivity settings = openSettings();
        // Waits for the ID status to load, since the row's click depends on whether name and ID
        // number are known.
        Flow.waitFor(() -> !description(settings, R.id.siAuth).isEmpty());
        ((SettingsItem) settings.findViewById(R.id.siAuth)).performClick();
        // Nothing was started, so a click on a verified ID row leads nowhere.
        assertNull(shadowOf(settings).getNextStartedActivity());
    }
}
