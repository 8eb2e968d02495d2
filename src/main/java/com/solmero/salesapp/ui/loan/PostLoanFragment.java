/*
 * Shows a paged list of loans in the "POST_LOAN" stage, each with its repayment progress, and
 * refreshes the three stage tab counts from every reply. loadPage sends a LoanListRequest whose
 * PostLoanResponseHandler returns through the static dispatchResponse to handleResponse. That
 * method retitles the tabs and passes the rows to onDataLoaded. PostLoanViewHolder, cached on each
 * item view's tag, renders the next payment date or overdue amount, a paid-months count and a
 * RepaymentView strip. A tap remembers the row in selectedResult and opens a loan detail or
 * borrower info screen, and onActivityResult then marks it read and redraws.
 */
package com.solmero.salesapp.ui.loan;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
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
import com.solmero.salesapp.net.api.content.LoanContent.PaymentLoan;
import com.solmero.salesapp.net.api.content.LoanContent.PaymentRecords;
import com.solmero.salesapp.net.api.content.LoanContent.PostLoanDetail;
import com.solmero.salesapp.net.api.content.LoanContent.Result;
import com.solmero.salesapp.net.api.content.LoanContent.Summary;
import com.solmero.salesapp.ui.widget.RepaymentView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

import unnamed.FormatUtils;
import unnamed.LoadingSource;
import unnamed.LoanListRequest;
import unnamed.PostLoanResponseHandler;
import unnamed.RequestCodes;

public class PostLoanFragment extends BaseListFragment<Result> implements LoadingSource.LoadingListener {
    /**
     * Taken once at class load; onActivityResult acts only on results carrying this code.
     */
    private static final int requestCode = RequestCodes.next();

    @Res(R.id.spacer)
    private Space spacer;

    private TabLayout.Tab preLoanTab;
    private TabLayout.Tab loanTab;
    private TabLayout.Tab postLoanTab;

    /**
     * The last tapped row; onActivityResult marks it read, and nothing resets it afterwards.
     */
    private Result selectedResult;

    public PostLoanFragment() {
        super(R.layout.list_post_loan_item, "sp/v4/mobile/sales/loanList");
    }

    @Override
    protected void loadPage(int page, int pageSize, long requestTime) {
        // "POST_LOAN" selects the after-loan stage; the paging values come from the base class.
        LoanListRequest request = new LoanListRequest("POST_LOAN", page,
                pageSize);
        request(request, PostLoanResponseHandler.create(this, page, requestTime));
    }

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_loan;
    }

    @Override
    public void onActivityResult(int req, int resultCode, Intent data) {
        // Any return from a screen opened here counts, whatever resultCode is; the read flag
        // changes only in memory, and notifyDataSetChanged rebinds the visible rows.
        if (req == PostLoanFragment.requestCode && selectedResult != null && !selectedResult
                .isRead()) {
            selectedResult.setReaded();
            adapter.notifyDataSetChanged();
        }
        super.onActivityResult(req, resultCode, data);
    }

    @Override
    public void onLoadingChanged(LoadingSource<? extends Object> source,
                                 boolean isLoading) {
        // The spacer is gone while loading and visible otherwise.
        spacer.setVisibility(isLoading ? View.GONE : View.VISIBLE);
    }

    @Override
    public void bindView(Context context, View view, Result data, int position) {
        // A holder already on the tag means the view is recycled, so it is rebound instead of
        // rebuilt.
        PostLoanViewHolder holder = (PostLoanViewHolder) view.getTag();
        if (holder == null) {
            holder = new PostLoanViewHolder(view);
            view.setTag(holder);
            // Called only the first time a view gets a holder.
            adapter.attach(this);
        }
        holder.bind(data);
    }

    @Override
    protected void initListView(ListView listView) {
        super.initListView(listView);
        // The tabs come from the host activity's TabLayout, which needs at least three tabs;
        // updateTabCounts uses these fields, so this must run before any reply is handled.
        TabLayout tabLayout = (TabLayout) getActivity().findViewById(R.id.tabLayout);
        preLoanTab = tabLayout.getTabAt(0);
        loanTab = tabLayout.getTabAt(1);
        postLoanTab = tabLayout.getTabAt(2);
    }

    /**
     * Matching summaries retitle their tab with the count; unknown names are ignored, and a
     * repeated name overwrites the earlier one.
     */
    private void updateTabCounts(Summary[] summaries) {
        if (summaries != null) {
            for (Summary summary : summaries) {
                if ("PRE_LOAN".equals(summary.getName())) {
                    preLoanTab.setText(getString(R.string.homeTab_preLoan, summary.getCount()));
                } else if ("LOAN".equals(summary.getName())) {
                    loanTab.setText(getString(R.string.homeTab_loan, summary.getCount()));
                } else if ("POST_LOAN".equals(summary.getName())) {
                    postLoanTab.setText(getString(R.string.homeTab_postLoan, summary.getCount()));
                }
            }
        }
    }

    private void handleResponse(int page, long requestTime, APIResponse response) {
        LoanContent loanContent = (LoanContent) response.getContent();
        // Null content changes nothing; a null result list still refreshes the tab counts, but
        // onDataLoaded is not called.
        if (loanContent != null) {
            updateTabCounts(loanContent.getSummary());

            List<Result> data = loanContent.getResult();
            if (data != null) {
                onDataLoaded(loanContent.getTotalRecords(), data, page, requestTime,
                        response.isCached());
            }
        }
    }

    class PostLoanViewHolder extends AutomaticViewHolder implements View.OnClickListener {

        @Res(R.id.tvTimeOrAmount)
        private TextView tvTimeOrAmount;
        @Res(R.id.tvTimeOrAmountLabel)
        private TextView tvTimeOrAmountLabel;
        @Res(R.id.paymentView)
        private RepaymentView paymentView;
        @Res(R.id.tvName)
        private TextView tvName;
        @Res(R.id.tvLoanStatus)
        private TextView tvLoanStatus;
        @Res(R.id.tvDate)
        private TextView tvDate;
        @Res(R.id.tvIssueAmount)
        private TextView tvIssueAmount;
        @Res(R.id.tvLoanProgress)
        private TextView tvLoanProgress;
        @Res(R.id.tvLoanID)
        private TextView tvLoanID;

        private Result result;

        public PostLoanViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
        }

        private void bind(Result result) {
            if (result != null) {
                this.result = result;

                // Everything in this branch reads from the post-loan detail, and its status string
                // decides which label and value pair the top field shows.
                PostLoanDetail postLoanDetail = result.getPostLoanDetail();
                if (postLoanDetail != null) {
                    PaymentLoan paymentLoan = postLoanDetail.getPaymentLoan();
                    List<PaymentRecords> paymentRecords = postLoanDetail.getPaymentRecords();
                    String salesLoanStatus = postLoanDetail.getSalesLoanStatus();
                    // Overdue loans show the overdue amount, others the next repayment date
                    if ("OVERDUE".equals(salesLoanStatus)) {
                        tvTimeOrAmountLabel.setText(R.string.postLoan_overdueAmount);
                        tvTimeOrAmount.setText(paymentLoan != null ?
                                FormatUtils.formatMoneyCompactLarge(paymentLoan
                                        .getOverdueTotalAmount()) : getString(R.string
                                .noData));
                    } else if ("SETTLED".equals(salesLoanStatus)) {
                        tvTimeOrAmountLabel.setText(R.string.postLoan_paymentTime);
                        // A settled loan has no next payment, so the noData text replaces the
                        // date.
                        tvTimeOrAmount.setText(R.string.noData);
                    } else {
                        tvTimeOrAmountLabel.setText(R.string.postLoan_paymentTime);
                        // Without a PaymentLoan, the postLoan_no text is shown instead of a date.
                        tvTimeOrAmount.setText(paymentLoan != null ?
                                FormatUtils.formatDateRelativeFuture(paymentLoan
                                        .getCurrentRepaymentDate()) : getString(R.string
                                .postLoan_no));
                    }
                    // Months paid come from the record list: no records gives 0, a list of exactly
                    // duration records gives the duration, and any other size gives one less than
                    // the count. Example: with duration 12, 5 records show 4 of 12 and 12 records
                    // show 12 of 12.
                    if (paymentRecords == null || paymentRecords.size() == 0) {
                        tvLoanProgress.setText(getString(R.string.postLoan_nMonth, 0, result
                                .getDuration()));
                    } else {
                        if (paymentRecords.size() == result.getDuration()) {
                            tvLoanProgress.setText(getString(R.string.postLoan_nMonth, result
                                    .getDuration(), result.getDuration()));
                        } else {
                            tvLoanProgress.setText(getString(R.string.postLoan_nMonth,
                                    paymentRecords.size() - 1, result.getDuration()));
                        }
                    }
                    // Each record's code becomes one entry of the strip; an empty list passes the
                    // full duration with an empty array, while a null list passes 0 and null.
                    if (paymentRecords != null) {
                        int[] records = new int[paymentRecords.size()];
                        for (int i = 0; i < paymentRecords.size(); i++) {
                            records[i] = paymentRecords.get(i).getCode();
                        }
                        paymentView.setData(result.getDuration(), records);
                    } else {
                        paymentView.setData(0, null);
                    }
                } else {
                    // Clearing these fields keeps a recycled view from showing the previous row's
                    // payment state.
                    tvTimeOrAmountLabel.setText(null);
                    tvTimeOrAmount.setText(null);
                    tvLoanProgress.setText(null);
                    paymentView.setData(0, null);
                }

                tvName.setText(result.getName());
                tvDate.setText(getString(R.string.loan_date, FormatUtils.formatDateCnNoYear
                        (result.getAppDate())));
                tvLoanStatus.setText(result.getLoanStatusZH());
                // A loan id of zero or less leaves the id field blank.
                tvLoanID.setText(result.getLoanId() > 0 ? String.valueOf(result.getLoanId()) :
                        null);
                tvIssueAmount.setText(FormatUtils.formatMoneyCompactLarge(result.getIssueAmount
                        ()));
            }
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            // Reports the tap to the GrowingIO agent before handling it.
            VdsAgent.onClick(this, v);
            if (result != null) {
                selectedResult = result;
                // A positive loan id or a positive application id opens the detail screen, and
                // true is passed for the read argument either way; with both ids zero or less, the
                // borrower info screen opens with this row's borrower fields as extras.
                if (result.getLoanId() > 0 || result.getLoanAppId() > 0) {
                    LoanDetailActivity.launchForResult(null, PostLoanFragment.this,
                            result.getLoanId(),
                            result.getLoanAppId(), true, result.isInBlackList
                                    (), PostLoanFragment
                                    .requestCode);
                } else {
                    Intent intent = new Intent(getActivity(), BlankActivity.class);
                    intent.putExtra("title",
                            getString(R.string.borrowerInfo_title));
                    intent.putExtra("layoutId", R.layout
                            .activity_borrower_info);
                    intent.putExtra("ssn", result.getCardId());
                    intent.putExtra("name", result.getName());
                    intent.putExtra("mobilePhone", result.getCellphone());
                    intent.putExtra("blackList", result.isInBlackList());
                    intent.putExtra("borrowerId", result.getBorrowerId());
                    startActivityForResult(intent, requestCode);
                }
            }
        }
    }

    /**
     * Static entry point for the response handler created in loadPage, which reaches the private
     * handleResponse.
     */
    public static void dispatchResponse(PostLoanFragment fragment, int requestPage, long
            requestTime, APIResponse response) {
        fragment.handleResponse(requestPage, requestTime, response);
    }

}
