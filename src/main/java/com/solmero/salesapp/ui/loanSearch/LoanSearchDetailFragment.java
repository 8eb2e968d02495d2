/*
 * Shows the loan applications of one borrower, whose name and ID number arrive as intent extras.
 * getContentLayout copies those extras into fields and leaves the screen when the ID is empty.
 * loadPage then fills the header and sends a QuickQueryLoanRequest for that ID, handing any
 * returned list to the base class through onDataLoaded. Each row is filled by a LoanHolder kept in
 * the row view's tag, and the close menu item ends the screen with RESULT_OK.
 */
package com.solmero.salesapp.ui.loanSearch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.base.BaseListFragment;
import com.solmero.salesapp.common.viewholder.AutomaticViewHolder;
import com.solmero.salesapp.common.viewholder.Res;
import com.solmero.salesapp.net.api.APIResponse;
import com.solmero.salesapp.net.api.content.QuickQueryLoanContent;

import java.util.List;

import unnamed.FormatUtils;
import unnamed.QuickQueryLoanRequest;
import unnamed.ResponseCallback;
import unnamed.StringUtils;

public class LoanSearchDetailFragment extends BaseListFragment<QuickQueryLoanContent.Loan> {

	@Res(R.id.tvName)
	private TextView tvName;
	@Res(R.id.tvIDCard)
	private TextView tvIDCard;
	
	private String ssn;
	private String name;

	public LoanSearchDetailFragment() {
		super(false, R.layout.loan_search_detail_list_item, "sp/v2/mobile/sales/quickQueryLoanAppList");
		// Without this call the fragment's onCreateOptionsMenu is not invoked, so the close item
		// would never appear.
		setHasOptionsMenu(true);
	}

	@Override
	protected int getContentLayout() {
		Intent intent = getActivity().getIntent();
		if (intent != null) {
			// loadPage reads name and ssn from these fields, so the extras are captured here, when
			// the layout is requested.
			name = intent.getStringExtra("name");
			ssn = intent.getStringExtra("ssn");
			// Without an ID there is nothing to query, so the activity is backed out of, though
			// the layout id is still returned.
			if(TextUtils.isEmpty(ssn)){
				getActivity().onBackPressed();
			}
		}
		
		return R.layout.fragment_loan_search_detail;
	}

	@Override
	protected void loadPage(final int page, int pageSize, final long requestTime) {
		
		tvName.setText(name);
		tvIDCard.setText(ssn);
		
		request(new QuickQueryLoanRequest(ssn), new ResponseCallback<QuickQueryLoanContent>() {
					@Override
					public void onResponse(APIResponse<QuickQueryLoanContent> resp) {
						QuickQueryLoanContent content = resp.getContent();
						// A missing content or list skips onDataLoaded, so nothing is added for
						// this page; otherwise the list's own size is passed as the count.
						if(content != null){
							List<QuickQueryLoanContent.Loan> loanList = content.getLoanList();
							if(loanList != null){
								onDataLoaded(loanList.size(), loanList, page, requestTime, resp.isCached());
							}
						}
					}
				});

	}

	@Override
	public void bindView(Context context, View view, QuickQueryLoanContent.Loan item, int position) {
		// Row views are recycled: the holder is created once per view, kept in its tag, and
		// rebound to whichever loan the row now shows.
		LoanHolder holder = (LoanHolder) view.getTag();
		if (holder == null) {
			holder = new LoanHolder(view);
			view.setTag(holder);
		}

		holder.bind(item);
	}
	
	class LoanHolder extends AutomaticViewHolder{

		@Res(R.id.tvLoanId)
		private TextView tvLoanId;
		@Res(R.id.tvApply)
		private TextView tvApply;
		@Res(R.id.tvProduct)
		private TextView tvProduct;
		@Res(R.id.tvDate)
		private TextView tvDate;
		
		@Res(R.id.tvApplyAmount)
		private TextView tvApplyAmount;
		@Res(R.id.tvreplyAmount)
		private TextView tvreplyAmount;
		
		@Res(R.id.tvComments)
		private TextView tvComments;
		
		@Res(R.id.layoutReject)
		private View layoutReject;
		@Res(R.id.tvRejectCode)
		private TextView tvRejectCode;
		
		public LoanHolder(View view) {
			super(view);
		}

		public void bind(QuickQueryLoanContent.Loan item) {
			
			// A null item leaves the row's views as they were, still showing whatever they last
			// held.
			if (item != null) {
				tvLoanId.setText(getString(R.string.loanSearchDetailListItem_loanId, item.getLoanId()));
				tvApply.setText(item.getLoanStatus());
				tvProduct.setText(item.getLoanType());
				tvDate.setText(FormatUtils.formatDate(item.getApplyDate()));
				
				tvApplyAmount.setText(getString(R.string.rmbNYuan, FormatUtils.formatMoney(item.getApplyAmt())));
				tvreplyAmount.setText(getString(R.string.rmbNYuan, FormatUtils.formatMoney(item.getApproveAmt())));
				
				List<QuickQueryLoanContent.Comments> comments = item.getComments();
				if(comments != null && comments.size() != 0){
					StringBuilder builder = new StringBuilder();
					// show at most the first two comments, one per line
					int length = comments.size() >= 2?2:comments.size();
					for(int i=0; i<length; i++){
						builder.append(comments.get(i).getDescription()).append("\n");
					}
					
					// drop the trailing line break
					String commentText = "";
					if(builder.length() > 0){
						// Example: descriptions A, B and C give a length of 2 and the builder
						// "A\nB\n", and cutting the last character leaves "A\nB". The check always
						// holds here, because at least one newline was appended.
						commentText = builder.substring(0, builder.length()-1);
					}
					tvComments.setText(commentText);
				}else{
					// a recycled row must not keep another loan's comments
					tvComments.setText("");
				}
				
				tvRejectCode.setText(item.getRejectCode());
				
				// The reject code text is always written, but its block is shown only when
				// StringUtils.isEmpty reports the code as not empty.
				layoutReject.setVisibility(StringUtils.isEmpty(item.getRejectCode())?View.GONE:View.VISIBLE);
			}
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		 inflater.inflate(R.menu.close_menu, menu);
		
		 super.onCreateOptionsMenu(menu, inflater);
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// RESULT_OK is set before backing out, so the launching activity gets it as this screen's
		// result; the event still goes on to super, whose result is returned.
		if(item.getItemId() == com.solmero.salesapp.R.id.actionbar_menu_close){
			getActivity().setResult(Activity.RESULT_OK);
			getActivity().onBackPressed();
		}
		
		return super.onOptionsItemSelected(item);
	}
	
}
