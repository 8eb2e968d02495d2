package com.solmero.salesapp.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.solmero.android.network.ContentWrapper;
import com.solmero.android.network.Entity;
import com.solmero.salesapp.R;
import com.solmero.salesapp.common.widget.XListView;
import com.solmero.salesapp.net.JSONDeserializable;
import com.solmero.salesapp.net.api.APIResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.adapter.rxjava.Result;

import rx.Observable;
import unnamed.FormatUtils;
import unnamed.PageListAdapter;
import unnamed.ResultCallback;

/**
 * List fragment that loads its rows page by page. Subclasses implement loadPage and pass the
 * requestTime they were given back to onDataLoaded, since results carrying any other time are
 * dropped.
 */
public abstract class BaseListFragment<I> extends BaseFragment implements XListView.XListViewListener, PageListAdapter.Callback<I> {
    private View footerView;
    /**
     * Whether the next call to tryLoad starts a load.
     */
    protected boolean needsLoad = true;
    private boolean refreshing;
    /**
     * Identifies the current load. tryLoad replaces it on every new load, so a response still in
     * flight for an earlier load no longer matches and is ignored.
     */
    private long requestTime = System.currentTimeMillis();
    /**
     * The adapter.
     */
    public PageListAdapter<I> adapter;
    /**
     * The list view.
     */
    public XListView listView;
    private int pageSize = 10;
    private boolean pullEnabled = false;
    private int itemLayout = 0;
    private String requestTag;

    /**
     * Creates a list fragment.
     *
     * @param itemLayout the item layout
     */
    public BaseListFragment(int itemLayout) {
        this(true, itemLayout, null);
    }

    /**
     * Creates a list fragment whose load is ended by failed responses of the tagged request.
     *
     * @param itemLayout the item layout
     * @param requestTag the request tag
     */
    public BaseListFragment(int itemLayout, String requestTag) {
        this(true, itemLayout, requestTag);
    }

    /**
     * Creates a list fragment.
     *
     * @param pullEnabled true to enable pulling to load more
     * @param itemLayout  the item layout
     */
    public BaseListFragment(boolean pullEnabled, int itemLayout) {
        super();
        this.pullEnabled = pullEnabled;
        this.itemLayout = itemLayout;
    }

    /**
     * Creates a list fragment whose load is ended by failed responses of the tagged request.
     *
     * @param pullEnabled true to enable pulling to load more
     * @param itemLayout  the item layout
     * @param requestTag  the request tag
     */
    public BaseListFragment(boolean pullEnabled, int itemLayout, String requestTag) {
        super();
        this.pullEnabled = pullEnabled;
        this.itemLayout = itemLayout;
        this.requestTag = requestTag;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.normal_list_layout;
    }

    @Override
    protected void loadData() {
        super.loadData();
        if (adapter == null || adapter.getCount() == 0) {
            refresh();
        }
    }

    /**
     * Starts fetching a page of data.
     *
     * @param offset      the offset
     * @param pageSize    the page size
     * @param requestTime the request time
     */
    protected abstract void loadPage(int offset, int pageSize, long requestTime);

    public final void onDataLoaded(long totalCount, List<I> list, int offset, long requestTime,
                                   boolean fromCache) {
        // results of an outdated request are dropped
        if (requestTime != this.requestTime) {
            return;
        }

        // A non-empty page with a total of 0 counts as an unbounded total. For example, total 0
        // with 10 rows becomes 2147483647, so the check in finishLoad keeps pull-to-load-more
        // enabled.
        if (totalCount == 0 && list != null && list.size() > 0) {
            totalCount = Integer.MAX_VALUE;
        }

        if (fromCache && getCount() > 0) {
            return;
        }

        // For a cached result this only shows the stored refresh time. Otherwise it stores the
        // current time as the new refresh time.
        updateRefreshTime(fromCache);

        if (pullEnabled) {
            listView.setPullLoadEnable(true);
        }
        if (adapter == null) {
            List<I> data = new ArrayList<I>();
            if (list != null) {
                data.addAll(list);
            }
            adapter = new PageListAdapter<>(getHostActivity(), data, this, itemLayout);
            listView.setAdapter(adapter);
        } else {
            // On a refresh the old rows are cleared first, so the first page replaces them instead
            // of being appended.
            if (refreshing) {
                adapter.clear();
            }
            adapter.appendData(list, offset);
        }
        // Runs after the rows are added, so its comparison with adapter.getCount() already counts
        // the new page.
        finishLoad(true, (int) totalCount, fromCache);
        if (list != null && list.size() > 0) {
            adapter.setTotalCount((int) totalCount);
        }
        adapter.notifyDataSetChanged();
        // An empty result shows the no-data footer, and any other result hides it.
        if (getCount() == 0) {
            showNoDataFooter();
        } else {
            hideNoDataFooter();
        }
    }

    /**
     * Starts a load only if needsLoad is set, clearing it so repeated calls do not send duplicate
     * requests. Returns whether a load was started.
     */
    private boolean tryLoad() {
        // Pull-to-load-more stays off while a page is loading. finishLoad turns it back on when
        // more rows remain.
        listView.setPullLoadEnable(false);
        boolean isLoad = false;
        if (needsLoad) {
            needsLoad = false;
            isLoad = true;
            requestTime = System.currentTimeMillis();
            if ((adapter == null || adapter.getCount() == 0) && showsLoadingView()) {
                showLoadingView();
            }
            int offset;
            if (adapter == null) {
                offset = 0;
            } else {
                offset = adapter.getDataSize();
            }
            // A refresh always starts at offset 0, even while the adapter still holds rows.
            if (refreshing) {
                offset = 0;
            }
            loadPage(offset, getPageSize(), requestTime);
        }
        return isLoad;
    }

    /**
     * Sets up the list view and its no-data footer.
     *
     * @param bundle the bundle
     */
    @Override
    protected final void init(Bundle bundle) {
        // The layout must contain an XListView with id listView, or this throws.
        listView = (XListView) findView(R.id.listView);
        if (listView == null) {
            throw new RuntimeException("layout中没有找到id：listView");
        }
        listView.setXListViewListener(this);
        listView.setFadingEdgeLength(0);
        if (!pullEnabled) {
            listView.setPullLoadEnable(false);
        }
        // The footer is added once and starts hidden. showNoDataFooter and
        // hideNoDataFooter only toggle it.
        footerView = getInflater(bundle).inflate(R.layout.no_data_listview_footer, null);
        listView.addFooterView(footerView);
        hideNoDataFooter();
        initListView(listView);
    }

    protected void initListView(ListView listView) {
    }

    /**
     * Whether the loading view is shown and hidden around a load.
     *
     * @return true to show the loading view
     */
    protected boolean showsLoadingView() {
        return true;
    }

    protected int getCount() {
        if (adapter == null) {
            return 0;
        }
        return adapter.getCount();
    }

    /**
     * Finish load.
     *
     * @param dataLoaded     the data loaded
     * @param totalRowCount  the total row count
     * @param fromCache      whether the loaded data came from the cache
     */
    protected final void finishLoad(boolean dataLoaded, int totalRowCount, boolean fromCache) {
        // After a refresh or an error, needsLoad is set again so the next tryLoad can start. The
        // adapter is read only when dataLoaded is true, so error paths may call this before any
        // adapter exists. With dataLoaded false, the pull-load state is left as it was.
        needsLoad = !fromCache;
        if (!fromCache) {
            refreshing = false;
        }
        listView.stopRefresh();
        listView.stopLoadMore();
        if (dataLoaded && pullEnabled && totalRowCount > adapter.getCount()) {
            listView.setPullLoadEnable(true);
        } else if (dataLoaded) {
            listView.setPullLoadEnable(false);
        }
        if (showsLoadingView()) {
            hideLoadingView();
        }

    }

    /**
     * Refresh.
     */
    public final void refresh() {
        hideNoDataFooter();
        // Makes the next result clear the old rows and makes tryLoad use offset 0.
        refreshing = true;
        needsLoad = true;
        tryLoad();
    }

    /**
     * Gets the page size.
     *
     * @return the page size
     */
    protected final int getPageSize() {
        return pageSize;
    }

    /**
     * On refresh.
     */
    @Override
    public void onRefresh() {
        refresh();
    }

    /**
     * Shows the no-data footer.
     */
    protected void showNoDataFooter() {
        footerView.setVisibility(View.VISIBLE);
        footerView.findViewById(R.id.txtNoData).setVisibility(View.VISIBLE);
    }

    /**
     * Hides the no-data footer.
     */
    protected void hideNoDataFooter() {
        footerView.setVisibility(View.GONE);
        footerView.findViewById(R.id.txtNoData).setVisibility(View.GONE);
    }

    /**
     * On load more.
     */
    @Override
    public void onLoadMore() {
        // Reuses the current requestTime, so this page is accepted only if no refresh has started
        // since. The offset is the data size, so with 20 rows loaded the next page starts at 20.
        loadPage(getOffset(), getPageSize(), requestTime);
    }

    private int getOffset() {
        if (adapter == null || adapter.getCount() == 0) {
            return 0;
        }
        return adapter.getDataSize();
    }

    private void showLoadError(Throwable exception) {
        // Resets needsLoad and refreshing so that a retry can start a new load.
        finishLoad(false, 0, false);
        if (getCount() == 0) {
            showReloadButton();
            hideNoDataFooter();
        } else {
            listView.stopRefresh();
            listView.stopLoadMore();
        }
        showError(exception != null ? exception.getMessage() : null);
    }

    /**
     * Show error.
     *
     * @param error the error
     */
    protected void showError(String error) {

    }

    @Override
    public void loadIfEmpty() {
        // Loads only when the list is empty and no load is already pending.
        if ((adapter == null || adapter.getCount() == 0) && needsLoad) {
            loadIfVisible();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Adds a fixed entry before super on API levels above 11, so the saved bundle is never
        // empty.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        }
        super.onSaveInstanceState(outState);
        setUserVisibleHint(true);
    }

    @Override
    public void onFragmentPause() {
        // Allows a fresh load after the fragment returns and stops any running indicators.
        needsLoad = true;
        refreshing = false;
        listView.stopRefresh();
        listView.stopLoadMore();
        super.onFragmentPause();
    }

    @Override
    public void onDestroyView() {
        if (adapter != null) {
            // The next view builds a new adapter, and loadData then refreshes because the adapter
            // is null.
            adapter = null;
        }
        super.onDestroyView();

    }

    /**
     * Sends a request whose errors end the current load of the list.
     *
     * @param <T>      request type
     * @param callback {@link ResultCallback}
     */
    public <T extends Entity> void request(Object tag, Observable<Result<ContentWrapper<T>>> call, ResultCallback<T> callback) {
        super.request(tag, call, callback, throwable -> showLoadError(throwable));
    }

    @Override
    public boolean handleCustomResponse(APIResponse<? extends JSONDeserializable> response) {
        // Only a response to the request whose path equals requestTag ends the load. With no
        // requestTag, no response matches.
        if (null != response && response.getRequest().getPath().equals(requestTag)) {
            finishLoad(false, 0, false);
            if (getCount() == 0) {
                showReloadButton();
                hideNoDataFooter();
            } else {
                listView.stopRefresh();
                listView.stopLoadMore();
            }
        }
        return super.handleCustomResponse(response);
    }

    private void updateRefreshTime(boolean fromCache) {
        long time = System.currentTimeMillis();
        if (fromCache) {
            // The preferences file is named after the concrete subclass, so each list keeps its
            // own refresh time. When no time is stored, the current time is used.
            time = getHostActivity().getSharedPreferences(
                    BaseListFragment.this.getClass().getName(), Context.MODE_PRIVATE)
                    .getLong("listRefreshTime", time);
            listView.setRefreshTime(FormatUtils.formatDateTime(time));
        } else {
            getHostActivity().getSharedPreferences(BaseListFragment.this.getClass().getName(),
                    Context.MODE_PRIVATE).edit().putLong("listRefreshTime", time).commit();
            listView.setRefreshTime(FormatUtils.formatDateTime(time));
        }
    }
}
