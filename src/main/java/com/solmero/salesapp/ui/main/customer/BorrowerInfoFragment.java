/*
 * Shows a borrower's details from the hosting activity's intent extras, with a list of that
 * borrower's loans below them, fetched by SSN through the paged base list. getContentLayout stores
 * the extras in fields that initListView, loadPage and the click handlers read later. initListView
 * picks one of three layouts: blacklisted, known SSN, or no SSN. With no SSN, only the phone
 * number and a call link remain. Tapping a loan row opens its detail screen, and each call control
 * opens the dialer.
 */
package com.solmero.salesapp.ui.main.customer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.base.BaseListFragment;
import com.solmero.salesapp.common.viewholder.AutomaticViewHolder;
import com.solmero.salesapp.common.viewholder.Res;
import com.solmero.salesapp.net.api.APIResponse;
import com.solmero.salesapp.net.api.content.QuickQueryLoanContent;
import com.solmero.salesapp.ui.loan.LoanDetailActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

import unnamed.QuickQueryLoanRequest;
import unnamed.ResponseCallback;
import unnamed.ToastUtils;

public class BorrowerInfoFragment extends BaseListFragment<QuickQueryLoanContent.Loan> {

    @Res(R.id.layoutInfoA)
    private View layoutInfoA;
    @Res(R.id.tvName)
    private TextView tvName;
    @Res(R.id.tvSSN)
    private TextView tvSSN;
    @Res(R.id.tvMobilePhone)
    private TextView tvMobilePhone;
    @Res(R.id.btnCall)
    private View btnCall;

    @Res(R.id.layoutInBlackList)
    private View layoutInBlackList;

    @Res(R.id.tvRecord)
    private View tvRecord;

    @Res(R.id.layoutNoAuth)
    private View layoutNoAuth;
    @Res(R.id.tvNoAuthMobilePhone)
    private TextView tvNoAuthMobilePhone;
    @Res(R.id.tvCall)
    private TextView tvCall;

    private String ssn;
    private String borrowerName;
    private String mobilePhone;
    private boolean inBlackList;
    /**
     * Defaults to -1 when the intent has no borrowerId extra.
     */
    private long borrowerId;

    public BorrowerInfoFragment() {
        // Passes the row layout and the API path of the quick loan query to the base list.
        super(false, R.layout.borrower_info_loan_list_item, "sp/v2/mobile/sales/quickQueryLoanAppList");
    }

    @Override
    protected int getContentLayout() {
        // The extras are stored here, so the fields read later by initListView, loadPage and the
        // click handlers only hold their values once this method has run.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            ssn = intent.getStringExtra("ssn");
            borrowerName = intent.getStringExtra("name");
            mobilePhone = intent.getStringExtra("mobilePhone");
            inBlackList = intent.getBooleanExtra("blackList", false);
            borrowerId = intent.getLongExtra("borrowerId", -1);
        }
        return R.layout.fragment_borrower_info;
    }

    @Override
    protected void loadPage(final int page, final int pageSize, final long requestTime) {
        // Without an SSN there is nothing to query. The loading view is hidden and onDataLoaded is
        // never called, which matches initListView hiding the list in that case.
        if (TextUtils.isEmpty(ssn)) {
            hideLoadingView();
            return;
        }
        // Only the SSN goes into the request. page and requestTime are just passed back through
        // onDataLoaded, and pageSize is not used.
        request(new QuickQueryLoanRequest(ssn),
                new ResponseCallback<QuickQueryLoanContent>() {
                    @Override
                    public void onResponse(APIResponse<QuickQueryLoanContent> response) {
                        QuickQueryLoanContent content = response.getContent();
                        // A null content or a null loan list ends the page without an onDataLoaded
                        // call. Otherwise the list's size is reported as the count, so 4 loans
                        // give 4.
                        if (content != null) {
                            List<QuickQueryLoanContent.Loan> list = content.getLoanList();
                            if (list != null) {
                                onDataLoaded(list.size(), list, page, requestTime, response.isCached());
                            }
                        }
                    }
                });
    }

    @Override
    public void bindView(Context context, View view, QuickQueryLoanContent.Loan item, int position) {
        // Recycled rows keep their holder in the view tag, so the holder and its click listener
        // are created once per row view and only rebound after that.
        LoanViewHolder holder = (LoanViewHolder) view.getTag();
        if (holder == null) {
            holder = new LoanViewHolder(view);
            view.setTag(holder);
        }
        holder.bind(item);
    }

    /**
     * Keeps the loan last bound to its row, so a tap opens the detail screen for that loan.
     */
    class LoanViewHolder extends AutomaticViewHolder implements View.OnClickListener {

        @Res(R.id.tvLoanType)
        private TextView tvLoanType;
        @Res(R.id.tvDesc)
        private TextView tvDesc;

        private QuickQueryLoanContent.Loan loan;

        public LoanViewHolder(View base) {
            super(base);
            base.setOnClickListener(this);
        }

        public void bind(QuickQueryLoanContent.Loan loan) {
            // A null loan leaves the previously stored loan field in place.
            if (loan != null) {
                this.loan = loan;
            }
            tvLoanType.setText(loan.getLoanType());
            // Fills the description format string with the loan id and the loan status.
            tvDesc.setText(BorrowerInfoFragment.this.getString(R.string.borrowerInfo_desc, loan.getLoanId(), loan.getLoanStatus()));
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            if (loan != null) {
                // Passes the borrower's blacklist flag to the detail screen along with the loan
                // id.
                LoanDetailActivity.launch(BorrowerInfoFragment.this.getContext(), loan.getLoanId(), 0L, true, inBlackList);
            }
        }
    }

    @Override
    protected void initListView(ListView listView) {
        super.initListView(listView);
        // The blacklist check comes before the SSN check. With inBlackList true and an empty SSN,
        // this branch still shows the name, SSN and phone block.
        if (inBlackList) {
            layoutNoAuth.setVisibility(View.GONE);
            layoutInBlackList.setVisibility(View.VISIBLE);
            tvName.setText(borrowerName);
            tvSSN.setText(ssn);
            tvMobilePhone.setText(mobilePhone);
            btnCall.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // This repeats the check in dialMobilePhone, but an empty number shows a toast
                    // here, while dialMobilePhone just does nothing.
                    if (TextUtils.isEmpty(mobilePhone)) {
                        ToastUtils.showToast(getActivity(), R.string.borrowerInfo_noMobilePhone);
                    } else {
                        dialMobilePhone();
                    }
                }
            });
            return;
        }

        // Reached only when inBlackList is false, with an SSN present.
        if (!TextUtils.isEmpty(ssn)) {
            layoutNoAuth.setVisibility(View.GONE);
            layoutInBlackList.setVisibility(inBlackList ? View.VISIBLE : View.GONE);
            tvName.setText(borrowerName);
            tvSSN.setText(ssn);
            tvMobilePhone.setText(mobilePhone);
            btnCall.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (TextUtils.isEmpty(mobilePhone)) {
                        ToastUtils.showToast(getActivity(), R.string.borrowerInfo_noMobilePhone);
                    } else {
                        dialMobilePhone();
                    }
                }
            });
            return;
        }

        // No SSN and not blacklisted: the info block, record label and loan list are hidden,
        // leaving only the phone number and its call link.
        layoutNoAuth.setVisibility(View.VISIBLE);
        layoutInBlackList.setVisibility(View.GONE);
        layoutInfoA.setVisibility(View.GONE);
        tvRecord.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);

        tvNoAuthMobilePhone.setText(mobilePhone);
        tvCall.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (TextUtils.isEmpty(mobilePhone)) {
                    ToastUtils.showToast(getActivity(), R.string.borrowerInfo_noMobilePhone);
                } else {
                    dialMobilePhone();
                }
            }
        });
    }


    // Opens the dialer with the borrower's mobile phone number
    private void dialMobilePhone() {
        // ACTION_DIAL only fills the number into the dialer, so no call is placed until the user
        // confirms it there.
        if (!TextUtils.isEmpty(mobilePhone)) {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + mobilePhone));
            startActivity(callIntent);
        }
    }
}
