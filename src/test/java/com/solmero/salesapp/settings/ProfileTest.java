/*
 * Drives the profile screens the way a user would, so each test passes real input through captcha,
 * SMS code and server checks rather than calling activity methods directly. The static helpers
 * chain together: changePhone walks from settings through a blank page to the phone editor, and it
 * uses type and fetchCode on the way. It then hands each finished screen's result back to the
 * screen below with receiveResult, because activities launched separately get no results on their
 * own. The phone test changes the number and changes it back, so later logins see the original
 * number.
 */
package com.solmero.salesapp.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.base.BlankActivity;
import com.solmero.salesapp.common.widget.MyEditText;
import com.solmero.salesapp.ui.profile.UpdateIDCardActivity;
import com.solmero.salesapp.ui.profile.UpdatePhoneActivity;
import com.solmero.salesapp.ui.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.GeetestDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Changing the phone with captcha and SMS code, adding the ID card. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Writes straight into the custom field's text, so no key events or focus changes are
     * involved.
     */
    static void type(Activity activity, int id, String text) {
        ((MyEditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the fetch-code button and passes the captcha the server issued. */
    static void fetchCode(final UpdatePhoneActivity update) {
        update.findViewById(R.id.btnFetchCode).performClick();
        // The captcha dialog appears only after the button's request returns, so the helper waits
        // for it to be showing before looking it up.
        Flow.waitFor(() -> ShadowDialog.getLatestDialog() instanceof GeetestDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog captcha = ShadowDialog.getLatestDialog();
        captcha.findViewById(R.id.btnGeetestVerify).performClick();
        // A disabled fetch button means the code was sent and the countdown has begun, which makes
        // it the signal that the server now holds a code for smsCode to read.
        Flow.waitFor(() -> !update.findViewById(R.id.btnFetchCode).isEnabled());
    }

    /** Settings, phone row, phone page, change: the new number through captcha, code and save. */
    static void changePhone(final SettingsActivity settings, String newPhone) throws Exception {
        settings.findViewById(R.id.siPhoneNumber).performClick();
        // The settings row starts a plain page rather than the editor; that page's own phone row
        // opens the editor.
        Intent pageIntent = Flow.started(settings);
        BlankActivity page = Flow.launch(BlankActivity.class, pageIntent);
        page.findViewById(R.id.siPhoneNumber).performClick();
        Intent updateIntent = Flow.started(page);
        final UpdatePhoneActivity update = Flow.launch(UpdatePhoneActivity.class, updateIntent);

        type(update, R.id.editPhoneNumber, newPhone);
        fetchCode(update);
        // The code is read from what the server sent to the new number, so it only exists after
        // fetchCode has finished.
        String code = Flow.smsCode(newPhone);
        assertNotNull(code);
        type(update, R.id.editVerifyCode, code);
        update.findViewById(R.id.btnConfirm).performClick();
        // Edited while the code is being checked: the checked number is the one saved.
        type(update, R.id.editPhoneNumber, newPhone.substring(0, 10));
        Flow.waitFor(update::isFinishing);

        // The result extra must carry the full number that was checked; masking happens only on
        // the page.
        assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
        assertEquals(newPhone, shadowOf(update).getResultIntent().getStringExtra("phone"));
        // The page only redraws its masked number once it gets the editor's result, so it is given
        // the same intent it started with.
        shadowOf(page).receiveResult(updateIntent, Activity.RESULT_OK, shadowOf(update).getResultIntent());
        // For "13900000003", substring(0, 3) is "139" and substring(7) is "0003", so the page must
        // show "139****0003".
        assertEquals(newPhone.substring(0, 3) + "****" + newPhone.substring(7), Flow.text(page, R.id.tvMobilePhone));
        // Settings gets whatever the page returned, unchanged, and then refreshes its phone row
        // from it.
        shadowOf(settings).receiveResult(pageIntent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    /** The phone is changed through captcha, countdown, code and save; settings show it. */
    @Test
    public void phoneIsChangedWithCaptchaAndSmsCode() throws Exception {
        Flow.login("zhao.min", "Store@2024");
        final SettingsActivity settings = SettingsTest.openSettings();
        // The account starts with the number ending 0003 under the 138 prefix, and the later
        // checks rely on that.
        Flow.waitFor(() -> "138****0003".equals(SettingsTest.description(settings, R.id.siPhoneNumber)));
        try {
            changePhone(settings, "13900000003");
            Flow.waitFor(() -> "139****0003".equals(SettingsTest.description(settings, R.id.siPhoneNumber)));
        } finally {
            // Runs even if the first change fails, so other tests still find the account's
            // original number.
            changePhone(settings, "13800000003");
        }
        Flow.waitFor(() -> "138****0003".equals(SettingsTest.description(settings, R.id.siPhoneNumber)));
    }

    static UpdatePhoneActivity openPhoneChange() {
        // An empty "phone" extra means the editor starts with no current number to compare
        // against.
        Intent intent = new Intent().putExtra("title", "Change mobile phone").putExtra("phone", "");
        return Flow.launch(UpdatePhoneActivity.class, intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(),
                UpdatePhoneActivity.class));
    }

    /** A number with letters is refused with a toast. */
    @Test
    public void numberWithLettersIsRefused() {
        Flow.login("zhao.min", "Store@2024");
        UpdatePhoneActivity update = openPhoneChange();
        // Eleven characters, the length of a phone number, but with letters, so only the content
        // check can reject it.
        type(update, R.id.editPhoneNumber, "1390000abcd");
        type(update, R.id.editVerifyCode, "123456");
        update.findViewById(R.id.btnConfirm).performClick();
        assertEquals("Please enter a valid mobile number", ShadowToast.getTextOfLatestToast());
        // The refusal happens locally and the screen stays open.
        assertFalse(update.isFinishing());
    }

    /** Confirming without a requested code, with a wrong code, and five wrong codes show their tips. */
    @Test
    public void codeFailuresShowTheirTips() throws Exception {
        Flow.login("zhao.min", "Store@2024");
        final UpdatePhoneActivity update = openPhoneChange();
        final TextView tip = update.findViewById(R.id.tvTip);
        type(update, R.id.editPhoneNumber, "13900000777");
        type(update, R.id.editVerifyCode, "000000");
        update.findViewById(R.id.btnConfirm).performClick();
        Flow.waitFor(() -> tip.getText().length() > 0);
        // No code has been fetched for this number yet, so even a well-formed code gets this tip.
        assertEquals("Please get a verification code first", tip.getText().toString());

        fetchCode(update);
        String code = Flow.smsCode("13900000777");
        // Picks a code that is sure to differ from the real one: "111111" if the server happened
        // to send "000000".
        String wrong = code.equals("000000") ? "111111" : "000000";
        type(update, R.id.editVerifyCode, wrong);
        for (int i = 1; i <= 5; i++) {
            // Clearing the tip lets waitFor see this attempt's message rather than the one left
            // from the previous attempt.
            tip.setText(null);
            update.findViewById(R.id.btnConfirm).performClick();
            Flow.waitFor(() -> tip.getText().length() > 0);
            // Attempts one to four say the code is wrong, and the fifth locks the code out.
            assertEquals(i < 5 ? "Wrong verification code" : "Too many wrong codes, please try later", tip.getText().toString());
        }
        type(update, R.id.editVerifyCode, code);
        tip.setText(null);
        update.findViewById(R.id.btnConfirm).performClick();
        Flow.waitFor(() -> tip.getText().length() > 0);
        // After the lockout even the correct code is refused, and the phone is not saved.
        assertEquals("Too many wrong codes, please try later", tip.getText().toString());
        assertFalse(update.isFinishing());
    }

    /** The code button counts down after a code is sent and is usable again a minute later. */
    @Test
    public void codeButtonCountsDownForAMinute() {
        Flow.login("zhao.min", "Store@2024");
        final UpdatePhoneActivity update = openPhoneChange();
        type(update, R.id.editPhoneNumber, "13900000888");
        fetchCode(update);
        // The button shows the seconds left, starting at 60 right after the code is sent.
        assertEquals("60s", ((TextView) update.findViewById(R.id.btnFetchCode)).getText().toString());
        // Sixty-one seconds of main-looper time, one more than the countdown, so its last tick has
        // run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        assertTrue(update.findViewById(R.id.btnFetchCode).isEnabled());
        assertEquals("Get code", ((TextView) update.findViewById(R.id.btnFetchCode)).getText().toString());
    }

    /** The ID screen as settings opens it while the ID is missing. */
    static UpdateIDCardActivity openIdCard(SettingsActivity settings, String name, String idCard) {
        Intent intent = new Intent(settings, UpdateIDCardActivity.class);
        intent.putExtra("title", settings.getString(R.string.userInfo_addIDCard));
        intent.putExtra("realName", name);
        intent.putExtra("idCard", idCard);
        return Flow.launch(UpdateIDCardActivity.class, intent);
    }

    /** A bad number shows the server's message; name and a valid number are saved and shown verified. */
    @Test
    public void idCardIsCheckedAndSaved() {
        Flow.login("chen.jing", "Sales#2024");
        SettingsActivity settings = SettingsTest.openSettings();

        // Passing an empty ID number is how settings opens this screen when the ID is missing, and
        // the name arrives prefilled.
        final UpdateIDCardActivity update = openIdCard(settings, "Chen Jing", "");
        assertEquals("Chen Jing", ((MyEditText) update.findViewById(R.id.editName)).getText().toString());
        final TextView tip = update.findViewById(R.id.tvTip);
        type(update, R.id.editIDCard, "310104198503121234");
        update.findViewById(R.id.btnConfirm).performClick();
        Flow.waitFor(() -> tip.getText().length() > 0);
        // This message comes back from the server after the request, not from a check in the app.
        assertEquals("The ID number is not valid", tip.getText().toString());

        // Touching a field clears the tip.
        long now = SystemClock.uptimeMillis();
        ((MyEditText) update.findViewById(R.id.editIDCard)).getEditText()
                .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The touch goes to the inner edit text, which is the view that clears the tip.
        assertEquals("", tip.getText().toString());

        type(update, R.id.editIDCard, "310107198309306788");
        update.findViewById(R.id.btnConfirm).performClick();
        Flow.waitFor(update::isFinishing);
        assertEquals("ID card saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());

        // A new settings instance loads the account again, so "Verified" shows the saved state
        // rather than a value cached on the screen.
        final SettingsActivity again = SettingsTest.openSettings();
        Flow.waitFor(() -> "Verified".equals(SettingsTest.description(again, R.id.siAuth)));
    }
}
