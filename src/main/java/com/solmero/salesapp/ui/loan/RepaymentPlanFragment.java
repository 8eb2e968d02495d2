/*
 * Shows the repayment schedule of one loan as a single list. loadPage reads "loanId" from the host
 * activity's intent and sends a LoanPaymentPlanRequest; RepaymentCallbacks brings the response
 * through onRepaymentsLoadedStatic into showRepayments, which hands the rows to onDataLoaded or
 * leaves the screen. bindView fills a cached RepaymentViewHolder for each row.
 */
package com.solmero.salesapp.ui.loan;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.base.BaseListFragment;
import com.solmero.salesapp.common.viewholder.AutomaticViewHolder;
import com.solmero.salesapp.common.viewholder.Res;
import com.solmero.salesapp.net.api.APIResponse;
import com.solmero.salesapp.net.api.content.RepaymentContent;

import java.util.List;

import unnamed.FormatUtils;
import unnamed.LoanPaymentPlanRequest;
import unnamed.RepaymentCallbacks;

/**
 * 还款计划
 *
 */
public class RepaymentPlanFragment extends BaseListFragment<RepaymentContent.Repayment>{

    public RepaymentPlanFragment(){
        super(false, R.layout.list_repayment_plan_item, "sp/v4/mobile/sales/loanPaymentPlan");
    }

    @Override
    protected int getContentLayout(){
        return R.layout.fragment_repayment_plan;
    }

    @Override
    protected void loadPage(int offset, int pageSize, long requestTime) {
        // The id comes from the activity's intent, and defaults to 0 when the extra is missing.
        Intent intent = getActivity().getIntent();
        long loanId = intent.getLongExtra("loanId", 0L);
        // pageSize is not sent and the request carries no page; offset and requestTime only travel
        // through the callback back to showRepayments.
        request(new LoanPaymentPlanRequest(loanId), RepaymentCallbacks.create(this, offset, requestTime));
    }

    private void showRepayments(int offset, long requestTime, APIResponse<RepaymentContent> response){
        RepaymentContent content = response.getContent();
        if(content != null){
            List<RepaymentContent.Repayment> result = content.getResult();
            // The total is the size of this one response, 0 for a null list; for example 12
            // entries report 12 total records.
            onDataLoaded(result!=null?result.size():0L, result, offset, requestTime, response.isCached());
        }else{
            // A response without content closes the screen by acting as a back press.
            getActivity().onBackPressed();
        }
    }

    public static void onRepaymentsLoadedStatic(RepaymentPlanFragment fragment, int offset, long requestTime, APIResponse<RepaymentContent> response){
        fragment.showRepayments(offset, requestTime, response);
    }

    @Override
    public void bindView(Context context, View view, RepaymentContent.Repayment item, int position) {
        // The holder is cached in the view's tag so recycled rows reuse it.
        RepaymentViewHolder holder = (RepaymentViewHolder) view.getTag();
        if(holder == null){
            holder = new RepaymentViewHolder(view);
            view.setTag(holder);
        }
        holder.bind(item);
    }

    class RepaymentViewHolder extends AutomaticViewHolder{
        @Res(R.id.tvDueAmount)
        private TextView tvDueAmount;
        @Res(R.id.tvDueDate)
        private TextView tvDueDate;
        @Res(R.id.tvReceivedAmount)
        private TextView tvReceivedAmount;
        @Res(R.id.tvReceivedDate)
        private TextView tvReceivedDate;

        public RepaymentViewHolder(View view) {
            super(view);
        }

        public void bind(RepaymentContent.Repayment repayment){
            if(repayment != null){
                // A date of 0 shows "-"; other values go through FormatUtils.formatDate.
                tvDueDate.setText(repayment.getDueDate()==0L?"-":FormatUtils.formatDate(repayment.getDueDate()));
                // The due amount is always formatted, even when it is 0.
                tvDueAmount.setText(FormatUtils.formatMoney(repayment.getDueAmount()));
                tvReceivedDate.setText(repayment.getReceivedDate()==0L?"-":FormatUtils.formatDate(repayment.getReceivedDate()));
                // A received amount of exactly 0.0 shows "-" instead of a formatted zero.
                tvReceivedAmount.setText(repayment.getReceivedAmount()==0.0?"-":FormatUtils.formatMoney(repayment.getReceivedAmount()));
            }
        }
    }
}
