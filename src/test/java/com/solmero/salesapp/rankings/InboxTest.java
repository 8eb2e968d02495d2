/*
 * Opens the inbox the way a user does, then checks its counts, unread marks, the detail page and
 * paging against the seeded server State. The read flag of every seeded message is copied before
 * each test and written back after it, because opening a message or reading all changes the flags
 * on shared objects that later tests rely on. The paging test adds seven extra messages to the
 * same seed list and removes them in a finally block. Rows are read through MessagesFragment's
 * adapter and listView fields.
 */
package com.solmero.salesapp.rankings;

import static com.solmero.salesapp.rankings.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.solmero.salesapp.R;
import com.solmero.salesapp.TestSupport;
import com.solmero.salesapp.base.BlankActivity;
import com.solmero.salesapp.start.Steps;
import com.solmero.salesapp.ui.message.MessagesFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import server.State;

/**
 * The inbox in its BlankActivity host {@code activity_messages}. Li Wei has five
 * messages, two of them unread ("Loan issued" and "Documents needed", the newest); each test puts
 * the read marks back.
 */
@RunWith(RobolectricTestRunner.class)
public class InboxTest {

    /**
     * Read flag of each seeded message before the test, keyed by the message object itself.
     */
    private final Map<State.Message, Boolean> readMarks = new HashMap<>();

    @Before
    public void keepReadMarks() {
        for (State.Message message : Screens.seed().messages) {
            readMarks.put(message, message.read);
        }
    }

    @After
    public void restoreReadMarks() {
        for (Map.Entry<State.Message, Boolean> mark : readMarks.entrySet()) {
            // Writes back each saved flag, undoing reads done by the test even if it failed.
            mark.getKey().read = mark.getValue();
        }
    }

    @Test
    public void inboxCountsUnreadOpensAMessageAndReadsAll() {
        BlankActivity inbox = openInbox();
        MessagesFragment messages = (MessagesFragment) inbox.getSupportFragmentManager()
                .findFragmentById(R.id.fragmentMessages);
        // The fragment loads its list asynchronously; five rows means all the seeded messages have
        // arrived.
        TestSupport.idleUntil(() -> messages.adapter != null && messages.adapter.getCount() == 5, 10000);
        // The title counts unread messages: two of the five.
        assertEquals("Messages (2)", inbox.getTitle().toString());
        assertTrue(shadowOf(inbox).getOptionsMenu().findItem(R.id.actionbar_menu_read).isEnabled());

        View newest = messages.adapter.getView(0, null, messages.listView);
        assertEquals("Loan issued", text(newest, R.id.tvTitle));
        assertEquals(View.VISIBLE, newest.findViewById(R.id.imgUnread).getVisibility());
        // Read rows hide the unread dot with INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE,
                messages.adapter.getView(4, null, messages.listView).findViewById(R.id.imgUnread).getVisibility());

        newest.performClick();
        Intent open = shadowOf(inbox).getNextStartedActivity();
        // Tapping a row starts another BlankActivity with the detail layout.
        assertEquals(R.layout.activity_message_detail, open.getIntExtra("layoutId", 0));
        BlankActivity detail = Robolectric.buildActivity(BlankActivity.class, open).setup().get();
        assertEquals("Loan issued", text(detail, R.id.tvTitle));
        assertEquals("Loan 5016 has been issued.", text(detail, R.id.tvContent));
        // Opening the detail marks that message read on the server side, which shows here through
        // the seed.
        TestSupport.idleUntil(() -> Screens.message(4).read, 10000);

        // Back on the list, the count follows the server.
        messages.loadIfEmpty();
        // The title drops to one unread once the reload reports the new count.
        TestSupport.idleUntil(() -> "Messages (1)".equals(inbox.getTitle().toString()), 10000);
        assertEquals(View.INVISIBLE,
                messages.adapter.getView(0, null, messages.listView).findViewById(R.id.imgUnread).getVisibility());

        // Read all clears every unread mark; after that the title loses its count and the menu
        // item is disabled.
        shadowOf(inbox).clickMenuItem(R.id.actionbar_menu_read);
        TestSupport.idleUntil(() -> "Messages".equals(inbox.getTitle().toString()), 10000);
        assertFalse(shadowOf(inbox).getOptionsMenu().findItem(R.id.actionbar_menu_read).isEnabled());
        for (int i = 0; i < messages.adapter.getCount(); i++) {
            assertEquals(View.INVISIBLE,
                    messages.adapter.getView(i, null, messages.listView).findViewById(R.id.imgUnread).getVisibility());
        }
        // The other unread message is now read in the seed too.
        assertTrue(Screens.message(3).read);
    }

    @Test
    public void moreThanAPageLoadsTheRestFromTheNextOffset() {
        java.util.List<State.Message> extra = new java.util.ArrayList<>();
        for (int i = 0; i < 7; i++) {
            State.Message message = new State.Message();
            message.id = 901 + i;
            message.salesId = 10001;
            message.title = "Notice " + (i + 1);
            message.detail = "Old notice.";
            message.read = true;
            // 86,400,000 ms is one day, so the extras are dated 60 to 66 days back and Notice 1 is
            // the newest of them.
            message.date = System.currentTimeMillis() - 86400_000L * (60 + i);
            extra.add(message);
        }
        Screens.seed().messages.addAll(extra);
        try {
            BlankActivity inbox = openInbox();
            MessagesFragment messages = (MessagesFragment) inbox.getSupportFragmentManager()
                    .findFragmentById(R.id.fragmentMessages);
            // Twelve messages exist but the first page stops at ten: the five seeded ones, then
            // Notice 1 to Notice 5.
            TestSupport.idleUntil(() -> messages.adapter != null && messages.adapter.getCount() == 10, 10000);
            assertEquals("Notice 5", text(messages.adapter.getView(9, null, messages.listView), R.id.tvTitle));
            // Loading more asks for the rest starting at offset 10, which adds the last two
            // notices.
            messages.onLoadMore();
            TestSupport.idleUntil(() -> messages.adapter.getCount() == 12, 10000);
            assertEquals("Notice 6", text(messages.adapter.getView(10, null, messages.listView), R.id.tvTitle));
            assertEquals("Notice 7", text(messages.adapter.getView(11, null, messages.listView), R.id.tvTitle));
        } finally {
            // Removed in finally so the seed keeps its five messages even when an assertion fails.
            Screens.seed().messages.removeAll(extra);
        }
    }

    /** The inbox as a user opens it: the Mine tab's Messages row, its screen set up in the usual order. */
    static BlankActivity openInbox() {
        Activity main = Steps.startLoggedIn("demo.user", "Passw0rd!");
        main.findViewById(R.id.rbTabMine).performClick();
        // Lets the tab switch settle before the Messages row is tapped.
        Steps.idle();
        main.findViewById(R.id.siMessages).performClick();
        // The intent the Messages row started is the one the inbox host is built from.
        return Robolectric.buildActivity(BlankActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }
}
