/*
 * Searches borrowers by a typed keyword, keeps the recent keywords, and opens a borrower's loan
 * list. Touching the field shows the stored history. The keyboard's search action or a history tap
 * runs doSearch, which screens ID-like input, switches to the result views and calls onRefresh.
 * loadPage saves the keyword into the SearchCache stored under "RecentlyQuickSearchHistory", the
 * cache loadHistory reads, then chooses a name or ID query, shows the RequestLoading dialog and
 * sends the request. showSearchResult closes the dialog and shows rows or a no-data message, and
 * tapping a row starts the detail screen with that borrower's name and ID.
 */
package com.solmero.salesapp.ui.loanSearch;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.SalesApplication;
import com.solmero.salesapp.base.BaseListFragment;
import com.solmero.salesapp.base.BlankActivity;
import com.solmero.salesapp.common.viewholder.AutomaticViewHolder;
import com.solmero.salesapp.common.viewholder.Res;
import com.solmero.salesapp.common.widget.MyEditText;
import com.solmero.salesapp.common.widget.XListView;
import com.solmero.salesapp.net.JSONDeserializable;
import com.solmero.salesapp.net.api.APIResponse;
import com.solmero.salesapp.net.api.content.QuickQueryContent;
import com.solmero.salesapp.ui.dialog.RequestLoading;
import com.solmero.salesapp.ui.search.SearchCache;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import unnamed.CommonListAdapter;
import unnamed.DeviceInfo;
import unnamed.PreferencesProvider;
import unnamed.QuickQueryBorrowerRequest;
import unnamed.StringUtils;

public class LoanSearchFragment extends BaseListFragment<QuickQueryContent.Borrower> {

	@Res(R.id.tvIDCardError)
	private TextView tvIDCardError;
	@Res(R.id.tvNoDataView)
	private TextView tvNoDataView;
	@Res(R.id.tvNoMore)
	private View tvNoMore;
	@Res(R.id.listViewHistory)
	private ListView listViewHistory;
	@Res(R.id.editSearch)
	private MyEditText editSearch;

	@Res(R.id.layoutSearchResult)
	private View layoutSearchResult;

	/**
	 * loadHistory clears and refills this list in place, then notifies historyAdapter, which
	 * initListView built over it.
	 */
	private List<String> historyList = new ArrayList<String>();

	private CommonListAdapter<String> historyAdapter;
	private CommonListAdapter.ViewBinder<String> historyBinder;
	
	/**
	 * Set each time loadPage sends a request, and dismissed by both showSearchResult and
	 * handleCustomResponse.
	 */
	private RequestLoading loadingDialog;

	public LoanSearchFragment() {
		super(false, R.layout.loan_search_result_list_item, "sp/v2/mobile/sales/quickQueryBorrowerList");
	}


	@Override
	protected int getContentLayout() {

		return R.layout.fragment_loan_search;
	}

	@Override
	protected void loadPage(final int page, int pageSize, final long requestTime) {

		final String keyword = editSearch.getText().toString().trim();
		
		// With an empty field no request is sent and no keyword is stored; only the base loading
		// view is hidden.
		if(TextUtils.isEmpty(keyword)){
			hideLoadingView();
		}else{
			
			SearchCache<String, String> searchHistoryCache = null;
			
			// When nothing is stored yet, a fresh SearchCache built with 5 is used, and saving it
			// below creates the stored entry.
			Object searchHistoryCacheObject = PreferencesProvider.readObject(SalesApplication.getInstance(),"RecentlyQuickSearchHistory");
			if(searchHistoryCacheObject != null){
				searchHistoryCache = (SearchCache<String, String>) searchHistoryCacheObject;
			}else{
			
				searchHistoryCache = new SearchCache<String, String>(5);
			}
		
			searchHistoryCache.put(keyword, keyword);
			
			// The keyword is saved before the request is sent, so it enters the history even when
			// the search finds nothing.
			PreferencesProvider.saveObject(SalesApplication.getInstance(), "RecentlyQuickSearchHistory", searchHistoryCache);
			
			String name;
			String ssn;
			
			
			if(TextUtils.isEmpty(keyword)){
				getActivity().onBackPressed();
			}else{
			
				// a keyword starting with ten digits is searched as an ID card number
				if(keyword.length() <= 10 || !TextUtils.isDigitsOnly(keyword.substring(0, 10))){
					// Example: "1234567890" has exactly ten characters and is searched as a name,
					// while "12345678901" has eleven with ten leading digits, so it is sent as the
					// ID with a null name.
					name = keyword;
					ssn = null;
				}else{
					name = null;
					ssn = keyword;
				}
				
				QuickQueryBorrowerRequest request = new QuickQueryBorrowerRequest(name, ssn);
				
				// A dialog already attached under the class-name tag is reused instead of a second
				// one being added.
				loadingDialog = (RequestLoading) getFragmentManager().findFragmentByTag(RequestLoading.class.getSimpleName());
				if (loadingDialog == null) {
					loadingDialog = new RequestLoading();
				}
				loadingDialog.show(getFragmentManager(), RequestLoading.class.getSimpleName());
				
				// The name, not the keyword, goes to showSearchResult: for an ID search it is
				// null, so an empty result shows the no-ID-card message instead of the no-name
				// one.
				request(request, resp -> showSearchResult(name, page, requestTime, resp));
			}
		}
		
		
	}
	
	
	private void showSearchResult(String keyword, int page, long requestTime, APIResponse<? extends JSONDeserializable> resp){
		
		// The dialog is closed before any check, so it also goes away when the content is null and
		// nothing else on screen changes.
		loadingDialog.dismiss();
			
		QuickQueryContent content = (QuickQueryContent) resp.getContent();
		if(content != null){
			List<QuickQueryContent.Borrower> borrowerList = content.getBorrowerList();
			if(borrowerList  != null){
				// An empty list and a null list get the same no-data screen; only a non-empty list
				// reaches onDataLoaded.
				if(borrowerList.size() ==0){
					
					hideLoadingView();
					layoutSearchResult.setVisibility(View.GONE);
					tvNoDataView.setVisibility(View.VISIBLE);
					tvNoDataView.setText(TextUtils.isEmpty(keyword)?getString(R.string.loanSearch_noIDCard):getString(R.string.loanSearch_noName, keyword));
				}else{
					
					// showsLoadingView is always false, so the end-of-list marker follows every
					// non-empty result.
					onDataLoaded(borrowerList.size(), borrowerList,page, requestTime, resp.isCached());
						showNoMore();
					}
			}else{
				hideLoadingView();
				layoutSearchResult.setVisibility(View.GONE);
				tvNoDataView.setVisibility(View.VISIBLE);
				tvNoDataView.setText(TextUtils.isEmpty(keyword)?getString(R.string.loanSearch_noIDCard):getString(R.string.loanSearch_noName, keyword));
			}
			
		}
		
	}
	
	
	/**
	 * Switches from results to history: the history list is shown and refilled from the stored
	 * cache, while the error text, end marker, result area and no-data text are hidden.
	 */
	private void showHistory() {
		listViewHistory.setVisibility(View.VISIBLE);
		tvNoMore.setVisibility(View.GONE);
		tvIDCardError.setVisibility(View.GONE);
		
		loadHistory();
		layoutSearchResult.setVisibility(View.GONE);
		tvNoDataView.setVisibility(View.GONE);
	}

	private void doSearch() {
		final String keyword = editSearch.getText().toString().trim();
		if (TextUtils.isEmpty(keyword)) {

		} else {
			if (TextUtils.isDigitsOnly(keyword)) {

				// Only an all-digit keyword longer than ten characters is checked with
				// isValidIdCard, and a failure shows the error text without searching. A keyword
				// with any other character, such as a trailing letter, skips this check and is
				// searched directly.
				if (keyword.length() > 10 && TextUtils.isDigitsOnly(keyword.substring(0, 10)) && !StringUtils.isValidIdCard(keyword)) {
					tvIDCardError.setVisibility(View.VISIBLE);
					listViewHistory.setVisibility(View.GONE);
				} else {
					listViewHistory.setVisibility(View.GONE);
					tvNoMore.setVisibility(View.GONE);
					
					layoutSearchResult.setVisibility(View.VISIBLE);
					tvNoDataView.setVisibility(View.GONE);
					
					DeviceInfo.hideSoftKeyboard(getActivity(), editSearch.getEditText());

					// onRefresh reaches the base refresh here only because the keyword is
					// non-empty.
					onRefresh();
				}

			} else {
				listViewHistory.setVisibility(View.GONE);
				tvNoMore.setVisibility(View.GONE);
				
				layoutSearchResult.setVisibility(View.VISIBLE);
				tvNoDataView.setVisibility(View.GONE);
				
				DeviceInfo.hideSoftKeyboard(getActivity(), editSearch.getEditText());

				onRefresh();
			}
		}
	}

	@Override
	public void bindView(Context context, View view, QuickQueryContent.Borrower item, int position) {
		BorrowerHolder holder = (BorrowerHolder) view.getTag();
		if (holder == null) {
			holder = new BorrowerHolder(view);
			view.setTag(holder);
		}

		holder.bind(item);
	}

	class BorrowerHolder extends AutomaticViewHolder implements View.OnClickListener {

		private QuickQueryContent.Borrower borrower;
		@Res(R.id.tvName)
		private TextView tvName;
		@Res(R.id.tvBankCardNum)
		private TextView tvBankCardNum;
		@Res(R.id.tvLoansTotal)
		private TextView tvLoansTotal;
		@Res(R.id.imgIcon)
		private View imgIcon;

		public BorrowerHolder(View view) {
			super(view);

			// The whole row is clickable, and a click opens the loans of the borrower that was
			// last bound to it.
			view.setOnClickListener(this);
		}

		public void bind(QuickQueryContent.Borrower item) {
			borrower = item;
			if (item != null) {
				tvName.setText(item.getName());
				tvBankCardNum.setText(item.getSsn());
				// Example: a count of 0 shows the no-record text and hides the icon, while a count
				// of 3 fills loanSearch_record with 3 and shows the icon.
				if (item.getCount() == 0) {
					tvLoansTotal.setText(R.string.loanSearch_noRecord);
					imgIcon.setVisibility(View.GONE);
				} else {
					tvLoansTotal.setText(getString(R.string.loanSearch_record, item.getCount()));
					imgIcon.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			if (borrower != null) {
				openDetail(borrower.getName(), borrower.getSsn());
			}
		}

	}

	@Override
	protected void initListView(ListView listView) {
		// The base list setup runs first. The history list is then given its own adapter, with
		// pull-to-refresh and load-more turned off when it is an XListView.
		super.initListView(listView);

		historyBinder = new HistoryBinder();
		historyAdapter = new CommonListAdapter<String>(getContext(), historyList, historyBinder, R.layout.list_quick_search_history_item);
		listViewHistory.setAdapter(historyAdapter);

		if (listViewHistory instanceof XListView) {
			((XListView) listViewHistory).setPullRefreshEnable(false);
			((XListView) listViewHistory).setPullLoadEnable(false);
		}

		loadHistory();

		// The touch listener returns false, so the field still handles the touch normally after
		// the history is shown.
		editSearch.getEditText().setOnTouchListener(this::onEditTouch);
		editSearch.getEditText().setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		editSearch.setOnEditorActionListener(this::onEditorAction);
		
	}

	private boolean onEditTouch(View v, MotionEvent event) {
		showHistory();
		return false;
	}

	private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		// Only the search action with non-blank text runs a search, and false is returned in every
		// case.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			if (!TextUtils.isEmpty(editSearch.getText().toString().trim())) {
				doSearch();
			}
		}
		return false;
	}

	@Override
	protected boolean showsLoadingView() {
		return false;
	}

	/**
	 * With an empty field, a refresh shows the history instead of reloading results.
	 */
	@Override
	public void onRefresh() {
		if (!TextUtils.isEmpty(editSearch.getText().toString().trim())) {
			super.onRefresh();
		} else {
			showHistory();
		}
	}

	public void loadHistory() {

		historyList.clear();

		SearchCache<String, String> searchHistoryCache = null;
		Object searchHistoryCacheObject = PreferencesProvider.readObject(SalesApplication.getInstance(),"RecentlyQuickSearchHistory");
		
		if(searchHistoryCacheObject != null){
			searchHistoryCache = (SearchCache<String, String>) searchHistoryCacheObject;
		}else{
		
			// This cache is not saved here, and the list is filled only when the cache reports a
			// size above zero.
			searchHistoryCache = new SearchCache<String, String>(5);
		}
		
		
		Map<String, String> caches = null;
		
		if (searchHistoryCache.size() > 0) {
			caches = searchHistoryCache.getMap();
			for (Map.Entry<String, String> entry : caches.entrySet()) {
				historyList.add(entry.getKey());
			}

			// most recent searches first
			Collections.reverse(historyList);
		}

		// historyAdapter is null until initListView runs, so an earlier call only fills the list.
		if (historyAdapter != null) {
			historyAdapter.notifyDataSetChanged();
		}
	}

	class HistoryBinder implements CommonListAdapter.ViewBinder<String> {

		@Override
		public void bindView(Context context, View view, String item, int position) {
			HistoryHolder holder = (HistoryHolder) view.getTag();
			if (holder == null) {
				holder = new HistoryHolder(view);
				view.setTag(holder);
			}

			holder.bind(item);
		}

	}

	class HistoryHolder extends AutomaticViewHolder implements View.OnClickListener {

		@Res(R.id.tvLabel)
		TextView tvName;

		public HistoryHolder(View view) {
			super(view);
			view.setOnClickListener(this);
		}

		public void bind(String name) {
			tvName.setText(name);
		}

		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			// The tapped keyword is put into the field and searched, then put into the stored
			// cache again and saved.
			if (v == rootView) {
				editSearch.setText(tvName.getText());
				doSearch();
				
				SearchCache<String, String> searchHistoryCache = null;
				Object searchHistoryCacheObject = PreferencesProvider.readObject(SalesApplication.getInstance(),"RecentlyQuickSearchHistory");
				if(searchHistoryCacheObject != null){
					searchHistoryCache = (SearchCache<String, String>) searchHistoryCacheObject;
				}
				
				searchHistoryCache.put(tvName.getText().toString(), tvName.getText().toString());
				
				PreferencesProvider.saveObject(SalesApplication.getInstance(), "RecentlyQuickSearchHistory", searchHistoryCache);
			}
		}

	}
	
	private void openDetail(String name, String ssn){
		// Without an ID the detail screen would back out at once, so none is opened; a null name
		// is sent as an empty string.
		if(TextUtils.isEmpty(ssn)){
			return;
		}
		Intent i = new Intent(getActivity(), BlankActivity.class);
		i.putExtra("layoutId", R.layout.activity_loan_search_detail);
		i.putExtra("title", getString(R.string.loanSearchResultDetail_title));
		i.putExtra("name", TextUtils.isEmpty(name)?"":name);
		i.putExtra("ssn", ssn);
		
		startActivity(i);
	}
	
	
	private void showNoMore(){
		tvNoMore.setVisibility(View.VISIBLE);
	}
	
	
	
	@Override
	public boolean handleCustomResponse(APIResponse<? extends JSONDeserializable> resp) {
		// Only responses for the borrower-list path close the loading dialog here; every response
		// then goes on to the base handler, whose result is returned.
		if(resp != null && "sp/v2/mobile/sales/quickQueryBorrowerList".equals(resp.getRequest().getPath())){
			loadingDialog.dismiss();
		}
		return super.handleCustomResponse(resp);
	}
	
}
