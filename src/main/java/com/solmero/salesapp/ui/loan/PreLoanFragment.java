/*
 * Shows the pre-loan list page by page: loadPage sends a LoanListRequest for "PRE_LOAN", and
 * PreLoanCallbacks routes the response through onLoanListLoadedStatic into onLoanListLoaded, which
 * refreshes the three tab counts and hands the rows to onDataLoaded. bindView gives each row view
 * a cached LoanViewHolder. Tapping a row stores it in selectedLoan and opens a detail or borrower
 * screen with REQUEST_CODE, and onActivityResult then marks that loan read and redraws the list.
 * The tab fields are filled in initListView, so updateTabCounts relies on that having run before a
 * response arrives.
 */
package com.solmero.salesapp.ui.loan;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Space;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.base.BaseListFragment;
import com.solmero.salesapp.base.BlankActivity;
import com.solmero.salesapp.common.viewholder.AutomaticViewHolder;
import com.solmero.salesapp.common.viewholder.Res;
import com.solmero.salesapp.net.api.APIResponse;
import com.solmero.salesapp.net.api.content.LoanContent;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

import unnamed.LoadingSource;
import unnamed.LoanListRequest;
import unnamed.PreLoanCallbacks;
import unnamed.RequestCodes;

/**
 * 进件(放款前)
 *
 */
public class PreLoanFragment extends BaseListFragment<LoanContent.Result> implements LoadingSource.LoadingListener {
	/**
	 * Taken once from RequestCodes.next() when the class initializes; the same value launches the
	 * detail screens and is matched in onActivityResult.
	 */
	private static final int REQUEST_CODE = RequestCodes.next();
	/**
	 * The row last tapped, kept so its read flag can be set once the opened screen returns.
	 */
	private LoanContent.Result selectedLoan;

    @Res(R.id.spacer)
    private Space spacer;

	/**
	 * Looked up from the host activity's TabLayout at positions 0, 1 and 2; updateTabCounts
	 * rewrites their text.
	 */
	private TabLayout.Tab preLoanTab;
	private TabLayout.Tab loanTab;
	private TabLayout.Tab postLoanTab;

	public PreLoanFragment() {
		super(true, R.layout.list_pre_loan_item, "sp/v4/mobile/sales/loanList");
	}

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_loan_app_list;
    }

    @Override
	protected void loadPage(int page, int size, long timeStamp) {
		// page and timeStamp are not used here beyond the callback, which hands them back
		// unchanged to onLoanListLoaded.
		request(new LoanListRequest("PRE_LOAN", page, size), PreLoanCallbacks.create(this, page, timeStamp));
	}

	private void onLoanListLoaded(int page, long requestTime, APIResponse<LoanContent> response) {
		// With null content nothing changes: tab counts stay as they were and onDataLoaded is not
		// called.
		LoanContent content = response.getContent();
		if (content != null) {
			updateTabCounts(content.getSummary());
			List<LoanContent.Result> result = content.getResult();
			onDataLoaded(content.getTotalRecords(), result, page, requestTime, response.isCached());
		}
	}

	/**
	 * Static bridge that lets the callback object reach the private handler.
	 */
	public static void onLoanListLoadedStatic(PreLoanFragment fragment, int page, long requestTime, APIResponse<LoanContent> response){
		fragment.onLoanListLoaded(page, requestTime, response);
	}

	@Override
	protected void initListView(ListView list) {
		super.initListView(list);
		// The tab layout lives in the activity rather than in this fragment's view; getTabAt
		// returns null for an index past the last tab.
		TabLayout tabLayout = (TabLayout) getActivity().findViewById(R.id.tabLayout);
		preLoanTab = tabLayout.getTabAt(0);
		loanTab = tabLayout.getTabAt(1);
		postLoanTab = tabLayout.getTabAt(2);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is not checked, so returning from the opened screen by any means marks
		// the loan read; already-read or absent loans are left alone.
		if (requestCode == REQUEST_CODE && selectedLoan != null && !selectedLoan.isRead()) {
			selectedLoan.setReaded();
			// Redraws rows so bind hides the unread badge of the loan just marked.
			adapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onLoadingChanged(LoadingSource<? extends Object> source, boolean loading) {
        // The spacer is hidden while a load is running and shown again when it stops.
        if(loading){
            hideSpacer();
        }else {
            showSpacer();
        }
	}

	@Override
	public void bindView(Context context, View view, LoanContent.Result item, int position) {
		// The holder is cached in the view's tag so recycled views reuse it; adapter.attach(this)
		// runs only when a new holder is built.
		LoanViewHolder holder = (LoanViewHolder) view.getTag();
		if (holder == null) {
			holder = new LoanViewHolder(view);
			view.setTag(holder);
			adapter.attach(this);
		}
		holder.bind(item);
	}

	/**
	 * Holds one row's views and the loan it last showed; the whole row view is the click target.
	 */
	class LoanViewHolder extends AutomaticViewHolder implements View.OnClickListener {
		@Res(R.id.tvStatus)
		private TextView tvStatus;
		@Res(R.id.tvName)
		private TextView tvName;
		@Res(R.id.tvType)
		private TextView tvType;
		@Res(R.id.tvReadStatus)
		private TextView tvReadStatus;
		@Res(R.id.ivPhoto)
		private ImageView ivPhoto;

		private LoanContent.Result loan;

		public LoanViewHolder(View view) {
			super(view);
			view.setOnClickListener(this);
		}

		private void bind(LoanContent.Result loan) {
			// A null item leaves the previous text and the previous loan in place, so a click
			// would still open that earlier loan.
			if (loan != null) {
				this.loan = loan;
				tvReadStatus.setVisibility(loan.isRead()?View.GONE:View.VISIBLE);
				// Falls back to the cellphone number when the name is empty.
				tvName.setText(TextUtils.isEmpty(loan.getName())?loan.getCellphone():loan.getName());
				if(TextUtils.isEmpty(loan.getLoanTypeZH())){
					tvType.setText(R.string.salesApp_noState);
				}else {
					tvType.setText(loan.getLoanTypeZH());
				}
				tvStatus.setText(loan.getLoanStatusZH());
				// The photo icon appears only for status "NEED_DOCS".
				ivPhoto.setVisibility("NEED_DOCS".equals(loan.getLoanStatus())?View.VISIBLE:View.GONE);
			}
		}

		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			if (loan != null) {
				selectedLoan = loan;
				// Either id being positive opens the loan detail; for example loanId 0 with
				// loanAppId 42 still goes there. Only when both are 0 or negative does it open the
				// borrower info screen instead.
				if(loan.getLoanId() > 0L || loan.getLoanAppId()>0L) {
					LoanDetailActivity.launchForResult(null, PreLoanFragment.this, loan.getLoanId(), loan.getLoanAppId(), loan.isRead(), loan.isInBlackList(), REQUEST_CODE);
				}else {
					// The borrower screen is a BlankActivity told which layout and title to show,
					// with the borrower's details passed as extras.
					Intent intent = new Intent(PreLoanFragment.this.getContext(), BlankActivity.class);
					intent.putExtra("title", PreLoanFragment.this.getString(R.string.borrowerInfo_title));
					intent.putExtra("layoutId", R.layout.activity_borrower_info);
					intent.putExtra("ssn", loan.getCardId());
					intent.putExtra("name", loan.getName());
					intent.putExtra("mobilePhone", loan.getCellphone());
					intent.putExtra("blackList", loan.isInBlackList());
					intent.putExtra("borrowerId", loan.getBorrowerId());
					PreLoanFragment.this.startActivityForResult(intent, REQUEST_CODE);
				}
			}
		}
	}

	/**
	 * 设置TAB上的数量
	 */
	private void updateTabCounts(LoanContent.Summary[] summary) {
		// Entries are matched by name; unknown names are skipped, and a tab absent from the
		// summary keeps its old text.
		if (summary != null) {
			for (LoanContent.Summary s : summary) {
				if ("PRE_LOAN".equals(s.getName())) {
					preLoanTab.setText(getString(R.string.homeTab_preLoan, s.getCount()));
				} else if ("LOAN".equals(s.getName())) {
					loanTab.setText(getString(R.string.homeTab_loan, s.getCount()));
				} else if ("POST_LOAN".equals(s.getName())) {
					postLoanTab.setText(getString(R.string.homeTab_postLoan, s.getCount()));
				}
			}
		}
	}

    private void hideSpacer(){
        spacer.setVisibility(View.GONE);
    }

    private void showSpacer(){
        spacer.setVisibility(View.VISIBLE);
    }
}
