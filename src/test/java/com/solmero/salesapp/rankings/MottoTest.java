/*
 * Drives the motto editor through Robolectric against the test server, logging in before each test
 * and emptying the motto of staff 10001 afterwards so that every test starts without one. One test
 * follows the whole path: a click on the ranking's motto prompt starts the editor for a result, a
 * template is picked and then sent after the dialog is confirmed, and the ranking finishes and,
 * when built again, shows the motto without the prompt. The other tests check that empty or blank
 * text is not sent, that leaving with typed text asks first, and that typed text ticks or unticks
 * the matching template box. Every test enters the editor through openMotto, which waits until the
 * templates are shown.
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

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.solmero.salesapp.R;
import com.solmero.salesapp.TestSupport;
import com.solmero.salesapp.ui.Chart.ChartActivity;
import com.solmero.salesapp.ui.Chart.MottoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The motto editor, reached from the ranking's prompt. The caller (Li Wei) starts
 * without a motto; each test puts that back.
 */
@RunWith(RobolectricTestRunner.class)
public class MottoTest {

    @Before
    public void login() {
        TestSupport.login("demo.user", "Passw0rd!");
    }

    @After
    public void clearMotto() {
        // Resets the motto directly in the server's live data rather than through the app. The
        // next test then sees the prompt row again, and the empty-motto assertions hold.
        Screens.staff(10001).motto = "";
    }

    @Test
    public void templateMottoIsSentAfterConfirmAndShownInTheRanking() {
        // setup() runs the activity up to the resumed state, and countryList then waits until the
        // ranks have loaded.
        ChartActivity chart = Robolectric.buildActivity(ChartActivity.class).setup().get();
        RecyclerView country = RankingsTest.countryList(chart);
        // Row 1 is the motto prompt, present because the caller has no motto yet. Its click must
        // start the editor for a result.
        row(country, 1).findViewById(R.id.tvMakeMotto).performClick();
        // The started intent is kept so that the same one builds the editor and later carries the
        // result back to the ranking.
        ShadowActivity.IntentForResult started = shadowOf(chart).getNextStartedActivityForResult();
        assertEquals(MottoActivity.class.getName(), started.intent.getComponent().getClassName());

        MottoActivity motto = openMotto(started.intent);
        CheckBox second = motto.findViewById(R.id.cbMotto2);
        assertEquals("Fast answers, fair terms.", second.getText().toString());
        // Ticking a template copies its text into the editor.
        second.performClick();
        assertEquals("Fast answers, fair terms.", text(motto, R.id.editContent));
        CheckBox first = motto.findViewById(R.id.cbMotto1);
        // Ticking the first template replaces the text and unticks the second, so the boxes act as
        // a single choice.
        first.performClick();
        assertEquals("Every client counts.", text(motto, R.id.editContent));
        assertFalse(second.isChecked());
        // The counter gives the text length: "Every client counts." is 20 characters.
        assertEquals("20 characters", text(motto, R.id.tvTotal));

        // Send opens a confirm dialog first. After a yes, the wait gives the save up to 10 seconds
        // to run before the editor finishes with RESULT_OK.
        shadowOf(motto).clickMenuItem(R.id.actionbar_menu_send);
        Screens.answerDialog(true);
        TestSupport.idleUntil(motto::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(motto).getResultCode());

        // The ranking closes on a saved motto; opened again it shows the motto and no prompt.
        shadowOf(chart).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(chart.isFinishing());
        // A new ranking reloads from the server. With the prompt row gone there are 5 items
        // instead of 6, so the caller's card moves from position 3 to 2.
        ChartActivity again = Robolectric.buildActivity(ChartActivity.class).setup().get();
        RecyclerView list = RankingsTest.countryList(again);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Li Wei", text(row(list, 2), R.id.tvName));
        assertEquals("Every client counts.", text(row(list, 2), R.id.tvMotto));
    }

    @Test
    public void emptyTextSendsNothingAndBlankTextIsNotSent() {
        MottoActivity motto = openMotto(new Intent());
        // With an empty editor, send opens no dialog at all.
        shadowOf(motto).clickMenuItem(R.id.actionbar_menu_send);
        assertNull(Screens.openDialog());

        ((EditText) motto.findViewById(R.id.editContent)).setText("   ");
        // Whitespace-only text still gets the confirm dialog. After a yes, however, the editor
        // stays open and the server motto stays empty.
        shadowOf(motto).clickMenuItem(R.id.actionbar_menu_send);
        Screens.answerDialog(true);
        // Runs any work posted by the click before the state is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(motto.isFinishing());
        assertEquals("", Screens.staff(10001).motto);
    }

    @Test
    public void leavingWithTextAsksFirst() {
        MottoActivity motto = openMotto(new Intent());
        ((EditText) motto.findViewById(R.id.editContent)).setText("Keep going");
        // Back with unsent text asks for confirmation instead of leaving.
        motto.onBackPressed();
        assertEquals("Leave without sending your motto?", Screens.dialogMessage());
        // Answering no keeps the editor open.
        Screens.answerDialog(false);
        assertFalse(motto.isFinishing());

        motto.onBackPressed();
        // Answering yes finishes the editor without sending, so the server motto is still empty.
        Screens.answerDialog(true);
        assertTrue(motto.isFinishing());
        assertEquals("", Screens.staff(10001).motto);
    }

    @Test
    public void typingATemplateTicksItsBoxAndEditingItUnticksButKeepsTheText() {
        MottoActivity motto = openMotto(new Intent());
        EditText edit = motto.findViewById(R.id.editContent);
        CheckBox third = motto.findViewById(R.id.cbMotto3);
        // Text equal to the third template ticks its box, even though no box was clicked.
        edit.setText("Your plan, our support.");
        assertTrue(third.isChecked());
        // Any edit that makes the text differ unticks the box but leaves the typed text as it is.
        edit.append("!");
        assertFalse(third.isChecked());
        assertEquals("Your plan, our support.!", edit.getText().toString());
    }

    /**
     * Opens the editor and waits for its three templates.
     */
    private static MottoActivity openMotto(Intent intent) {
        // setClass fills in the target, so callers may pass a bare Intent or one taken from a
        // started activity.
        intent.setClass(RuntimeEnvironment.getApplication(), MottoActivity.class);
        MottoActivity motto = Robolectric.buildActivity(MottoActivity.class, intent).setup().get();
        // The templates show only after setup, so the helper waits up to 10 seconds for their
        // layout to become visible.
        TestSupport.idleUntil(() -> shown(motto.getWindow().getDecorView(), R.id.layoutMottoTemplate), 10000);
        return motto;
    }
}
