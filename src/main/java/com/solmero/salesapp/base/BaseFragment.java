package com.solmero.salesapp.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.solmero.android.network.ContentWrapper;
import com.solmero.android.network.Entity;
import com.solmero.salesapp.R;
import com.solmero.salesapp.net.JSONDeserializable;
import com.solmero.salesapp.net.api.APIResponse;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.Result;
import rx.Observable;
import rx.subscriptions.CompositeSubscription;
import unnamed.ApiCall;
import unnamed.ApiManager;
import unnamed.ResponseCallback;
import unnamed.ResultCallback;
import unnamed.RetrofitManager;
import unnamed.ToastUtils;
import unnamed.ViewInjector;

/**
 * Base of every fragment: inflates the content layout with a loading view and a reload button over
 * it, injects its views, runs init once the view exists, loads lazily when visible, and sends calls
 * tied to the fragment.
 */
public abstract class BaseFragment extends Fragment {

    protected Retrofit retrofit;

    private final CompositeSubscription subscriptions = new CompositeSubscription();
    private View rootView;
    private ProgressBar loadingView;
    private Button reloadButton;
    private boolean retainState;
    private boolean initialized;

    protected abstract int getContentLayout();

    /**
     * Called once the view has been created.
     */
    protected abstract void init(Bundle savedInstanceState);

    /**
     * Keeps the created view across detach and attach, so it is built and initialised once.
     */
    public void setRetainState(boolean retainState) {
        this.retainState = retainState;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        retrofit = RetrofitManager.getRetrofit();
        if (retainState && rootView != null) {
            if (rootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            return rootView;
        }
        FrameLayout root = new FrameLayout(inflater.getContext());
        inflater.inflate(getContentLayout(), root, true);
        loadingView = new ProgressBar(inflater.getContext());
        loadingView.setVisibility(View.GONE);
        root.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        reloadButton = new Button(inflater.getContext());
        reloadButton.setText(R.string.reload);
        reloadButton.setVisibility(View.GONE);
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadButton.setVisibility(View.GONE);
                loadData();
            }
        });
        root.addView(reloadButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ViewInjector.inject(this, root);
        rootView = root;
        initialized = false;
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!initialized) {
            initialized = true;
            if (getTitleResId() != 0) {
                setTitle(getString(getTitleResId()));
            }
            init(savedInstanceState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onFragmentResume();
        loadIfEmpty();
    }

    @Override
    public void onPause() {
        onFragmentPause();
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            loadIfEmpty();
        }
    }

    @Override
    public void onDestroy() {
        subscriptions.unsubscribe();
        ApiManager.getInstance().cancelRequests(this);
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).removeResultListener(this);
        }
        super.onDestroy();
    }

    /**
     * Hook called from onResume.
     */
    protected void onFragmentResume() {
    }

    /**
     * Hook called from onPause.
     */
    public void onFragmentPause() {
    }

    // ================ LAZY LOADING ================

    /**
     * Loads the fragment's data; called when it is shown.
     */
    protected void loadData() {
    }

    /**
     * Loads when the view exists and the fragment is visible to the user.
     */
    protected void loadIfVisible() {
        if (getView() != null && getUserVisibleHint()) {
            loadData();
        }
    }

    /**
     * Loads what is not loaded yet, when visible.
     */
    public void loadIfEmpty() {
        loadIfVisible();
    }

    // ================ REQUESTS ================

    /**
     * Sends a Volley call tagged with this fragment. A success goes to the callback, anything else
     * to {@link #handleCustomResponse(APIResponse)}.
     */
    public <T extends JSONDeserializable> void request(ApiCall<T> call, final ResponseCallback<T> callback) {
        call.setListener(new ResponseCallback<T>() {
            @Override
            public void onResponse(APIResponse<T> response) {
                if (getActivity() == null) {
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
     * Handles a failed response as the host screen does.
     *
     * @return true when the response was handled
     */
    protected boolean handleCustomResponse(APIResponse<? extends JSONDeserializable> response) {
        hideLoadingView();
        Activity activity = getActivity();
        if (activity instanceof BaseFragmentActivity) {
            return ((BaseFragmentActivity) activity).handleCustomResponse(response);
        }
        if (activity != null && response != null) {
            ToastUtils.showToast(activity, unnamed.AppLockUtils.getErrorMessage(response, activity));
            return true;
        }
        return false;
    }

    /**
     * Subscribes to a Retrofit call as {@link BaseFragmentActivity#request(Object, Observable,
     * ResultCallback, ResultCallback)} does; the call ends with the fragment.
     */
    public <T extends Entity> void request(Object tag, Observable<Result<ContentWrapper<T>>> call,
                                           ResultCallback<T> onOk, ResultCallback<Throwable> onError) {
        subscriptions.add(BaseFragmentActivity.subscribe(call, onOk, onError != null ? onError : new ResultCallback<Throwable>() {
            @Override
            public void call(Throwable e) {
                showErrorDialog(e.getMessage());
            }
        }));
    }

    public <T extends Entity> void request(Object tag, Observable<Result<ContentWrapper<T>>> call, ResultCallback<T> onOk) {
        request(tag, call, onOk, null);
    }

    // ================ PROGRESS, MESSAGES AND VIEWS ================

    public void showProgress() {
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).showProgress();
        }
    }

    public void hideProgress() {
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).hideProgress();
        }
    }

    public void hideDialog(boolean dismiss) {
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).hideProgressDialog(dismiss);
        }
    }

    public void showErrorDialog(String message) {
        hideProgress();
        if (getActivity() != null) {
            new AlertDialog.Builder(getActivity())
                    .setMessage(message != null ? message : getString(R.string.errorUnknown))
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    public void showLoadingView() {
        if (loadingView != null) {
            reloadButton.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoadingView() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the reload button; a touch hides it and loads again.
     */
    public void showReloadButton() {
        if (reloadButton != null) {
            loadingView.setVisibility(View.GONE);
            reloadButton.setVisibility(View.VISIBLE);
        }
    }

    public void setTitle(CharSequence title) {
        if (getActivity() != null) {
            getActivity().setTitle(title);
        }
    }

    /**
     * @return the title set on the host when the view is created, or 0 for none
     */
    protected int getTitleResId() {
        return 0;
    }

    public View getRootView() {
        return rootView;
    }

    public View findViewById(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    public View findView(int id) {
        return findViewById(id);
    }

    public LayoutInflater getInflater(Bundle savedInstanceState) {
        return getLayoutInflater();
    }

    public Activity getHostActivity() {
        return getActivity();
    }

    public BaseFragmentActivity getBaseActivity() {
        return (BaseFragmentActivity) getActivity();
    }

    /**
     * Finds a fragment of the host activity by tag.
     */
    public Fragment findFragment(String tag) {
        return getActivity() == null ? null : getActivity().getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Registers a listener for the host activity's results while the owner lives.
     */
    public void addResultListener(Fragment owner, BaseFragmentActivity.ResultListener listener) {
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).addResultListener(owner, listener);
        }
    }
}
