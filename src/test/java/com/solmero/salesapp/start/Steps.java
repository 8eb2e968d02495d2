package com.solmero.salesapp.start;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.SalesApplication;
import com.solmero.salesapp.TestSupport;
import com.solmero.salesapp.common.widget.MyEditText;
import com.solmero.salesapp.ui.account.AccountLoginActivity;
import com.solmero.salesapp.ui.gesturelock.LockPatternView;
import com.solmero.salesapp.ui.main.WelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import unnamed.CryptoUtils;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the start tests share: launching from WelcomeActivity, following started screens, logging in
 * on the login screen, drawing a gesture.
 */
public final class Steps {

    static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** The controller of the activity opened last. */
    public static ActivityController<? extends Activity> lastController;

    private Steps() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper for the time while letting other threads run. */
    static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    /** The login token as stored encrypted in the app config. */
    static String storedToken() {
        byte[] stored = SalesApplication.getInstance().getAppConfig().getBytes(SalesApplication.loginTokenKey);
        return stored == null ? null : new String(CryptoUtils.decrypt(stored));
    }

    /** Starts the server, grants the permissions, launches the splash and lets it route on. */
    static WelcomeActivity launch() {
        TestSupport.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return welcome;
    }

    /** Launches the splash and returns the screen it opened. */
    static Activity start() {
        return follow(launch());
    }

    /** Creates, starts and resumes the activity that from started last. */
    static Activity follow(Activity from) {
        return open(shadowOf(from).getNextStartedActivity());
    }

    public static Activity open(Intent intent) {
        assertNotNull("no activity started", intent);
        try {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            lastController = Robolectric.buildActivity(type, intent).setup();
            idle();
            return lastController.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Touches the view as a finger does. */
    static void touch(android.view.View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Fills the login form, taps the button and waits until a screen is started or a tip shows. */
    static void login(final AccountLoginActivity login, String account, String password) {
        MyEditText accountField = login.findViewById(R.id.editPhoneNumber);
        touch(accountField.getEditText());
        accountField.setText(account);
        ((MyEditText) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        final TextView tip = login.findViewById(R.id.tvTipBottom);
        TestSupport.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null || tip.length() > 0, 10000);
    }

    /** Logs in from the start, skips the protection screen if shown, and returns MainActivity. */
    public static Activity startLoggedIn(String account, String password) {
        AccountLoginActivity login = (AccountLoginActivity) start();
        login(login, account, password);
        Activity next = follow(login);
        if (!next.getClass().getSimpleName().equals("MainActivity")) {
            next.findViewById(R.id.btnIgnore).performClick();
            next = follow(next);
        }
        return next;
    }

    /** Draws the dots (0-8, row by row) on the pattern view with one stroke. */
    static void draw(LockPatternView view, int... dots) {
        if (view.getWidth() == 0) {
            view.measure(android.view.View.MeasureSpec.makeMeasureSpec(900, android.view.View.MeasureSpec.EXACTLY),
                    android.view.View.MeasureSpec.makeMeasureSpec(900, android.view.View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 900, 900);
        }
        assertTrue(view.getWidth() > 0);
        float cell = view.getWidth() / 3f;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            float x = (dots[i] % 3 + 0.5f) * cell;
            float y = (dots[i] / 3 + 0.5f) * cell;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
            if (i == dots.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        idle();
    }
}
