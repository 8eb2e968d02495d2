/*
 * Splash screen that sets up startup state and then moves on after 1.5 seconds. If the gesture
 * lock is enabled it opens the gesture unlock screen, otherwise the login screen, and then
 * finishes itself. During the delay it initialises push, refreshes the login state when a stored
 * profile exists, and creates the storage directories.
 */
package com.solmero.salesapp.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.solmero.android.network.ContentWrapper;
import com.solmero.salesapp.R;
import com.solmero.salesapp.SalesApplication;
import com.solmero.salesapp.base.BaseFragmentActivity;
import com.solmero.salesapp.context.UserProfileUtils;
import com.solmero.salesapp.net.ServiceContext;
import com.solmero.salesapp.ui.account.AccountLoginActivity;
import com.solmero.salesapp.ui.gesturelock.UnlockGesturePasswordActivity;

import retrofit2.adapter.rxjava.Result;

import rx.Observable;
import unnamed.AppLockUtils;
import unnamed.FileUtils;
import unnamed.PushManager;
import unnamed.TaskRunner;

public class WelcomeActivity extends BaseFragmentActivity {

    private Handler handler = new Handler();
    private Runnable launchTask = null;

    private void createStorageDirs() {
        FileUtils.ensureDir(FileUtils.getBaseDir().toString());
        // The second directory path is the base path string with sales appended directly.
        FileUtils.ensureDir(FileUtils.getBaseDir().toString() + "sales");
    }

    private void runStartupTask() {
        TaskRunner.execute(new TaskRunner.Task() {
            @Override
            public Observable<Result<ContentWrapper>> createCall() {
                return null;
            }
        });
    }

    @Override
    protected void init(final Bundle savedInstanceState) {
        PushManager.getInstance().init(SalesApplication.getInstance());
        // A profile stored by the last run's login means the user is still logged in.
        if (UserProfileUtils.getInstance().getUserInfo() != null) {
            ServiceContext.getInstance().refreshLoginState();
        }
        launchTask = new Runnable() {
            @Override
            public void run() {
                if (SalesApplication.getInstance().getAppConfig().isGestureLockEnabled()) {
                    AppLockUtils.startActivityWithSource(WelcomeActivity.this, UnlockGesturePasswordActivity.class);
                } else {
                    Intent intent = new Intent(WelcomeActivity.this, AccountLoginActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        };
        // onDestroy cancels this if the screen is left before the delay ends, so no next screen
        // opens.
        handler.postDelayed(launchTask, 1500);

        createStorageDirs();
        runStartupTask();
    }

    @Override
    protected int getContentLayout() {
        return R.layout.welcome_activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacks(launchTask);
        }
    }
}
