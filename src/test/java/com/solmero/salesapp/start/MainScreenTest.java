/*
 * Covers MainActivity's own behaviour: the double-back exit, the exit action, and the upgrade
 * check. The upgrade tests cover a download through a bound DownloadService, no dialog when the
 * version matches, a no-response toast when the server is unreachable, and no check when storage
 * is denied. upgradeDialog and fetch are shared with DownloadResumeTest. The upgrade tests find
 * the dialog by title and compare the downloaded file with bytes fetched directly from the test
 * server.
 */
package com.solmero.salesapp.start;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import com.solmero.android.downloader.DownloadService;
import com.solmero.salesapp.R;
import com.solmero.salesapp.TestSupport;
import com.solmero.salesapp.ui.account.AccountLoginActivity;
import com.solmero.salesapp.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's own jobs: leaving it, and the upgrade check. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        Activity main = Steps.startLoggedIn("demo.user", "Passw0rd!");
        main.onBackPressed();
        assertEquals(main.getString(R.string.main_clickAgainExit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // After 2.1 s the first press no longer counts, so the second press only shows the toast
        // again. The third press comes 1.5 s later, inside the two-second window, and finishes the
        // activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void exitActionFinishesIt() {
        Activity main = Steps.startLoggedIn("demo.user", "Passw0rd!");
        ActivityController<? extends Activity> controller = Steps.lastController;
        // The exit action is delivered to the running activity as a new intent, and the activity
        // finishes on it.
        controller.newIntent(new Intent(main, MainActivity.class).setAction("solmero.com.ACTION_EXIT")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        assertTrue(main.isFinishing());
    }

    @Test
    public void newerVersionOffersADownloadThatIsStored() throws Exception {
        // Same binding setup as in DownloadResumeTest, so the upgrade download reaches a real
        // service.
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DownloadService.class), service.onBind(null));

        Steps.startLoggedIn("demo.user", "Passw0rd!");
        TestSupport.idleUntil(() -> upgradeDialog() != null, 10000);
        AlertDialog dialog = upgradeDialog();
        assertEquals("New version 1.2.0", shadowOf(dialog).getTitle().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        byte[] expected = fetch(TestSupport.server().getBaseUrl() + "upgrade/download/default-120.apk");
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "default-120.apk");
        // Polls for up to 10 s until the stored file reaches the reference length, then compares
        // the bytes.
        TestSupport.idleUntil(() -> file.length() == expected.length, 10000);
        assertTrue(Arrays.equals(expected, Files.readAllBytes(file.toPath())));
    }

    @Test
    public void sameVersionShowsNoDialog() {
        PackageInfo installed = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // Sets the installed versionCode to 120, the version the server offers, so the test
        // expects no upgrade dialog.
        installed.versionCode = 120;

        Steps.startLoggedIn("demo.user", "Passw0rd!");
        Steps.idleFor(2000);
        assertNull(upgradeDialog());
        // The absence of the no-response toast shows the check reached the server and was
        // answered, rather than failing silently.
        assertFalse(RuntimeEnvironment.getApplication().getString(R.string.error_noResponse)
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void serverDownToastsNoResponse() throws Exception {
        String shared = TestSupport.server().getBaseUrl();
        AccountLoginActivity login = (AccountLoginActivity) Steps.start();
        Steps.login(login, "demo.user", "Passw0rd!");
        int closedPort;
        // Port 0 picks a free port. The socket closes when the try block ends, so connections to
        // that port are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The base URL is switched only after the login has succeeded against the shared server,
        // so only the main screen's calls hit the closed port. The finally block restores the URL
        // for later tests.
        System.setProperty("salesapp.baseUrl", "http://127.0.0.1:" + closedPort + "/");
        try {
            Activity protection = Steps.follow(login);
            protection.findViewById(R.id.btnIgnore).performClick();
            Steps.follow(protection);
            String noResponse = login.getString(R.string.error_noResponse);
            TestSupport.idleUntil(() -> noResponse.equals(ShadowToast.getTextOfLatestToast()), 15000);
            assertNull(upgradeDialog());
        } finally {
            System.setProperty("salesapp.baseUrl", shared);
        }
    }

    /** The upgrade dialog if one was shown (other dialogs, such as the progress one, are not). */
    static AlertDialog upgradeDialog() {
        // The latest alert dialog may be some other dialog, such as the progress one, so it counts
        // only if its title starts with "New version".
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence title = dialog == null ? null : shadowOf(dialog).getTitle();
        return title != null && title.toString().startsWith("New version") ? dialog : null;
    }

    @Test
    public void storageDeniedMeansNoUpgradeCheck() {
        AccountLoginActivity login = (AccountLoginActivity) Steps.start();
        Steps.login(login, "demo.user", "Passw0rd!");
        Activity protection = Steps.follow(login);
        protection.findViewById(R.id.btnIgnore).performClick();
        // Storage is denied before MainActivity is created, so the activity asks for the
        // permission on its own. The request is then answered as denied.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = Steps.follow(protection);

        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        Steps.idleFor(2000);
        assertNull(upgradeDialog());
        assertFalse(main.getString(R.string.error_noResponse).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Reads the whole stream in 8 KB chunks until read returns -1, and closes the stream on return
     * or failure.
     */
    static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
