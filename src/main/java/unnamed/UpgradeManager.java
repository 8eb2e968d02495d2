/*
 * Checks for a newer app version and offers to download it. checkUpgrade runs fetchLatest on a new
 * thread, which sends a GET with the app name and channel. It then posts the parsed UpgradeInfo,
 * or null on any failure, to the listener on the main thread. showUpgradeDialog takes such an info
 * and shows a dialog only when the server's version code is above the installed one. The dialog's
 * download button binds DownloadService and starts the download there.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.solmero.android.common.AppContext;
import com.solmero.android.downloader.DownloadService;
import com.solmero.android.upgrade.content.UpgradeInfo;
import com.solmero.salesapp.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the upgrade server (under ApiConfigurator's base URL) for the newest version of the app, and
 * offers its download through DownloadService when it is newer than the installed one.
 */
public class UpgradeManager {

    private static final String LATEST_PATH = "upgrade/latest";

    /**
     * Created lazily in getInstance, which is synchronized so that two threads cannot create two
     * instances.
     */
    private static UpgradeManager instance;

    /**
     * Bound to the main looper, so runnables posted from the worker thread run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized UpgradeManager getInstance() {
        if (instance == null) {
            instance = new UpgradeManager();
        }
        return instance;
    }

    /**
     * Asks in the background; the listener hears on the main thread, with success false when the
     * server could not be reached or answered with a failure.
     */
    public void checkUpgrade(Activity activity, final String app, final String channel, final UpgradeListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null on a network or JSON error as well as when fetchLatest returns null;
                // a null result becomes success false.
                UpgradeInfo info = null;
                try {
                    info = fetchLatest(app, channel);
                } catch (IOException | JSONException e) {
                    Logger.logError("UpgradeManager", "upgrade check failed: " + e);
                }
                // This final copy is needed because the posted runnable can capture only final
                // locals.
                final UpgradeInfo result = info;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onUpgradeResult(result != null, result);
                    }
                });
            }
        }).start();
    }

    private UpgradeInfo fetchLatest(String app, String channel) throws IOException, JSONException {
        // Both parameters are URL-encoded, and a null channel is sent as an empty value.
        String url = ApiConfigurator.getBaseUrl() + LATEST_PATH + "?appName=" + URLEncoder.encode(app, "UTF-8")
                + "&channel=" + URLEncoder.encode(channel == null ? "" : channel, "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        String body;
        try {
            // Any status other than 200 yields null rather than an exception; the finally block
            // still disconnects.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            body = out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
        JSONObject reply = new JSONObject(body);
        // A reply whose result is not success yields null. A success whose content lacks
        // versionCode, versionName or downloadUrl throws JSONException, while a missing
        // description becomes an empty string.
        if (!"success".equals(reply.optString("result"))) {
            return null;
        }
        JSONObject content = reply.getJSONObject("content");
        return new UpgradeInfo(content.getInt("versionCode"), content.getString("versionName"),
                content.getString("downloadUrl"), content.optString("description"));
    }

    /**
     * Shows the upgrade dialog when the version is newer than the installed one; its download
     * button stores the file in the public Downloads folder through DownloadService.
     */
    public void showUpgradeDialog(Activity activity, final UpgradeInfo info) {
        // Returns quietly when there is no info, the activity is finishing, or the version is no
        // newer than the installed one: server 120 against installed 120 shows nothing, while 121
        // shows the dialog.
        if (info == null || activity.isFinishing() || info.getVersionCode() <= installedVersionCode(activity)) {
            return;
        }
        // The binding is made on an application context rather than on the activity, so it is not
        // tied to the activity.
        final Context app = AppContext.getContext() != null ? AppContext.getContext() : activity.getApplicationContext();
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.upgrade_title, info.getVersionName()))
                .setMessage(info.getDescription())
                .setPositiveButton(R.string.upgrade_download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(app, info.getDownloadUrl());
                    }
                })
                .setNegativeButton(R.string.upgrade_later, null)
                .show();
    }

    private void download(final Context app, final String url) {
        // Named as on the server, e.g. Download/default-120.apk.
        final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                Uri.parse(url).getLastPathSegment());
        // BIND_AUTO_CREATE creates the service if needed; the download starts only once
        // onServiceConnected returns the binder.
        app.bindService(new Intent(app, DownloadService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                ((DownloadService.LocalBinder) service).getService().getDownloader().download(url, file);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }

    private static int installedVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // When the package is not found this returns 0, so any positive server version counts
            // as newer.
            return 0;
        }
    }
}
