/*
 * Exercises the forced password reset for a flagged account: the form's checks, saving a new
 * password, confirming before leaving, and the server refusing a wrong old password. Each test
 * points the app at a fresh SalesServer on a free port before it runs and restores the shared base
 * URL afterwards. Changing the password therefore never touches the shared server.
 */
package com.solmero.salesapp.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.TestSupport;
import com.solmero.salesapp.common.widget.MyEditText;
import com.solmero.salesapp.ui.account.AccountLoginActivity;
import com.solmero.salesapp.ui.account.ResetPasswordActivity;
import com.solmero.salesapp.ui.settings.ProtectionListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.SalesServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The flagged account must set a new password. Each test has its own server, so the flagged
 * account is fresh and the shared server keeps its password.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {

    private SalesServer own;
    private String sharedUrl;

    /**
     * Saves the shared URL first, so sharedServer can restore it even though the property is then
     * overwritten.
     */
    @Before
    public void ownServer() throws Exception {
        sharedUrl = TestSupport.server().getBaseUrl();
        own = SalesServer.start(0);
        System.setProperty("salesapp.baseUrl", own.getBaseUrl());
    }

    @After
    public void sharedServer() {
        // The property is restored before the own server stops, which leaves no window where the
        // app points at a stopped server.
        System.setProperty("salesapp.baseUrl", sharedUrl);
        own.stop();
    }

    /**
     * Logging in with the flagged account routes to the reset screen. The typed password is passed
     * in the "password" extra, which the reset sends as the old password.
     */
    private ResetPasswordActivity openReset(AccountLoginActivity login) {
        Steps.login(login, "new.staff", "Temp1234");
        Activity reset = Steps.follow(login);
        assertTrue(reset instanceof ResetPasswordActivity);
        assertEquals("Temp1234", reset.getIntent().getStringExtra("password"));
        return (ResetPasswordActivity) reset;
    }

    @Test
    public void newPasswordIsSavedAndLogsIn() {
        AccountLoginActivity login = (AccountLoginActivity) Steps.start();
        ResetPasswordActivity reset = openReset(login);

        ((MyEditText) reset.findViewById(R.id.edtPassword)).setText("");
        reset.findViewById(R.id.btnOk).performClick();
        // An empty new password is refused with a toast, and the screen stays open.
        assertEquals(reset.getString(R.string.accountLogin_pleaseInputPassword), ShadowToast.getTextOfLatestToast());

        ((MyEditText) reset.findViewById(R.id.edtPassword)).setText("Fresh#2025");
        reset.findViewById(R.id.btnOk).performClick();
        // Polls for up to 10 s until the reset screen finishes, then checks the success toast.
        TestSupport.idleUntil(reset::isFinishing, 10000);
        assertEquals(reset.getString(R.string.accountResetPassword_setPasswordSuccess), ShadowToast.getTextOfLatestToast());

        // The old password is now refused with the server's message, and the new one logs in. This
        // is the first login on this server, so it reaches the protection screen.
        Steps.login(login, "new.staff", "Temp1234");
        assertEquals("Wrong account or password", ((TextView) login.findViewById(R.id.tvTipBottom)).getText().toString());
        Steps.login(login, "new.staff", "Fresh#2025");
        assertTrue(Steps.follow(login) instanceof ProtectionListActivity);
    }

    @Test
    public void backAsksAndOnlyConfirmLeaves() {
        ResetPasswordActivity reset = openReset((AccountLoginActivity) Steps.start());

        // Back asks first. The negative button keeps the screen open, and only the positive button
        // finishes it.
        reset.onBackPressed();
        Steps.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        clickButton(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(reset.isFinishing());

        reset.onBackPressed();
        Steps.idle();
        clickButton(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(reset.isFinishing());
    }

    /** The server checks the old password: a wrong one is refused with its message. */
    @Test
    public void wrongOldPasswordIsRefused() {
        AccountLoginActivity login = (AccountLoginActivity) Steps.start();
        ResetPasswordActivity reset = openReset(login);
        // The extra is changed and a new screen is opened from that intent, so the reset sends a
        // wrong old password.
        reset.getIntent().putExtra("password", "Temp9999");
        ResetPasswordActivity wrong = (ResetPasswordActivity) Steps.open(reset.getIntent());

        ((MyEditText) wrong.findViewById(R.id.edtPassword)).setText("Fresh#2025");
        wrong.findViewById(R.id.btnOk).performClick();
        TextView tip = wrong.findViewById(R.id.tvTipBottom);
        // Polls for up to 10 s until the server's refusal fills the tip.
        TestSupport.idleUntil(() -> tip.length() > 0, 10000);
        assertEquals("The old password is wrong", tip.getText().toString());
        assertFalse(wrong.isFinishing());
    }

    private static void clickButton(Dialog dialog, int which) {
        // The confirm dialog may be either the support or the framework AlertDialog, so both types
        // are handled. The idle afterwards lets the click's effects run.
        if (dialog instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        }
        Steps.idle();
    }
}
