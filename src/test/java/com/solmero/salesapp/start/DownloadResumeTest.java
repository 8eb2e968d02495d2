/*
 * Checks that an upgrade download cut off by a lost connection finishes once the connection
 * returns. setConnected sets Robolectric's connectivity shadow and broadcasts the change, and the
 * test records each local network-state broadcast that results. A real DownloadService is bound
 * through the application shadow. A third of the expected APK is written to the download location,
 * and the download is requested while offline. After reconnecting, the test waits until the file
 * has the full length and the same bytes as the server's copy.
 */
package com.solmero.salesapp.start;

import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;

import com.solmero.android.downloader.DownloadService;
import com.solmero.salesapp.SalesApplication;
import com.solmero.salesapp.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * When the connection comes back, NetworkStateReceiver broadcasts it and DownloadService
 * resumes the upgrade download that the lost connection cut.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadResumeTest {

    /**
     * Sets both the wifi and the mobile entries, so code that reads a specific network type sees
     * the same state as code that reads the active network.
     */
    private static void setConnected(boolean connected) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED);
        cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        // A null active network is how "no connection" looks to callers of getActiveNetworkInfo;
        // with a connection, wifi is the active network.
        cm.setActiveNetworkInfo(connected ? wifi : null);
        // Changing the shadow does not notify anyone, so the broadcast is sent by hand. Steps.idle
        // then lets the receivers run before the caller asserts SalesApplication.connected.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Steps.idle();
    }

    @Test
    public void connectionBackResumesTheCutDownload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The service is built directly and registered for its component, so the app's bindService
        // call reaches this instance's binder.
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                service.onBind(null));
        final List<Boolean> states = new ArrayList<>();
        // Stores each "available" extra in arrival order. The later check for [false, true]
        // therefore also requires exactly one broadcast for each setConnected call.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(intent.getBooleanExtra("available", false));
            }
        }, new IntentFilter("com.solmero.lender.NETWORK_STATE_CHANGED"));

        Steps.startLoggedIn("demo.user", "Passw0rd!");
        TestSupport.idleUntil(() -> MainScreenTest.upgradeDialog() != null, 10000);
        // The reference bytes come straight from the test server, independent of the app's
        // downloader.
        byte[] expected = MainScreenTest.fetch(TestSupport.server().getBaseUrl() + "upgrade/download/default-120.apk");
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "default-120.apk");

        // The connection drops: the part fetched so far stays, the rest waits.
        file.getParentFile().mkdirs();
        // Leaves a partial file holding the first third of the APK, by integer division: for a
        // 9000-byte APK, bytes 0 to 2999.
        try (FileOutputStream part = new FileOutputStream(file)) {
            part.write(expected, 0, expected.length / 3);
        }
        setConnected(false);
        assertFalse(SalesApplication.connected);
        // The download is requested while offline. The length check 500 ms later shows that
        // nothing was appended and the partial file was not truncated.
        MainScreenTest.upgradeDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Steps.idleFor(500);
        assertEquals(expected.length / 3, file.length());

        setConnected(true);
        assertTrue(SalesApplication.connected);
        assertEquals(Arrays.asList(false, true), states);
        // Polls for up to 10 s. The byte comparison then proves the resumed part continues from
        // the stored third rather than only reaching the right length.
        TestSupport.idleUntil(() -> file.length() == expected.length, 10000);
        assertTrue(Arrays.equals(expected, Files.readAllBytes(file.toPath())));
    }
}
