/*
 * Searches for borrowers by name or phone number and lists their loans, and shows a list of recent
 * search terms while the query is empty. loadPage records each non-empty query in a SearchCache
 * kept in preferences under "RecentlySearchHistory", calls the customer-info API and hands the
 * result to onDataLoaded. loadHistory rebuilds historyList from that stored cache, while
 * showHistory and performSearch switch between the history panel and the result list. Tapping a
 * history row runs that search again, and its delete control removes the term from the stored
 * cache and reloads the list. Tapping a loan opens LoanDetailActivity when the loan has an ID.
 */
package com.solmero.salesapp.ui.search;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.SalesApplication;
import com.solmero.salesapp.base.BaseListFragment;
import com.solmero.salesapp.common.viewholder.AutomaticViewHolder;
import com.solmero.salesapp.common.viewholder.Res;
import com.solmero.salesapp.common.widget.MyEditText;
import com.solmero.salesapp.net.api.APIResponse;
import com.solmero.salesapp.net.api.content.LoansContent;
import com.solmero.salesapp.net.api.content.LoansContent.Loan;
import com.solmero.salesapp.ui.loan.LoanDetailActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import unnamed.CustomerInfoCall;
import unnamed.DeviceInfo;
import unnamed.PreferencesProvider;
import unnamed.ResponseCallback;
import unnamed.ViewInjector;

/**
 * 搜索借款者
 */
public class BorrowerSearchFragment
        extends BaseListFragment<Loan> {

    @Res(R.id.editSearch)
    private MyEditText editSearch;

    @Res(R.id.btnCancel)
    private Button btnCancel;

    @Res(R.id.layoutSearchHistory)
    private View layoutSearchHistory;

    @Res(R.id.listViewHistory)
    private RecyclerView listViewHistory;

    private HistoryAdapter historyAdapter;

    private List<String> historyList = new ArrayList<String>();

    public BorrowerSearchFragment() {
        super(false, R.layout.search_result_item, "sp/v2/mobile/sales/getCustomerInfo");
    }

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_borrower_search;
    }

    @Override
    protected void loadPage(final int offset, int pageSize, final long requestTime) {
        // The query is trimmed, so a blank or whitespace-only query stops loading with no request
        // and no history entry.
        final String searchValue = editSearch.getText().toString().trim();
        if(TextUtils.isEmpty(searchValue)){
            hideLoadingView();
            return;
        }

        SearchCache<String, String> searchCache;
        // The cache is read from preferences on every search. When nothing is stored, a new one is
        // made with the argument 5. The query is put in as both key and value, and the whole cache
        // is saved back.
        if( PreferencesProvider.readObject(SalesApplication.getInstance(), "RecentlySearchHistory") != null){
        searchCache = (SearchCache<String, String>) PreferencesProvider.readObject(SalesApplication.getInstance(), "RecentlySearchHistory"); }
        else { searchCache = new SearchCache<String, String>(5); }
        searchCache.put(searchValue, searchValue);
        PreferencesProvider.saveObject(SalesApplication.getInstance(), "RecentlySearchHistory",searchCache);

        String customerName = null;
        String cellphone = null;
        // Exactly one of the two values is set. For example, "5550123" is sent as cellphone, while
        // "abc" or "abc123" is sent as customerName.
        if(TextUtils.isDigitsOnly(searchValue)){
            cellphone = searchValue;
        }else{
            customerName = searchValue;
        }
        request(new CustomerInfoCall(customerName, cellphone), new ResponseCallback() {
            @Override
            public void onResponse(APIResponse response) {
                // The response content is cast to LoansContent. The offset and requestTime of this
                // call are passed through along with the response's cache flag.
                LoansContent content = (LoansContent) response.getContent();
                onDataLoaded(content.getTotalRecords(), content.getLoanList(), offset, requestTime, response.isCached());
            }
        });
    }

    @Override
    public void bindView(Context context, View convertView, Loan item, int position) {
        // The holder is kept in the row's tag: it is created on the row's first bind and reused
        // when the row is recycled.
        LoanViewHolder holder = (LoanViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new LoanViewHolder(convertView);
            convertView.setTag(holder);
        }

        holder.bind(item);
    }

    @Override
    protected void initListView(ListView listView) {
        super.initListView(listView);

        // The adapter holds historyList itself, and loadHistory refills that list in place. Assigning
        // a new list to historyList would leave the adapter showing the old one.
        historyAdapter = new HistoryAdapter(getActivity(), historyList);
        listViewHistory.setLayoutManager(new LinearLayoutManager(getActivity()));
        listViewHistory.setAdapter(historyAdapter);
        loadHistory();

        // Any touch on the field shows the history. Returning false leaves the touch unconsumed,
        // so the EditText still handles focus and the cursor.
        editSearch.getEditText().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showHistory();
                return false;
            }
        });
        editSearch.getEditText().setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search runs only for the search action with non-empty trimmed text. Returning
                // false lets the default editor handling go on.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    if(!TextUtils.isEmpty(editSearch.getText().toString().trim())){
                        performSearch();
                    }
                }
                return false;
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Only one of the history panel and the result list is visible at a time; performSearch does
     * the opposite swap.
     */
    private void showHistory() {
        layoutSearchHistory.setVisibility(View.VISIBLE);
        loadHistory();
        listView.setVisibility(View.GONE);
    }

    private void performSearch() {
        layoutSearchHistory.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        DeviceInfo.hideSoftKeyboard(getActivity(), editSearch.getEditText());
        // onRefresh checks the query again and falls back to the history when it is empty.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // An empty query shows the history instead of reloading; otherwise the base list's refresh
        // runs.
        if(TextUtils.isEmpty(editSearch.getText().toString().trim())){
            showHistory();
        }else {
            super.onRefresh();
        }
    }

    public void loadHistory(){
        historyList.clear();
        SearchCache<String, String> searchCache;
        if( PreferencesProvider.readObject(SalesApplication.getInstance(), "RecentlySearchHistory") != null ){
        searchCache = (SearchCache<String, String>) PreferencesProvider.readObject(SalesApplication.getInstance(), "RecentlySearchHistory"); }
        else { searchCache = new SearchCache<String, String>(5); }
        // Keys are copied in the map's iteration order and then reversed, so the entry iterated
        // last is shown first.
        if (searchCache.size() > 0) {
            for (Map.Entry<? extends String, ? extends String> entry : searchCache.getMap().entrySet()) {
                historyList.add(entry.getKey());
            }
            Collections.reverse(historyList);
        }
        // loadHistory can run before initListView creates the adapter, and then only the list is
        // refilled.
        if (historyAdapter != null) {
            historyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 历史记录列表
     */
    class HistoryAdapter<T> extends RecyclerView.Adapter {
        private Context context;
        private List<T> items;

        public HistoryAdapter(Context context, List<T> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        public HistoryViewHolder createHistoryViewHolder(ViewGroup parent, int viewType) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.search_history_item,null);
            return new HistoryViewHolder(convertView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHistoryItem((HistoryViewHolder) holder, position);
        }

        public void bindHistoryItem(HistoryViewHolder holder,int position){
            final String historyName = items.get(position).toString();
            holder.tvName.setText(historyName);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHistoryViewHolder(parent, viewType);
        }
    }

    /**
     * The whole row and its delete view share one onClick, which tells them apart by the clicked
     * view.
     */
    class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @Res(R.id.tvLabel)
        TextView tvName;

        @Res(R.id.layoutDelete)
        View viewDelete;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            // Fills the @Res fields, which must come before the listeners are set because
            // viewDelete is null until then.
            ViewInjector.inject(this, itemView);

            viewDelete.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            if (v == viewDelete) {
                SearchCache<String, String> searchCache = null; if( PreferencesProvider.readObject(SalesApplication.getInstance(), "RecentlySearchHistory") != null ){ searchCache = (SearchCache<String, String>) PreferencesProvider.readObject(SalesApplication.getInstance(), "RecentlySearchHistory"); }
                // Removes by the row's displayed text, which is the key loadPage stored. The cache
                // is then saved and the list rebuilt.
                searchCache.remove(tvName.getText().toString());
                PreferencesProvider.saveObject(SalesApplication.getInstance(), "RecentlySearchHistory",searchCache);
                loadHistory();
            } else {
                // The text is set before performSearch so that the search uses this term. The term
                // is then put into the stored cache again and saved.
                editSearch.setText(tvName.getText());
                performSearch();
                SearchCache<String, String> searchCache = null;  if( PreferencesProvider.readObject(SalesApplication.getInstance(), "RecentlySearchHistory") != null ){ searchCache = (SearchCache<String, String>) PreferencesProvider.readObject(SalesApplication.getInstance(), "RecentlySearchHistory"); }
                searchCache.put(tvName.getText().toString(), tvName.getText().toString());
                PreferencesProvider.saveObject(SalesApplication.getInstance(), "RecentlySearchHistory",searchCache);
            }
        }
    }

    class LoanViewHolder
            extends AutomaticViewHolder
            implements View.OnClickListener{

        @Res(R.id.tvLabel)
        private TextView tvName;

        @Res(R.id.tvLoanStatus)
        private TextView tvLoanStatus;

        @Res(R.id.tvLoanType)
        private TextView tvLoanType;

        private Loan loan;

        public LoanViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
        }

        public void bind(Loan loan) {
            this.loan = loan;

            // An empty name falls back to the cellphone, and an empty loan type shows
            // salesApp_noState.
            if(TextUtils.isEmpty(loan.getName())){
                tvName.setText(loan.getCellphone());
            }else{
                tvName.setText(loan.getName());
            }
            if(TextUtils.isEmpty(loan.getLoanTypeZH())){
                tvLoanType.setText(R.string.salesApp_noState);
            }else{
                tvLoanType.setText(loan.getLoanTypeZH());
            }
            tvLoanStatus.setText(loan.getLoanStatusZH());
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Needs a bound loan with at least one positive ID. For example, a loanId of 0 with a
            // loanAppId of 12 still opens the details.
            if (loan != null && (loan.getLoanId() > 0 || loan.getLoanAppId() > 0)) {
                LoanDetailActivity.launch(getContext(), loan.getLoanId(), loan.getLoanAppId(), loan.isReaded(), loan.isInBlackList());
            }
        }
    }
}
