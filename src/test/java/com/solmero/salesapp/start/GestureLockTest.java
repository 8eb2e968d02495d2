/*
 * Drives the gesture lock through real activities under Robolectric. It covers turning the lock on
 * from the protection screen, drawing the pattern twice to create it, unlocking at the next start,
 * relocking after more than five minutes away, unlocking after a restart that wipes memory, and
 * falling back to the password login. Started activities are not launched by Robolectric, so the
 * tests open each next screen through Steps and feed results back by hand. The helpers build on
 * each other: restartAndUnlock logs in and calls turnLockOn before TestSupport.reset, so the lock
 * is already stored when the app starts again.
 */
package com.solmero.salesapp.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.SalesApplication;
import com.solmero.salesapp.TestSupport;
import com.solmero.salesapp.net.ServiceContext;
import com.solmero.salesapp.ui.account.AccountLoginActivity;
import com.solmero.salesapp.ui.gesturelock.CreateGesturePasswordActivity;
import com.solmero.salesapp.ui.gesturelock.LockPatternView;
import com.solmero.salesapp.ui.gesturelock.UnlockGesturePasswordActivity;
import com.solmero.salesapp.ui.main.MainActivity;
import com.solmero.salesapp.ui.settings.ProtectionListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gesture lock, set on the protection screen and asked for at the next start. */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

    /**
     * Reads the stored config flag, so the tests can check whether the lock is on only after a
     * confirmed pattern.
     */
    private static boolean lockOn() {
        return SalesApplication.getInstance().getAppConfig().isGestureLockEnabled();
    }

    private static String tip(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tvTip)).getText().toString();
    }

    @Test
    public void setOnTheProtectionScreenThenAskedAtTheNextStart() {
        AccountLoginActivity login = (AccountLoginActivity) Steps.start();
        Steps.login(login, "demo.user", "Passw0rd!");
        ProtectionListActivity protection = (ProtectionListActivity) Steps.follow(login);

        ((CompoundButton) protection.findViewById(R.id.cbGestureLock)).setChecked(true);
        // Ticking the box starts the create screen. The test takes that intent and opens it
        // itself, so it can later hand the result back to the protection screen.
        Intent createIntent = shadowOf(protection).getNextStartedActivity();
        Activity create = Steps.open(createIntent);
        assertTrue(create instanceof CreateGesturePasswordActivity);
        LockPatternView pad = create.findViewById(R.id.lockPatternView);

        // Draws a four-cell pattern and then a different one. The test expects the mismatch tip,
        // the screen to stay open and the lock to stay off.
        Steps.draw(pad, 0, 1, 2, 5);
        assertEquals(create.getString(R.string.gesture_drawAgain), tip(create));
        Steps.draw(pad, 0, 3, 6, 7);
        assertEquals(create.getString(R.string.gesture_mismatch), tip(create));
        assertFalse(create.isFinishing());
        assertFalse(lockOn());

        // After the mismatch, two matching draws are needed before the screen finishes and the
        // lock is stored.
        Steps.draw(pad, 0, 1, 2, 5, 8);
        Steps.draw(pad, 0, 1, 2, 5, 8);
        assertTrue(create.isFinishing());
        assertTrue(lockOn());
        // Robolectric does not deliver results on its own. Passing the create screen's result code
        // back lets the protection screen go on to MainActivity.
        shadowOf(protection).receiveResult(createIntent, shadowOf(create).getResultCode(), null);
        assertTrue(Steps.follow(protection) instanceof MainActivity);

        // Next start: the unlock screen; a wrong gesture stays, the right one opens MainActivity.
        Activity unlock = Steps.start();
        // The lock is now on, so a fresh start routes to the unlock screen instead of the login
        // screen.
        assertTrue(unlock instanceof UnlockGesturePasswordActivity);
        pad = unlock.findViewById(R.id.lockPatternView);
        Steps.draw(pad, 0, 1, 2, 5);
        assertEquals(unlock.getString(R.string.gesture_wrong), tip(unlock));
        assertFalse(unlock.isFinishing());
        // A wrong gesture only sets the tip; no activity is started.
        assertNull(shadowOf(unlock).peekNextStartedActivity());
        Steps.draw(pad, 0, 1, 2, 5, 8);
        assertTrue(Steps.follow(unlock) instanceof MainActivity);
        assertTrue(unlock.isFinishing());
    }

    /** Turns the lock on from settings' protection screen. */
    private static void turnLockOn() {
        ProtectionListActivity settings = (ProtectionListActivity) Steps.open(
                new Intent(SalesApplication.getInstance(), ProtectionListActivity.class).putExtra("fromSetting", true));
        ((CompoundButton) settings.findViewById(R.id.cbGestureLock)).setChecked(true);
        Activity create = Steps.follow(settings);
        Steps.draw((LockPatternView) create.findViewById(R.id.lockPatternView), 2, 4, 6);
        Steps.draw((LockPatternView) create.findViewById(R.id.lockPatternView), 2, 4, 6);
        assertTrue(lockOn());
    }

    /** Leaves the screen, six minutes pass, and it is resumed: returns the screen it opened. */
    private static Activity leaveSixMinutes(Activity screen, ActivityController<? extends Activity> controller) {
        // Pause and stop stand for leaving the app. The leave time is then backdated by six
        // minutes, past the five-minute window, so the test does not have to wait. commit writes
        // synchronously, so the value is stored before restart and resume read it.
        controller.pause().stop();
        screen.getSharedPreferences("gestureLockStore", Context.MODE_PRIVATE).edit()
                .putLong("appLeaveTime", System.currentTimeMillis() - 6 * 60 * 1000).commit();
        controller.restart().resume();
        return Steps.follow(screen);
    }

    /** Unlocking after the five-minute relock returns to the locked screen instead of opening MainActivity. */
    @Test
    public void unlockAfterRelockReturnsToTheLockedScreen() {
        Activity main = Steps.startLoggedIn("demo.user", "Passw0rd!");
        // Taken right after the login, before turnLockOn opens further screens through Steps.
        ActivityController<? extends Activity> mainController = Steps.lastController;
        turnLockOn();

        Activity unlock = leaveSixMinutes(main, mainController);
        assertTrue(unlock instanceof UnlockGesturePasswordActivity);
        Steps.draw((LockPatternView) unlock.findViewById(R.id.lockPatternView), 2, 4, 6);
        // When a running screen is relocked, unlocking ends with RESULT_OK and starts nothing,
        // which returns the user to the screen underneath.
        assertTrue(unlock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
        assertNull(shadowOf(unlock).peekNextStartedActivity());
    }

    /**
     * Logs in with the lock on, starts the app anew (its memory, session cookie included, gone) and
     * unlocks: returns the main screen.
     */
    private static Activity restartAndUnlock() {
        TestSupport.gpsFix();
        Steps.startLoggedIn("demo.user", "Passw0rd!");
        turnLockOn();
        // The reset comes after turnLockOn, so the stored lock survives and the next start opens
        // the unlock screen.
        TestSupport.reset();
        Activity unlock = Steps.start();
        Steps.draw((LockPatternView) unlock.findViewById(R.id.lockPatternView), 2, 4, 6);
        return Steps.follow(unlock);
    }

    /** The main screen's calls, all answered with the Login code, are sent again after the token login. */
    @Test
    public void afterARestartTheUnlockedMainScreenShowsTheUnreadBadge() {
        Activity main = restartAndUnlock();
        final TextView badge = main.findViewById(R.id.tvMsg);
        // Polls for up to 20 s, because the badge appears only after the repeated main-screen
        // calls complete. The server's unread count is 2.
        TestSupport.idleUntil(() -> badge.getVisibility() == View.VISIBLE, 20000);
        assertEquals("2", badge.getText().toString());
    }

    /** The login state comes back at the start, so the five-minute relock holds after a restart. */
    @Test
    public void afterARestartSixMinutesAwayRelocks() {
        Activity main = restartAndUnlock();
        assertTrue(ServiceContext.getInstance().isLoggedIn());
        // Relocking relies on the logged-in state restored at start, which the line above asserts
        // first.
        assertTrue(leaveSixMinutes(main, Steps.lastController) instanceof UnlockGesturePasswordActivity);
    }

    @Test
    public void usePasswordLogsInAndOpensMain() {
        Steps.startLoggedIn("demo.user", "Passw0rd!");
        turnLockOn();

        UnlockGesturePasswordActivity unlock = (UnlockGesturePasswordActivity) Steps.start();
        // The use-password link starts the login screen. Its intent is kept so the login result
        // can be returned to the unlock screen.
        unlock.findViewById(R.id.tvUsePassword).performClick();
        Intent loginIntent = shadowOf(unlock).getNextStartedActivity();
        AccountLoginActivity login = (AccountLoginActivity) Steps.open(loginIntent);
        Steps.login(login, "demo.user", "Passw0rd!");
        assertTrue(Steps.follow(login) instanceof MainActivity);
        assertTrue(login.isFinishing());

        // The login screen's result code is passed back by hand, and the unlock screen is expected
        // to finish on it.
        shadowOf(unlock).receiveResult(loginIntent, shadowOf(login).getResultCode(), null);
        assertEquals(AccountLoginActivity.loginResultCode, shadowOf(login).getResultCode());
        assertTrue(unlock.isFinishing());
    }
}
