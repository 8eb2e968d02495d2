/*
 * Shows a signed loan contract on one screen. init reads a LoanIdentifier and the raw "loanId"
 * extra from the host intent, and loadContract requests the contract by the identifier's id and
 * type with progress shown; SignedCallbacks returns it through onContractLoadedStatic to
 * showContract, which fills every field. At most six payment rows go into the table, followed by a
 * "more" row whose click, through SignedClickListeners and onViewPlanClickedStatic, opens the full
 * repayment plan. That plan screen receives the raw loanId extra, not the identifier's id.
 */
package com.solmero.salesapp.ui.loan;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.base.BaseFragment;
import com.solmero.salesapp.base.BlankActivity;
import com.solmero.salesapp.common.viewholder.Res;
import com.solmero.salesapp.net.api.APIResponse;
import com.solmero.salesapp.net.api.content.ContractsContent;

import java.util.List;

import unnamed.ContractsCall;
import unnamed.FormatUtils;
import unnamed.LoanIdentifier;
import unnamed.SignedCallbacks;
import unnamed.SignedClickListeners;

public class SignedDetailFragment extends BaseFragment{
    @Res(R.id.tvSignedDetail)
    private TextView tvSignedDetail;
    @Res(R.id.tvApplyTime)
    private TextView tvApplyTime;
    @Res(R.id.tvBorrower)
    private TextView tvBorrower;
    @Res(R.id.tvIDCard)
    private TextView tvIDCard;
    @Res(R.id.tvUsage)
    private TextView tvUsage;
    @Res(R.id.tvLoanID)
    private TextView tvLoanID;
    @Res(R.id.tvLoanAmount)
    private TextView tvLoanAmount;
    @Res(R.id.tvApprovalAmount)
    private TextView tvApprovalAmount;
    @Res(R.id.tvFee)
    private TextView tvFee;
    @Res(R.id.tvRiskFee)
    private TextView tvRiskFee;
    @Res(R.id.tvLoanDuring)
    private TextView tvLoanDuring;
    @Res(R.id.tvRate)
    private TextView tvRate;
    @Res(R.id.tvFeeDesc)
    private TextView tvFeeDesc;
    @Res(R.id.tvInsuranceAmount)
    private TextView tvInsuranceAmount;
    @Res(R.id.tvRepaymentPlan)
    private TextView tvRepaymentPlan;
    @Res(R.id.tableLayout)
    private TableLayout tableLayout;
    @Res(R.id.tvMortgage)
    private TextView tvMortgage;
    @Res(R.id.tvHouse)
    private TextView tvHouse;
    @Res(R.id.tvCondition)
    private TextView tvCondition;
    @Res(R.id.tvOthers)
    private TextView tvOthers;

    /**
     * Kept separately from the LoanIdentifier id; only the "more" row and the repayment plan
     * screen use it.
     */
    private long loanId;

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_signed_detail;
    }

    @Override
    protected void init(Bundle args) {
        Intent intent = getActivity().getIntent();
        LoanIdentifier id = new LoanIdentifier(intent);
        // 0 when the extra is missing, which later leaves the "more" row without a click listener.
        loanId = intent.getLongExtra("loanId", 0L);

        loadContract(id.getId(), id.getIdType());
    }

    private void loadContract(long loanId, String idType){
        showProgress();
        request(new ContractsCall(loanId, idType), SignedCallbacks.create(this));
    }

    private void showContract(APIResponse<ContractsContent> response){
        // Progress is hidden before the null check, so it also goes away when content is null.
        hideProgress();
        ContractsContent content = response.getContent();
        if(content != null){
            tvSignedDetail.setText(getString(R.string.signedDetail_info, FormatUtils.formatCnDate(content.getAppDate())));
            tvApplyTime.setText(FormatUtils.formatDate(content.getAppDate()));
            tvBorrower.setText(content.getName());
            tvIDCard.setText(content.getSsn());
            tvUsage.setText(content.getPurposeText());
            tvLoanID.setText(String.valueOf(content.getLoanId()));
            tvLoanAmount.setText(getString(R.string.signedDetail_loanAmountRMB, FormatUtils.formatMoneyYuan(content.getAppAmount())));
            tvApprovalAmount.setText(getString(R.string.signedDetail_approvalAmount, FormatUtils.formatMoney(content.getApprovalAmount())));
            // The fee line shows management and origination fees added together.
            tvFee.setText(getString(R.string.signedDetail_fee, FormatUtils.formatMoney(content.getManagementFee() + content.getOriginationFee())));
            tvRiskFee.setText(getString(R.string.signedDetail_riskFee, FormatUtils.formatMoney(content.getRiskFee())));
            tvLoanDuring.setText(String.valueOf(content.getMaturity()));
            // The rate is shown as returned, with "%" appended and no formatting.
            tvRate.setText(content.getIntRate()+"%");
            tvFeeDesc.setText(getString(R.string.signedDetail_feeContent,
                    FormatUtils.formatMoney(content.getOriginationFee()),
                    FormatUtils.formatMoney(content.getManagementFee())));
            tvInsuranceAmount.setText(getString(R.string.signedDetail_riskFeeContent,
                    FormatUtils.formatMoney(content.getRiskFee())));
            tvRepaymentPlan.setText(content.getPaymentMethodText());

            List<ContractsContent.PaymentPlans> plans = content.getPaymentPlans();
            if(plans != null){
                // Rows are added for i from 0 up; at i == 5 the sixth row is added, then the
                // "more" row, and the loop stops. With 12 plans the table gets six rows plus
                // "more"; with exactly 6, six plus "more"; with 5, five and no "more".
                for(int i=0;i<plans.size();i++){
                    ContractsContent.PaymentPlans plan = plans.get(i);
                    // The displayed month number is the plan's index plus one.
                    addPaymentRow(plan.getIndex() + 1, FormatUtils.formatMoney(plan.getTotalAmount()));
                    if(i == 5){
                        addMoreRow();
                        break;
                    }
                }
            }
            // When the contract has a mortgage the text is cleared; otherwise it reads the "no"
            // string. The housing line below follows the same rule.
            tvMortgage.setText(content.isHasMortgage() ? null : getString(R.string.signedDetail_no));
            tvHouse.setText(content.isHasHousingAssessmentFee()?null:getString(R.string.signedDetail_no));
            // Conditions are joined with "、" and the trailing separator is cut off, so {"A","B"}
            // shows "A、B"; an empty array leaves the text unchanged.
            if(content.getConditions() != null){
                String[] conditions = content.getConditions();
                StringBuilder sb = new StringBuilder();
                for(String s: conditions){
                    sb.append(s).append("、");
                }
                if(sb.length()>0){
                    tvCondition.setText(sb.subSequence(0, sb.length()-1));
                }
            }
            tvOthers.setText(R.string.signedDetail_otherContent);
        }
    }

    public static void onContractLoadedStatic(SignedDetailFragment fragment, APIResponse<ContractsContent> response){
        fragment.showContract(response);
    }

    private void addMoreRow(){
        // Inflated with the table as parent but not attached, so the table's layout params apply
        // before addView.
        View viewItem = LayoutInflater.from(getContext()).inflate(R.layout.layout_signed_table_row_more, tableLayout,false);
        tableLayout.addView(viewItem);
        // Without a loan id the "more" row is still shown but does nothing when tapped.
        if(loanId != 0L){
            viewItem.setOnClickListener(SignedClickListeners.create(this));
        }
    }

    /**
     * Opens a BlankActivity with the repayment plan layout; RepaymentPlanFragment reads the
     * "loanId" extra set here.
     */
    private void openRepaymentPlan(){
        Intent intent = new Intent(getContext(), BlankActivity.class);
        intent.putExtra("layoutId", R.layout.activity_repayment_plan);
        intent.putExtra("title", getString(R.string.repaymentPlan_title));
        intent.putExtra("loanId", loanId);
        startActivity(intent);
    }

    /**
     * The clicked view is ignored; any click opens the plan.
     */
    private void onViewPlanClicked(View view){
        openRepaymentPlan();
    }

    public static void onViewPlanClickedStatic(SignedDetailFragment fragment, View view){
        fragment.onViewPlanClicked(view);
    }

    /**
     * Builds one table row showing the month label and the already formatted amount, and appends
     * it after any existing rows.
     */
    private void addPaymentRow(int index, String amount){
        View viewItem = LayoutInflater.from(getContext()).inflate(R.layout.layout_signed_table_row, tableLayout,false);
        TextView tvMonth = (TextView)viewItem.findViewById(R.id.tvMonth);
        TextView tvAmount = (TextView)viewItem.findViewById(R.id.tvAmount);
        tvMonth.setText(getString(R.string.signedDetail_paymentIndex, index));
        tvAmount.setText(amount);
        tableLayout.addView(viewItem);
    }
}
