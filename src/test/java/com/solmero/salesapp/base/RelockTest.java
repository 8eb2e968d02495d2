/*
 * Before each test this logs in, turns the gesture lock on, back-dates the stored app-leave time
 * and builds a fresh ProtectionListActivity. Whatever activity that screen starts on resume is the
 * result. After six minutes away it starts UnlockGesturePasswordActivity, naming itself in the
 * fromActivity extra. After four minutes it starts nothing.
 */
package com.solmero.salesapp.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.solmero.salesapp.SalesApplication;
import com.solmero.salesapp.TestSupport;
import com.solmero.salesapp.net.ServiceContext;
import com.solmero.salesapp.ui.gesturelock.UnlockGesturePasswordActivity;
import com.solmero.salesapp.ui.settings.ProtectionListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A screen resuming in a logged-in app left for more than five minutes with the gesture lock on
 * asks for the gesture.
 */
@RunWith(RobolectricTestRunner.class)
public class RelockTest {

    @Before
    public void setUp() {
        TestSupport.login("demo.user", "Passw0rd!");
        ServiceContext.getInstance().setGestureEnabled(true);
    }

    private static Intent resumeAfter(long leftMs) {
        // commit writes synchronously, unlike apply, so the back-dated leave time is stored before
        // the activity below resumes and reads it.
        SalesApplication.getInstance().getSharedPreferences("gestureLockStore", Context.MODE_PRIVATE).edit()
                .putLong("appLeaveTime", System.currentTimeMillis() - leftMs).commit();
        ProtectionListActivity screen = Robolectric.buildActivity(ProtectionListActivity.class).setup().get();
        // Null when the screen started no other activity, which is what the four-minute case
        // expects.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void leftSixMinutesOpensUnlockScreen() {
        Intent unlock = resumeAfter(6 * 60 * 1000);

        assertEquals(UnlockGesturePasswordActivity.class.getName(), unlock.getComponent().getClassName());
        assertEquals(ProtectionListActivity.class.getSimpleName(), unlock.getStringExtra("fromActivity"));
    }

    @Test
    public void leftFourMinutesStaysUnlocked() {
        assertNull(resumeAfter(4 * 60 * 1000));
    }
}
