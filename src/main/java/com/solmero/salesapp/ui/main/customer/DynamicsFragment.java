/*
 * Builds a vertical timeline of a loan's status changes from a serialized list passed in the
 * activity intent under "Dynamics". Entries are inflated in list order into layoutDynamic. The
 * first uses the current-progress layout and the rest the normal one, and then the closing bars
 * are shown on the last row. Rows whose status is NEED_DOCS or REJECTED get a tappable label that
 * opens the loan comments screen, which uses the loan identifier read from the same intent.
 */
package com.solmero.salesapp.ui.main.customer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.base.BaseFragment;
import com.solmero.salesapp.base.BlankActivity;
import com.solmero.salesapp.common.viewholder.Res;
import com.solmero.salesapp.net.api.content.LoanAppDynamicContent;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

import unnamed.FormatUtils;
import unnamed.LoanIdentifier;

public class DynamicsFragment extends BaseFragment {

    @Res(R.id.layoutDynamic)
    private LinearLayout layoutDynamic;

    private LoanIdentifier loanArgs;

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_dynamics;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        Intent intent = getActivity().getIntent();
        // If the extra is missing, nothing is drawn and loanArgs stays null.
        if (intent != null && intent.getSerializableExtra("Dynamics") != null) {
            ArrayList<LoanAppDynamicContent.Dynamic> dynamics = (ArrayList<LoanAppDynamicContent.Dynamic>) intent.getSerializableExtra("Dynamics");
            if (dynamics != null) {
                // loanArgs is built before any row is added, so every status label listener finds
                // it set when tapped.
                loanArgs = new LoanIdentifier(intent);
                addProgressItems(dynamics);
            }
        }
    }

    private void addProgressItems(List<LoanAppDynamicContent.Dynamic> dynamics) {
        if (dynamics != null) {
            for (int i = 0; i < dynamics.size(); i++) {
                // Index 0 gets the current layout. For example, three entries give one current row
                // and two normal rows, and the closing bars go on the third.
                if (i == 0) {
                    addCurrentProgress(dynamics.get(i));
                } else {
                    addNormalProgress(dynamics.get(i));
                }
            }
            // Runs after all rows are added so that it finds the true last row.
            showLastProgressBars();
        }
    }

    private void addCurrentProgress(LoanAppDynamicContent.Dynamic dynamic) {
        // Inflated without attaching so the parent's layout params apply, then added explicitly at
        // the end.
        View item = LayoutInflater.from(getContext()).inflate(R.layout.layout_loan_progress_current, layoutDynamic, false);
        TextView tvLoanStatus = (TextView) item.findViewById(R.id.tvLoanStatus);
        tvLoanStatus.setText(dynamic.getStatusZH());
        TextView tvLoanDate = (TextView) item.findViewById(R.id.tvLoanDate);
        tvLoanDate.setText(FormatUtils.formatDateMinute(dynamic.getDate()));
        TextView tvDetail = (TextView) item.findViewById(R.id.tvDetail);
        // Unlike normal rows, this row's detail view stays visible even when the detail is empty.
        tvDetail.setText(dynamic.getDetail());

        bindStatus(item, dynamic.getStatus());

        layoutDynamic.addView(item);
    }

    private void bindStatus(View v, final String status) {
        TextView tvNeedDocs = (TextView) v.findViewById(R.id.tvNeedDocsOrRejected);

        // Any other status, including null, hides the label and sets empty text. For example,
        // "REJECTED" shows the rejected string and gets a click listener.
        boolean show = "NEED_DOCS".equals(status) || "REJECTED".equals(status);
        tvNeedDocs.setVisibility(show ? View.VISIBLE : View.GONE);
        tvNeedDocs.setText("NEED_DOCS".equals(status) ? getString(R.string.loanDetail_needDocs) :
                "REJECTED".equals(status) ? getString(R.string.loanDetail_rejected) : "");
        if (show) {
            tvNeedDocs.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    openLoanComments();
                }
            });
        }
    }

    private void addNormalProgress(LoanAppDynamicContent.Dynamic dynamic) {
        View item = LayoutInflater.from(getContext()).inflate(R.layout.layout_loan_progress_normal, layoutDynamic, false);
        TextView tvLoanStatus = (TextView) item.findViewById(R.id.tvLoanStatus);
        tvLoanStatus.setText(dynamic.getStatusZH());
        TextView tvDate = (TextView) item.findViewById(R.id.tvDate);
        tvDate.setText(FormatUtils.formatDateMinute(dynamic.getDate()));
        TextView tvDesc = (TextView) item.findViewById(R.id.tvDesc);
        // The description line is hidden when the detail is null or empty.
        tvDesc.setVisibility(TextUtils.isEmpty(dynamic.getDetail()) ? View.GONE : View.VISIBLE);
        tvDesc.setText(dynamic.getDetail());

        bindStatus(item, dynamic.getStatus());

        layoutDynamic.addView(item);
    }

    // Opens the loan application comments screen
    private void openLoanComments() {
        Intent intent = new Intent(getContext(), BlankActivity.class);
        intent.putExtra("title", getString(R.string.loanDetail_risk));
        intent.putExtra("layoutId", R.layout.activity_loan_app_comments);
        // loanArgs is non-null here because labels exist only after init created it. Its fields
        // are also written into the intent.
        intent.putExtra("loanId", loanArgs.getId());
        loanArgs.writeToIntent(intent);
        startActivity(intent);
    }

    // Shows the closing progress lines on the last item
    private void showLastProgressBars() {
        // With no rows, the index is -1 and getChildAt returns null, so nothing is shown. Both bar
        // views are used without a null check, so each row layout must contain them.
        View v = layoutDynamic.getChildAt(layoutDynamic.getChildCount() - 1);
        if (v != null) {
            View viewProgressB1 = v.findViewById(R.id.viewProgressB1);
            View viewProgressB2 = v.findViewById(R.id.viewProgressB2);
            viewProgressB1.setVisibility(View.VISIBLE);
            viewProgressB2.setVisibility(View.VISIBLE);
        }
    }
}
