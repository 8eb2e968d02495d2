/*
 * Builds a ProtectionListActivity with no login beforehand and sends one request through each of
 * its two request overloads to the server TestSupport sets up. The first overload takes a request
 * object and a success callback. The test waits for the relogin toast, then checks that the
 * callback never ran and that the account login screen was started. The second overload takes an
 * API, a call, and success and error callbacks. That test waits for the error side, then checks
 * its message and the thread it ran on.
 */
package com.solmero.salesapp.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solmero.android.network.EmptyEntity;
import com.solmero.salesapp.TestSupport;
import com.solmero.salesapp.ui.settings.ProtectionListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import unnamed.DocumentsV5Api;
import unnamed.PersonalInfoRequest;

/**
 * The base screen's two request paths when the server has no session for the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseRequestTest {

    @Test
    public void volleyFailureShowsMessageAndOpensLogin() {
        // No TestSupport.login comes before this, so the server has no session for these requests.
        TestSupport.server();
        ProtectionListActivity screen = Robolectric.buildActivity(ProtectionListActivity.class).setup().get();
        AtomicReference<Object> success = new AtomicReference<>();

        screen.request(new PersonalInfoRequest(), success::set);
        // Polls for up to 20 seconds until the toast shows, so the checks below run only after the
        // failure has been fully handled.
        TestSupport.idleUntil(() -> "Please log in again".equals(ShadowToast.getTextOfLatestToast()), 20000);

        assertNull(success.get());
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.solmero.salesapp.ui.account.AccountLoginActivity", login.getComponent().getClassName());
    }

    @Test
    public void retrofitFailureGoesToErrorSideOnMainThread() {
        TestSupport.server();
        ProtectionListActivity screen = Robolectric.buildActivity(ProtectionListActivity.class).setup().get();
        DocumentsV5Api api = screen.retrofit.create(DocumentsV5Api.class);
        AtomicReference<Throwable> error = new AtomicReference<>();
        AtomicReference<Thread> thread = new AtomicReference<>();

        // The success lambda records only the thread and leaves error null, so a success here
        // would not end the wait below.
        screen.request(api, api.markUploadDone("900001"), (EmptyEntity ok) -> thread.set(Thread.currentThread()),
                e -> {
                    thread.set(Thread.currentThread());
                    error.set(e);
                });
        TestSupport.idleUntil(() -> error.get() != null, 20000);

        assertEquals("Please log in again", error.get().getMessage());
        // Under Robolectric the test body runs on the main thread, so this equality shows the
        // error callback was delivered back to the main thread.
        assertEquals(Thread.currentThread(), thread.get());
    }
}
