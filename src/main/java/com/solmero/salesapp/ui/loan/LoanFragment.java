/*
 * Shows a paged list of loans in the "LOAN" stage and keeps the three stage tabs' counts in step
 * with each server reply. The base class calls loadPage, which sends a LoanListRequest. Its
 * handler comes back through the static dispatchResponse into handleResponse, which retitles the
 * tabs and hands the rows to onDataLoaded. Rows are drawn by LoanViewHolder, which is cached on
 * each item view's tag. A tap stores the row in selectedResult and opens a loan detail or borrower
 * info screen, and onActivityResult then marks that row read and redraws the list. initListView
 * must have fetched the tabs before the first reply is handled.
 */
package com.solmero.salesapp.ui.loan;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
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
import com.solmero.salesapp.net.api.content.LoanContent.Result;
import com.solmero.salesapp.net.api.content.LoanContent.Summary;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

import unnamed.FormatUtils;
import unnamed.LoadingSource;
import unnamed.LoanListRequest;
import unnamed.LoanResponseHandler;
import unnamed.RequestCodes;

public class LoanFragment extends BaseListFragment<LoanContent.Result> implements LoadingSource.LoadingListener {
    /**
     * Taken once when the class loads; both launch paths in onClick use it, and onActivityResult
     * ignores any result carrying a different code.
     */
    private static final int requestCode = RequestCodes.next();

    @Res(R.id.spacer)
    private Space spacer;

    private TabLayout.Tab preLoanTab;
    private TabLayout.Tab loanTab;
    private TabLayout.Tab postLoanTab;

    /**
     * Row tapped most recently, kept so onActivityResult can mark it read; nothing resets it, so
     * it stays set across later results.
     */
    private Result selectedResult;

    public LoanFragment() {
        super(R.layout.list_loan_item, "sp/v4/mobile/sales/loanList");
    }

    @Override
    protected void loadPage(int page, int pageSize, long requestTime) {
        // The first argument picks the stage to list; page and pageSize come straight from the
        // base class's paging.
        LoanListRequest request = new LoanListRequest("LOAN", page,
                pageSize);
        request(request, LoanResponseHandler.create(this, page, requestTime));
    }

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_loan;
    }

    @Override
    public void onActivityResult(int req, int resultCode, Intent data) {
        // This runs for either screen opened from onClick, whatever resultCode is; the read flag
        // changes only in memory, and the redraw lets bind hide the row's unread arrow.
        if (req == LoanFragment.requestCode && selectedResult != null && !selectedResult
                .isRead()) {
            selectedResult.setReaded();
            adapter.notifyDataSetChanged();
        }
        super.onActivityResult(req, resultCode, data);
    }

    @Override
    public void onLoadingChanged(LoadingSource<? extends Object> source,
                                 boolean isLoading) {
        // The spacer is hidden while a load is running and shown again once it ends.
        spacer.setVisibility(isLoading ? View.GONE : View.VISIBLE);
    }

    @Override
    public void bindView(Context context, View view, Result data, int position) {
        // ListView reuses item views, so a holder found on the tag is rebound to the new row
        // instead of looking up its child views again.
        LoanViewHolder holder = (LoanViewHolder) view.getTag();
        if (holder == null) {
            holder = new LoanViewHolder(view);
            view.setTag(holder);
            // Reached only when a view gets its first holder, so this happens once per newly
            // created item view, not on every bind.
            adapter.attach(this);
        }
        holder.bind(data);
    }

    @Override
    protected void initListView(ListView listView) {
        super.initListView(listView);
        // The TabLayout belongs to the host activity, not this fragment's layout; it needs at
        // least three tabs in pre-loan, loan, post-loan order for the indexes below.
        TabLayout tabLayout = (TabLayout) getActivity().findViewById(R.id.tabLayout);
        preLoanTab = tabLayout.getTabAt(0);
        loanTab = tabLayout.getTabAt(1);
        postLoanTab = tabLayout.getTabAt(2);
    }

    /**
     * Each summary whose name matches one of the three stages rewrites that tab's title with its
     * count; other names are skipped, and a repeated name overwrites the earlier one. Example:
     * [{"LOAN", 7}] changes only loanTab, to homeTab_loan formatted with 7.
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
        // Null content leaves both the tabs and the list unchanged; a null result list still
        // updates the tab counts, but onDataLoaded is not called for that page.
        if (loanContent != null) {
            updateTabCounts(loanContent.getSummary());

            List<Result> data = loanContent.getResult();
            if (data != null) {
                // The page and request time given to loadPage are forwarded along with the
                // response's cached flag.
                onDataLoaded(loanContent.getTotalRecords(), data, page, requestTime,
                        response.isCached());
            }
        }
    }

    class LoanViewHolder extends AutomaticViewHolder implements View.OnClickListener {

        @Res(R.id.imgIcon)
        private ImageView imgIcon;
        @Res(R.id.imgArrow)
        private ImageView imgArrow;
        @Res(R.id.tvName)
        private TextView tvName;
        @Res(R.id.tvDate)
        private TextView tvDate;
        @Res(R.id.tvLoanID)
        private TextView tvLoanID;
        @Res(R.id.tvLoanType)
        private TextView tvLoanType;
        @Res(R.id.tvLoanAppAmountLabel)
        private TextView tvLoanAppAmountLabel;
        @Res(R.id.tvIssueAmount)
        private TextView tvIssueAmount;
        @Res(R.id.tvLoanDuringLabel)
        private TextView tvLoanDuringLabel;
        @Res(R.id.tvLoanDuring)
        private TextView tvLoanDuring;
        @Res(R.id.tvLoanStatus)
        private TextView tvLoanStatus;

        private Result result;

        public LoanViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
        }

        private void bind(Result result) {
            // A null row leaves the views showing the previous row's content.
            if (result != null) {
                this.result = result;

                tvName.setText(result.getName());
                tvDate.setText(getString(R.string.loan_date, FormatUtils.formatDateCnNoYear
                        (result.getAppDate())));
                imgArrow.setVisibility(result.isRead() ? View.GONE : View.VISIBLE);
                imgIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(),
                        getStatusIcon(result.getLoanStatus())));
                tvLoanStatus.setText(result.getLoanStatusZH());

                // A loan id of zero or less shows an empty id field instead of a number.
                tvLoanID.setText(result.getLoanId() > 0 ? String.valueOf(result.getLoanId()) :
                        null);
                tvLoanType.setText(result.getLoanTypeZH());
                // The six statuses listed in isSigningStatus switch the amount and term labels to
                // their "pass" wording; any other status, null included, uses the default labels.
                if (isSigningStatus(result.getLoanStatus())) {
                    tvLoanAppAmountLabel.setText(R.string.loan_amountLabelPass);
                    tvLoanDuringLabel.setText(R.string.loan_duringPass);
                } else {
                    tvLoanAppAmountLabel.setText(R.string.loan_amountLabel);
                    tvLoanDuringLabel.setText(R.string.loan_during);
                }

                tvIssueAmount.setText(FormatUtils.formatMoneyCompactLarge(result.getIssueAmount
                        ()));
                tvLoanDuring.setText(getString(R.string.nMonth, result.getDuration()));
            }
        }

        private boolean isSigningStatus(String loanStatus) {
            // equals is called on the constants, so a null status simply returns false.
            return "SIGNING".equals(loanStatus)
                    || "WAITING_CUSTOMER_CONFIRMING".equals(loanStatus)
                    || "SIGNING_CONFIRMED".equals(loanStatus)
                    || "WAITING_LOAN".equals(loanStatus)
                    || "LOANED".equals(loanStatus)
                    || "APPROVED".equals(loanStatus);
        }

        private int getStatusIcon(String loanStatus) {
            // The review icon is the default, so REVIEWING, PENDING, null and any unknown status
            // all get it. Example: "HIGH_RISK" maps to the black list icon, and "LOANED" maps to
            // icon_loan_fangkuan.
            int iconId = R.drawable.icon_loan_record_review;
            if ("REVIEWING".equals(loanStatus)) {
                iconId = R.drawable.icon_loan_record_review;
            } else if ("PENDING".equals(loanStatus)) {
                iconId = R.drawable.icon_loan_record_review;
            } else if ("SIGNING".equals(loanStatus)) {
                iconId = R.drawable.icon_loan_record_sign;
            } else if ("NEED_DOCS".equals(loanStatus)) {
                iconId = R.drawable.icon_loan_need_docs;
            } else if ("IN_BLACK_LIST".equals(loanStatus)) {
                iconId = R.drawable.icon_loan_black_list;
            } else if ("HIGH_RISK".equals(loanStatus)) {
                iconId = R.drawable.icon_loan_black_list;
            } else if ("CANCELED".equals(loanStatus)) {
                iconId = R.drawable.icon_loan_record_cancel;
            } else if ("REJECTED".equals(loanStatus)) {
                iconId = R.drawable.icon_loan_rejected;
            } else if ("WAITING_CUSTOMER_CONFIRMING".equals(loanStatus)) {
                iconId = R.drawable.icon_loan_record_sign;
            } else if ("SIGNING_CONFIRMED".equals(loanStatus)) {
                iconId = R.drawable.icon_loan_record_sign;
            } else if ("WAITING_LOAN".equals(loanStatus)) {
                iconId = R.drawable.icon_loan_record_sign;
            } else if ("LOANED".equals(loanStatus)) {
                iconId = R.drawable.icon_loan_fangkuan;
            } else if ("APPROVED".equals(loanStatus)) {
                iconId = R.drawable.icon_loan_pass;
            }
            return iconId;
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            // Reports the tap to the GrowingIO agent before the row is handled.
            VdsAgent.onClick(this, v);
            if (result != null) {
                selectedResult = result;
                // A positive value in either id is enough, so loanId 0 with loanAppId 57 still
                // opens the detail screen; only when both are zero or less does it fall back to
                // the borrower info screen.
                if (result.getLoanId() > 0 || result.getLoanAppId() > 0) {
                    LoanDetailActivity.launchForResult(null, LoanFragment.this,
                            result.getLoanId(),
                            result.getLoanAppId(), result.isRead(), result.isInBlackList
                                    (), LoanFragment
                                    .requestCode);
                } else {
                    // BlankActivity receives a title and the layout to inflate as extras, plus
                    // this row's card id, name, phone, black list flag and borrower id.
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
     * Static entry used by the response handler built in loadPage, since handleResponse is
     * private.
     */
    public static void dispatchResponse(LoanFragment fragment, int requestPage, long
            requestTime, APIResponse response) {
        fragment.handleResponse(requestPage, requestTime, response);
    }
}
