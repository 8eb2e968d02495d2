/*
 * Checks the splash screen's routing. Under Robolectric's main looper it opens the login screen
 * exactly at 1.5 s and finishes, opens the unlock screen when the gesture lock is on, and starts
 * nothing if back is pressed before the delay ends. Time is advanced with idleFor, so each
 * assertion is made at a known point in the delay.
 */
package com.solmero.salesapp.start;

import android.content.Intent;
import android.os.Looper;

import com.solmero.salesapp.TestSupport;
import com.solmero.salesapp.net.ServiceContext;
import com.solmero.salesapp.ui.account.AccountLoginActivity;
import com.solmero.salesapp.ui.gesturelock.UnlockGesturePasswordActivity;
import com.solmero.salesapp.ui.main.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash routes on after 1.5 s. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void opensLoginAfterOneAndAHalfSecondsAndFinishes() {
        // Called for its effect before the activity is built; the returned server is not used
        // here.
        TestSupport.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Steps.PERMISSIONS);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        // At 1400 ms nothing has been started yet; 100 ms more reaches the 1.5 s delay and the
        // login screen is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(welcome).peekNextStartedActivity());
        assertFalse(welcome.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(AccountLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void withGestureLockOnOpensUnlockScreen() {
        // With the gesture flag set in ServiceContext, the route becomes the unlock screen. The
        // "fromActivity" extra is expected to name the splash.
        ServiceContext.getInstance().setGestureEnabled(true);
        WelcomeActivity welcome = Steps.launch();

        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(UnlockGesturePasswordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("WelcomeActivity", next.getStringExtra("fromActivity"));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void backWithinTheSplashCancelsTheLaunch() {
        TestSupport.server();
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Back comes at 1000 ms, before the delay ends. After the destroy, 1000 ms more takes the
        // clock to 2000 ms, past 1.5 s, and nothing has been started, so the pending route was
        // cancelled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        assertNull(shadowOf(controller.get()).peekNextStartedActivity());
    }
}
