package com.solmero.salesapp.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import com.solmero.android.network.ContentWrapper;
import com.solmero.android.network.Entity;
import com.solmero.salesapp.R;
import com.solmero.salesapp.net.JSONDeserializable;
import com.solmero.salesapp.net.ServiceContext;
import com.solmero.salesapp.net.api.APIResponse;
import com.solmero.salesapp.ui.gesturelock.UnlockGesturePasswordActivity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.Result;
import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;
import unnamed.ApiCall;
import unnamed.ApiManager;
import unnamed.AppLockUtils;
import unnamed.ResponseCallback;
import unnamed.ResultCallback;
import unnamed.RetrofitManager;
import unnamed.ToastUtils;
import unnamed.ViewInjector;

/**
 * Base of every screen: inflates the content layout and injects its views, sends Volley and
 * Retrofit calls tied to the screen, shows progress, messages and dialogs, and relocks the app
 * when it was left for more than five minutes.
 */
public abstract class BaseFragmentActivity extends AppCompatActivity {

    /**
     * Offered each activity result until one takes it.
     */
    public interface ResultListener {
        boolean onResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * Runs work on the main thread, where Retrofit results are delivered.
     */
    static final Scheduler MAIN_THREAD = Schedulers.from(new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    });

    /**
     * Simple name of the screen that opened this one (extra "fromActivity", else "fromPage").
     */
    protected String fromPage;

    protected Retrofit retrofit;

    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private final Map<Object, ResultListener> resultListeners = new LinkedHashMap<Object, ResultListener>();
    private Dialog progressDialog;
    private boolean trackPages = true;
    private boolean destroyed;

    protected abstract int getContentLayout();

    protected abstract void init(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fromPage = getIntent().getStringExtra("fromActivity");
        if (fromPage == null) {
            fromPage = getIntent().getStringExtra("fromPage");
        }
        retrofit = RetrofitManager.getRetrofit();
        setContentView(getContentLayout());
        ViewInjector.inject(this, getWindow().getDecorView());
        init(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A logged-in app left for more than five minutes asks for the gesture again.
        if (ServiceContext.getInstance().isLoggedIn() && AppLockUtils.isLeaveTimeExpired(this)) {
            AppLockUtils.clearLeaveTime(this);
            AppLockUtils.startActivityWithSource(this, UnlockGesturePasswordActivity.class);
        }
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        subscriptions.unsubscribe();
        ApiManager.getInstance().cancelRequests(this);
        hideProgressDialog(true);
        super.onDestroy();
    }

    // ================ REQUESTS ================

    /**
     * Sends a Volley call tagged with this screen. A success goes to the callback, anything else
     * to {@link #handleCustomResponse(APIResponse)}.
     */
    public <T extends JSONDeserializable> void request(ApiCall<T> call, final ResponseCallback<T> callback) {
        call.setListener(new ResponseCallback<T>() {
            @Override
            public void onResponse(APIResponse<T> response) {
                if (destroyed) {
                    return;
                }
                if (response != null && response.isSuccess()) {
                    callback.onResponse(response);
                } else {
                    handleCustomResponse(response);
                }
            }
        });
        ApiManager.getInstance().enqueue(this, call);
    }

    /**
     * Handles a failed response: shows its message; a lost session or refused token leads to the
     * login screen.
     *
     * @return true when the response was handled
     */
    protected boolean handleCustomResponse(APIResponse<? extends JSONDeserializable> response) {
        hideProgressDialog(true);
        if (response == null) {
            return false;
        }
        showMessage(AppLockUtils.getErrorMessage(response, this));
        APIResponse.ResultCode code = response.getResultCode();
        if (code == APIResponse.ResultCode.Login || code == APIResponse.ResultCode.TokenIsExpired) {
            ServiceContext.getInstance().markNotLoggedIn();
            Intent intent = new Intent().setClassName(this, "com.solmero.salesapp.ui.account.AccountLoginActivity");
            intent.putExtra("fromActivity", getClass().getSimpleName());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        return true;
    }

    /**
     * Subscribes to a Retrofit call off the main thread and gives the content of a successful reply
     * to onOk, anything else to onError, on the main thread. The call ends with the screen.
     */
    public <T extends Entity> void request(Object tag, Observable<Result<ContentWrapper<T>>> call,
                                           ResultCallback<T> onOk, ResultCallback<Throwable> onError) {
        subscriptions.add(subscribe(call, onOk, onError != null ? onError : new ResultCallback<Throwable>() {
            @Override
            public void call(Throwable e) {
                handleError(e);
            }
        }));
    }

    public <T extends Entity> void request(Object tag, Observable<Result<ContentWrapper<T>>> call, ResultCallback<T> onOk) {
        request(tag, call, onOk, null);
    }

    /**
     * Subscribes as {@link #request(Object, Observable, ResultCallback, ResultCallback)} describes.
     */
    static <T extends Entity> Subscription subscribe(Observable<Result<ContentWrapper<T>>> call,
                                                      final ResultCallback<T> onOk, final ResultCallback<Throwable> onError) {
        return call.subscribeOn(Schedulers.io()).observeOn(MAIN_THREAD).subscribe(result -> {
            if (result.isError()) {
                onError.call(result.error());
                return;
            }
            ContentWrapper<T> body = result.response().body();
            if (body != null && body.isSuccessful()) {
                onOk.call(body.getContent());
            } else {
                onError.call(new Exception(body != null && body.getMessage() != null ? body.getMessage()
                        : "HTTP " + result.response().code()));
            }
        }, onError::call);
    }

    /**
     * Shows the error's message.
     */
    public void handleError(Throwable e) {
        hideProgressDialog(true);
        showMessage(e.getMessage() != null ? e.getMessage() : getString(R.string.errorUnknown));
    }

    // ================ PROGRESS AND MESSAGES ================

    public void showProgressDialog(boolean cancelable) {
        if (progressDialog == null && !isFinishing()) {
            progressDialog = new Dialog(this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(new ProgressBar(this));
            progressDialog.setCancelable(cancelable);
            progressDialog.show();
        }
    }

    public void hideProgressDialog(boolean dismiss) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void showProgress() {
        showProgressDialog(false);
    }

    public void hideProgress() {
        hideProgressDialog(true);
    }

    public void showMessage(CharSequence message) {
        ToastUtils.showToast(this, String.valueOf(message));
    }

    /**
     * Shows a dialog whose buttons report BUTTON_POSITIVE or BUTTON_NEGATIVE to the listener.
     */
    public void showDialog(String title, String message, String positive, String negative,
                           DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(message);
        if (title != null) {
            builder.setTitle(title);
        }
        if (positive != null) {
            builder.setPositiveButton(positive, listener);
        }
        if (negative != null) {
            builder.setNegativeButton(negative, listener);
        }
        builder.show();
    }

    public void showDialog(String message, String positive, DialogInterface.OnClickListener listener) {
        showDialog(null, message, positive, null, listener);
    }

    // ================ PERMISSIONS AND RESULTS ================

    /**
     * Asks for the permissions not yet granted; when all are granted already,
     * onRequestPermissionsResult is called at once.
     */
    public void requestPermissionsIfNeeded(int requestCode, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, requestCode);
                return;
            }
        }
        int[] results = new int[permissions.length];
        onRequestPermissionsResult(requestCode, permissions, results);
    }

    public void addResultListener(Object owner, ResultListener listener) {
        resultListeners.put(owner, listener);
    }

    public void removeResultListener(Object owner) {
        resultListeners.remove(owner);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (ResultListener listener : resultListeners.values().toArray(new ResultListener[0])) {
            if (listener.onResult(requestCode, resultCode, data)) {
                break;
            }
        }
    }

    // ================ VIEWS AND FRAGMENTS ================

    public Fragment findFragment(String tag) {
        return findFragmentByTag(tag);
    }

    public Fragment findFragmentByTag(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    public Fragment findFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    /**
     * Turns page tracking for analytics on or off.
     */
    public void setTrackPages(boolean trackPages) {
        this.trackPages = trackPages;
    }

    /**
     * Called when the screen is asked to load its content again.
     */
    protected void onReload() {
    }
}
