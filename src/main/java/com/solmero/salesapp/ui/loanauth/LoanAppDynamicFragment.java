/*
 * Shows a loan's progress history as a vertical timeline of status entries, fetched once in init
 * for the loan named by the fragment arguments. loadDynamics keeps the returned list in the
 * dynamics field, and showDynamics inflates one view per entry into layoutDynamic: the first entry
 * uses the current-state layout and later ones the normal layout. Any entry can show a badge for
 * NEED_DOCS or REJECTED. After the rows are added, the last row loses its divider, and then either
 * the progress bars appear on that row or, for more than five entries, a more link appears. The
 * link opens BlankActivity with the full stored list, and a badge click reports action 1 to the
 * host when it implements DynamicActionListener.
 */
package com.solmero.salesapp.ui.loanauth;

import android.content.Context;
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
import com.solmero.salesapp.net.api.APIResponse;
import com.solmero.salesapp.net.api.content.LoanAppDynamicContent;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

import unnamed.FormatUtils;
import unnamed.LoanAppDynamicCall;
import unnamed.LoanIdentifier;
import unnamed.ResponseCallback;

public class LoanAppDynamicFragment extends BaseFragment {

    /**
     * Implemented by the host activity to receive badge-click actions; onAttach picks it up by
     * type.
     */
    public interface DynamicActionListener {
        void onAction(int action);
    }

    @Res(R.id.layoutDynamic)
    private LinearLayout layoutDynamic;

    @Res(R.id.layoutMore)
    private View layoutMore;

    @Res(R.id.tvMore)
    private View tvMore;

    private LoanIdentifier loanArgs;

    /**
     * Holds the full list from the last response, including entries beyond the first five;
     * openAllDynamics passes it on.
     */
    private ArrayList<LoanAppDynamicContent.Dynamic> dynamics;

    /**
     * Stays null when the attached context does not implement DynamicActionListener, and badge
     * clicks then do nothing.
     */
    private DynamicActionListener listener;

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_loanapp_dynamic;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof DynamicActionListener) {
            listener = (DynamicActionListener) context;
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Without arguments, neither loanArgs nor the request is set up, and the layout stays
        // empty.
        if (args != null) {
            loanArgs = new LoanIdentifier(args);
            this.loadDynamics(loanArgs.getId());
        }
    }

    private void loadDynamics(long loanId) {
        showProgress();
        LoanAppDynamicCall call = new LoanAppDynamicCall(loanId);
        loanArgs.writeTo(call);
        request(call, new ResponseCallback<LoanAppDynamicContent>() {
            @Override
            public void onResponse(APIResponse<LoanAppDynamicContent> response) {
                hideProgress();
                LoanAppDynamicContent content = response.getContent();
                if (content != null) {
                    ArrayList<LoanAppDynamicContent.Dynamic> dynamics = content.getDynamicList();
                    if (dynamics != null) {
                        // The callback's local list shadows the field, so the field is assigned
                        // through the outer instance.
                        LoanAppDynamicFragment.this.dynamics = dynamics;
                        showDynamics(dynamics);
                    }
                }
            }
        });
    }

    private void updateStatusBadge(View dynamicItemView, String status) {
        // Any other status, including null, hides the badge and clears its text; equals is called
        // on the literals, so a null status does not throw.
        boolean isShowBadge = "NEED_DOCS".equals(status) || "REJECTED".equals(status);
        TextView tvNeedDocsOrRejected = (TextView) dynamicItemView.findViewById(R.id.tvNeedDocsOrRejected);
        tvNeedDocsOrRejected.setVisibility(isShowBadge ? View.VISIBLE : View.GONE);
        tvNeedDocsOrRejected.setText("NEED_DOCS".equals(status) ? getString(R.string.loanDetail_needDocs) :
                ("REJECTED".equals(status) ? getString(R.string.loanDetail_rejected) : ""));
        // A click listener is attached only for badge-showing statuses; a hidden badge gets none.
        if (isShowBadge) {
            tvNeedDocsOrRejected.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (listener != null) {
                        listener.onAction(1);
                    }
                }
            });
        }
    }

    private void addCurrentProgress(LoanAppDynamicContent.Dynamic dynamic) {
        // Inflated with layoutDynamic as parent but not attached, so its layout params suit that
        // container before addView.
        View current = LayoutInflater.from(getContext()).inflate(R.layout.layout_loan_progress_current, layoutDynamic, false);
        ((TextView) current.findViewById(R.id.tvLoanStatus)).setText(dynamic.getStatusZH());
        ((TextView) current.findViewById(R.id.tvLoanDate)).setText(FormatUtils.formatDateMinute(dynamic.getDate()));
        ((TextView) current.findViewById(R.id.tvDetail)).setText(dynamic.getDetail());
        updateStatusBadge(current, dynamic.getStatus());
        layoutDynamic.addView(current);
    }

    private void addNormalProgress(LoanAppDynamicContent.Dynamic dynamic) {
        View item = LayoutInflater.from(getContext()).inflate(R.layout.layout_loan_progress_normal, layoutDynamic, false);
        ((TextView) item.findViewById(R.id.tvLoanStatus)).setText(dynamic.getStatusZH());
        ((TextView) item.findViewById(R.id.tvDate)).setText(FormatUtils.formatDateMinute(dynamic.getDate()));
        TextView tvDesc = (TextView) item.findViewById(R.id.tvDesc);
        // An empty or null detail hides the description line instead of leaving a blank gap,
        // unlike addCurrentProgress, which does not change the detail view's visibility.
        tvDesc.setVisibility(TextUtils.isEmpty(dynamic.getDetail()) ? View.GONE : View.VISIBLE);
        tvDesc.setText(dynamic.getDetail());
        updateStatusBadge(item, dynamic.getStatus());
        layoutDynamic.addView(item);
    }

    private void showProgressBars(int entryCount) {
        // entryCount is the total number of entries, not the number of rows. The bars appear only
        // for 1 to 5 entries, where no "more" link follows. For example, 3 entries show the bars, while
        // 7 entries show the link instead.
        if (entryCount > 0 && entryCount <= 5) {
            // The last added row; with three non-null entries this is the third row.
            View lastView = layoutDynamic.getChildAt(layoutDynamic.getChildCount() - 1);
            if (lastView != null) {
                lastView.findViewById(R.id.viewProgressB1).setVisibility(View.VISIBLE);
                lastView.findViewById(R.id.viewProgressB2).setVisibility(View.VISIBLE);
            }
        }
    }

    private void showDynamics(ArrayList<LoanAppDynamicContent.Dynamic> dynamics) {
        if (dynamics != null) {
            // Only the first five entries are shown inline; the first one is the current state.
            for (int i = 0; i < dynamics.size() && i != 5; i++) {
                LoanAppDynamicContent.Dynamic dynamic = dynamics.get(i);
                // Null entries are skipped but still count toward the five, so fewer rows can
                // appear; a null first entry means no current-state row is added.
                if (dynamic != null) {
                    if (i == 0) {
                        addCurrentProgress(dynamic);
                    } else {
                        addNormalProgress(dynamic);
                    }
                }
            }

            // With no rows added, the divider, bars and more link are all left unchanged.
            if (layoutDynamic.getChildCount() != 0) {
                View lastView = layoutDynamic.getChildAt(layoutDynamic.getChildCount() - 1);
                // The bottom row has nothing below it, so its divider is hidden.
                lastView.findViewById(R.id.viewDivider).setVisibility(View.GONE);
                showProgressBars(dynamics.size());
                // For 6 or more entries, only five rows are shown and the link leads to the rest.
                if (dynamics.size() > 5) {
                    showMoreLink();
                }
            }
        }
    }

    private void showMoreLink() {
        layoutMore.setVisibility(View.VISIBLE);
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openAllDynamics();
            }
        });
    }

    private void openAllDynamics() {
        Intent intent = new Intent(getContext(), BlankActivity.class);
        // The whole list is sent, not only the five rows shown.
        intent.putExtra("Dynamics", dynamics);
        intent.putExtra("title", getString(R.string.loanDetail_moreProgressTitle));
        intent.putExtra("layoutId", R.layout.activity_dynamics);
        // The id is passed both under "loanId" and through writeToIntent.
        intent.putExtra("loanId", loanArgs.getId());
        loanArgs.writeToIntent(intent);
        startActivity(intent);
    }
}
