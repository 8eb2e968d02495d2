/*
 * Exercises the login screen against the test server: a first login that passes the protection
 * screen, a refused password, a login without the phone-state permission, empty-field checks, and
 * the remember-account checkbox. Each test starts the app through Steps and follows the activity
 * the app starts. It then checks stored state in UserProfileUtils and ServiceContext, and the
 * requests the server recorded.
 */
package com.solmero.salesapp.start;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.SalesApplication;
import com.solmero.salesapp.TestSupport;
import com.solmero.salesapp.common.widget.MyEditText;
import com.solmero.salesapp.context.UserProfileUtils;
import com.solmero.salesapp.net.ServiceContext;
import com.solmero.salesapp.ui.account.AccountLoginActivity;
import com.solmero.salesapp.ui.main.MainActivity;
import com.solmero.salesapp.ui.settings.ProtectionListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import unnamed.DeviceInfo;
import unnamed.PushManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Logging in, a refused login, remembering the account. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** A login from the start. */
    @Test
    public void firstLoginPassesTheProtectionScreenLaterOnesGoStraightToMain() {
        // With no earlier login and no lock, the start routes to the login screen.
        AccountLoginActivity login = (AccountLoginActivity) Steps.start();
        Steps.login(login, "demo.user", "Passw0rd!");

        // The first login goes to the protection screen. Pressing ignore there continues to
        // MainActivity.
        Activity protection = Steps.follow(login);
        assertTrue(protection instanceof ProtectionListActivity);
        protection.findViewById(R.id.btnIgnore).performClick();
        assertTrue(Steps.follow(protection) instanceof MainActivity);

        assertEquals("demo.user", UserProfileUtils.getInstance().getLastUserId());
        assertEquals("Li Wei", UserProfileUtils.getInstance().getUserProfile().getRealName());
        assertTrue(ServiceContext.getInstance().isLoggedIn());
        // The session token must be the same in ServiceContext, in storage, and in the token login
        // that the server receives later in the background. That last check is polled for up to 10
        // s.
        final String token = ServiceContext.getInstance().getToken();
        assertNotNull(token);
        assertEquals(token, Steps.storedToken());
        TestSupport.idleUntil(() -> {
            Map<String, String> sent = TestSupport.server().getLastTokenLogin();
            return sent != null && token.equals(sent.get("token"));
        }, 10000);
        assertEquals("demo.user", TestSupport.server().getLastTokenLogin().get("accountName"));
        // The push token that MainActivity keeps is the notifierId the next login sends.
        assertNotNull(DeviceInfo.getNotifierId());
        // The device token from the push manager must equal the notifier id that the comment above
        // refers to.
        assertEquals(PushManager.getInstance().getDeviceToken(SalesApplication.getInstance()), DeviceInfo.getNotifierId());

        // After the first login the protection screen is skipped, so this login goes straight to
        // MainActivity and the login screen finishes.
        AccountLoginActivity again = (AccountLoginActivity) Steps.start();
        Steps.login(again, "demo.user", "Passw0rd!");
        assertTrue(Steps.follow(again) instanceof MainActivity);
        assertTrue(again.isFinishing());
    }

    /** A refused login. */
    @Test
    public void wrongPasswordShowsTheServersMessageUntilAFieldIsTouched() {
        AccountLoginActivity login = (AccountLoginActivity) Steps.start();
        Steps.login(login, "demo.user", "not-the-password");

        TextView tip = login.findViewById(R.id.tvTipBottom);
        // The tip shows the server's own message text, and no activity is started.
        assertEquals("Wrong account or password", tip.getText().toString());
        assertNull(shadowOf(login).peekNextStartedActivity());

        // Touching the password field clears the tip that the refused login set.
        Steps.touch(((MyEditText) login.findViewById(R.id.edtPassword)).getEditText());
        assertEquals("", tip.getText().toString());
    }

    /** Without the phone-state permission the login goes through, with no device id. */
    @Test
    public void deniedPhoneStateStillLogsIn() {
        AccountLoginActivity login = (AccountLoginActivity) Steps.start();
        // The permission is denied both at the application level and in the TelephonyManager
        // shadow. Either way of checking it then fails, and the login must still start the next
        // screen.
        shadowOf(SalesApplication.getInstance()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) login.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        Steps.login(login, "demo.user", "Passw0rd!");

        assertNotNull(shadowOf(login).peekNextStartedActivity());
        assertTrue(ServiceContext.getInstance().isLoggedIn());
    }

    /** Empty fields are refused before any request. */
    @Test
    public void emptyAccountOrPasswordOnlyToasts() {
        // The account is checked before the password: each empty field gets its own toast.
        AccountLoginActivity login = (AccountLoginActivity) Steps.start();
        ((MyEditText) login.findViewById(R.id.editPhoneNumber)).setText("");
        ((MyEditText) login.findViewById(R.id.edtPassword)).setText("Passw0rd!");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(login.getString(R.string.accountLogin_pleaseInputAccountOrPhone), ShadowToast.getTextOfLatestToast());

        ((MyEditText) login.findViewById(R.id.editPhoneNumber)).setText("demo.user");
        ((MyEditText) login.findViewById(R.id.edtPassword)).setText("");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals(login.getString(R.string.accountLogin_pleaseInputPassword), ShadowToast.getTextOfLatestToast());

        // Idles for 1 s so a request, had one been sent, could finish. The empty tip, the absence
        // of a started activity and the unset last user id then show that none was sent.
        Steps.idleFor(1000);
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertEquals("", ((TextView) login.findViewById(R.id.tvTipBottom)).getText().toString());
        assertNull(UserProfileUtils.getInstance().getLastUserId());
    }

    /** Remembering the account. */
    @Test
    public void rememberedAccountIsFilledInNextTimeUntilUnticked() {
        AccountLoginActivity login = (AccountLoginActivity) Steps.start();
        CheckBox remember = login.findViewById(R.id.cbAccount);
        // The remember checkbox starts ticked.
        assertTrue(remember.isChecked());
        Steps.login(login, "chen.jing", "Sales#2024");
        Steps.follow(login);

        AccountLoginActivity next = (AccountLoginActivity) Steps.start();
        MyEditText account = next.findViewById(R.id.editPhoneNumber);
        assertEquals("chen.jing", account.getText().toString());

        ((CheckBox) next.findViewById(R.id.cbAccount)).setChecked(false);
        assertEquals("", account.getText().toString());
        assertNull(UserProfileUtils.getInstance().getLastUserId());

        AccountLoginActivity third = (AccountLoginActivity) Steps.start();
        assertEquals("", ((MyEditText) third.findViewById(R.id.editPhoneNumber)).getText().toString());
        // The unticked state itself persists to the next start.
        assertTrue(!((CheckBox) third.findViewById(R.id.cbAccount)).isChecked());

        // Unticked, a login is not remembered either.
        Steps.login(third, "chen.jing", "Sales#2024");
        AccountLoginActivity fourth = (AccountLoginActivity) Steps.start();
        assertEquals("", ((MyEditText) fourth.findViewById(R.id.editPhoneNumber)).getText().toString());
    }
}
