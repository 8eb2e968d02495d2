/*
 * Main screen that marks the session online when created and ends it when destroyed. init
 * registers the push device token and a connectivity receiver. Before Android 6.0 it checks for an
 * app upgrade at once; from 6.0 on it first asks for storage write permission and checks only
 * after that single permission is granted. Back needs a second press within two seconds to exit,
 * an ACTION_EXIT intent logs out and closes the screen, and onStop records the leave time for the
 * app lock.
 */
package com.solmero.salesapp.ui.main;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.solmero.android.common.AppContext;
import com.solmero.android.upgrade.content.UpgradeInfo;
import com.solmero.salesapp.R;
import com.solmero.salesapp.base.BaseFragmentActivity;
import com.solmero.salesapp.net.NetworkStateReceiver;
import com.solmero.salesapp.net.ServiceContext;
import com.solmero.salesapp.net.URLChooser;

import unnamed.ApiConfigurator;
import unnamed.AppLockUtils;
import unnamed.DeviceInfo;
import unnamed.Logger;
import unnamed.PushManager;
import unnamed.RequestCodes;
import unnamed.ToastUtils;
import unnamed.UpgradeListener;
import unnamed.UpgradeManager;

public class MainActivity extends BaseFragmentActivity {

    /**
     * True for two seconds after the first back press; a second press in that window finishes the
     * activity.
     */
    private boolean exitPending = false;
    private Handler handler = new Handler();
    private BroadcastReceiver receiver;
    /**
     * Posted from init, so the permission request runs on the main thread after init has returned.
     */
    private Runnable permissionCheckTask = new Runnable() {
        @Override
        public void run() {
            runPermissionRequest(MainActivity.this);
        }
    };
    private static final int REQUEST_STORAGE_PERMISSION = RequestCodes.next();

    public static void runPermissionRequest(MainActivity mainActivity) {
        mainActivity.requestStoragePermission();
    }

    private void checkUpgrade() {
        AppContext.init(MainActivity.this);
        ApiConfigurator.setBaseUrl(URLChooser.getBaseUrl().replace("https://sp", "https://www"));

        // On success the upgrade dialog is shown with the returned info; on failure only a
        // no-response toast appears.
        UpgradeManager.getInstance().checkUpgrade(MainActivity.this, "sales-android", DeviceInfo.getChannel(), new UpgradeListener() {
            @Override
            public void onUpgradeResult(boolean success, UpgradeInfo info) {
                if (success) {
                    UpgradeManager.getInstance().showUpgradeDialog(MainActivity.this, info);
                } else {
                    ToastUtils.showToast(MainActivity.this, R.string.error_noResponse);
                }
            }
        });

    }

    private void registerPushToken() {
        String token = PushManager.getInstance().getDeviceToken(this);
        Logger.logInfo("UM", "DeviceToken: " + token);
        DeviceInfo.saveDeviceToken(token);
    }


    private void requestStoragePermission() {
        requestPermissionsIfNeeded(REQUEST_STORAGE_PERMISSION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    protected void init(final Bundle savedInstanceState) {
        ServiceContext.setOnline(true);
        setTrackPages(false);

        registerPushToken();
        // Manifest receivers miss CONNECTIVITY_ACTION from targetSdk 24 on, so it is registered here too.
        receiver = new NetworkStateReceiver();
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On these versions the upgrade check waits for the storage permission result.
            handler.post(permissionCheckTask);
        } else {
            checkUpgrade();
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_main;
    }


    @Override
    public void onBackPressed() {
        if (exitPending) {
            finish();
        } else {
            exitPending = true;
            ToastUtils.showToast(this, R.string.main_clickAgainExit);
            // 返回键只阻塞两秒
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        }
    }

    @Override
    protected void onDestroy() {
        if (receiver != null) {
            // Undoes the registration made in init.
            unregisterReceiver(receiver);
            receiver = null;
        }
        // Leaving the main screen ends the online and logged-in state set up for this session.
        ServiceContext.setOnline(false);
        ServiceContext.getInstance().markNotLoggedIn();

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        final String action = intent.getAction();
        // Another screen logs out and closes this one by sending this action to it.
        if ("solmero.com.ACTION_EXIT".equals(action)) {
            ServiceContext.getInstance().logout();
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only a single granted result for the storage request starts the upgrade check; a denial
        // skips it for this launch.
        if (requestCode == REQUEST_STORAGE_PERMISSION && grantResults != null && grantResults.length == 1
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            checkUpgrade();
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stores when this screen stops, for AppLockUtils to use later.
        AppLockUtils.recordLeaveTime(this);
    }

}
