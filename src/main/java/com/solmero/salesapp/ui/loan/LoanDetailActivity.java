/*
 * Shows one loan application's details and opens related screens from it. The intent supplies a
 * loan id or an application id, and init loads the detail from the server. If the item is not yet
 * read, init also reports it as read, then sets up two tabs. The response callback fills the
 * header and shows one of three status panels: documents, signing or repaying. Clicks on those
 * panels open further screens hosted in BlankActivity. detailRequest, built in loadLoanDetail, is
 * read by markAsRead, the open methods and the tab adapter, so loadLoanDetail must run first.
 */
package com.solmero.salesapp.ui.loan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.base.BaseFragmentActivity;
import com.solmero.salesapp.base.BlankActivity;
import com.solmero.salesapp.common.viewholder.Res;
import com.solmero.salesapp.net.api.APIResponse;
import com.solmero.salesapp.net.api.content.LoanDetailContent;
import com.solmero.salesapp.ui.loanauth.LoanAppDynamicFragment;
import com.solmero.salesapp.ui.loanauth.LoanCommentsFragment;

import java.text.DecimalFormat;
import java.util.Calendar;

import unnamed.LoanIdentifier;
import unnamed.LoanDetailRequest;
import unnamed.LoanTypeIntent;
import unnamed.FormatUtils;
import unnamed.AppLockUtils;
import unnamed.ResponseCallback;
import unnamed.ReadLoanAppUpdateRequest;
import unnamed.ToastUtils;
import unnamed.RequestCodes;

/**
 * 贷申详情页
 */
public class LoanDetailActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener, LoanAppDynamicFragment.DynamicActionListener {

    /**
     * Taken from RequestCodes.next() once, when the class loads. onActivityResult matches against
     * it to reload the detail when the document categories screen returns.
     */
    private final static int docCategoriesRequestCode = RequestCodes.next();

    @Res(R.id.tvName)
    private TextView tvName;

    @Res(R.id.tvTime)
    private TextView tvTime;

    @Res(R.id.tvLoanID)
    private TextView tvLoanID;

    @Res(R.id.tvLoanName)
    private TextView tvLoanName;

    @Res(R.id.tvLoanStatus)
    private TextView tvLoanStatus;

    @Res(R.id.tvAmount)
    private TextView tvAmount;

    @Res(R.id.tvAmountRMB)
    private TextView tvAmountRMB;

    @Res(R.id.tvAmountLabel)
    private TextView tvAmountLabel;

    @Res(R.id.tvDuring)
    private TextView tvDuring;

    @Res(R.id.tvDuringLabel)
    private TextView tvDuringLabel;

    @Res(R.id.tvPhone)
    private TextView tvPhone;

    @Res(R.id.layoutMCA)
    private View layoutMCA;

    @Res(R.id.tvMCADesc)
    private TextView tvMCADesc;

    @Res(R.id.tvMCAStatus)
    private TextView tvMCAStatus;

    @Res(R.id.tvMCAAdress)
    private TextView tvMCAAdress;

    @Res(R.id.tvMCAUpload)
    private TextView tvMCAUpload;

    @Res(R.id.tvMCAProgress)
    private TextView tvMCAProgress;

    @Res(R.id.layoutSigned)
    private View layoutSigned;

    @Res(R.id.tvSigned)
    private TextView tvSigned;

    @Res(R.id.tvSignedDetail)
    private View tvSignedDetail;

    @Res(R.id.tvSignedRepaymentProgress)
    private TextView tvSignedRepaymentProgress;

    @Res(R.id.tvSignedReplyAmount)
    private TextView tvSignedReplyAmount;

    @Res(R.id.tvSignedRepaymentTime)
    private TextView tvSignedRepaymentTime;

    @Res(R.id.tvSignedRepaymentDuring)
    private TextView tvSignedRepaymentDuring;

    @Res(R.id.layoutRepayment)
    private View layoutRepayment;

    @Res(R.id.tvRepaymentPlan)
    private TextView tvRepaymentPlan;

    @Res(R.id.tvRepayment)
    private TextView tvRepayment;

    @Res(R.id.tvRepaymentStatus)
    private TextView tvRepaymentStatus;

    @Res(R.id.tvRepaymentProgress)
    private TextView tvRepaymentProgress;

    @Res(R.id.tvRepayAmountATerm)
    private TextView tvRepayAmountATerm;

    @Res(R.id.tvRepayDay)
    private TextView tvRepayDay;

    @Res(R.id.tvRepayCurrentLeft)
    private TextView tvRepayCurrentLeft;

    @Res(R.id.tvRepayCurrentLeftRMB)
    private TextView tvRepayCurrentLeftRMB;

    @Res(R.id.tvRepayHasPay)
    private TextView tvRepayHasPay;

    @Res(R.id.tvLeteFee)
    private TextView tvLeteFee;

    @Res(R.id.tvLeteFeeRMB)
    private TextView tvLeteFeeRMB;

    @Res(R.id.layoutTabBar)
    private TabLayout layoutTabBar;

    @Res(R.id.viewHasNewComments)
    private View viewHasNewComments;

    @Res(R.id.viewPager)
    private ViewPager viewPager;

    /**
     * Built by loadLoanDetail from loanId or loanAppId, so it is null until loadLoanDetail has
     * run. markAsRead, the open methods and the adapter's getItem all read it.
     */
    private LoanIdentifier detailRequest;
    /**
     * Holds the most recent detail from the server and stays null until the first response that
     * carries one. openDocCategories reads its status and type.
     */
    private LoanDetailContent.Detail loanDetail;
    /**
     * A value of 0 means no loan id was passed, and loadLoanDetail then identifies the item by
     * loanAppId.
     */
    private long loanId;
    private long loanAppId;
    /**
     * Defaults to true when the extra is absent, so markAsRead is only sent when a caller passes
     * false explicitly.
     */
    private boolean alreadyRead;
    private boolean inBlackList;

    /**
     * Reads the timestamp as epoch milliseconds in the device's default time zone. For example, a
     * timestamp falling on the 15th returns 15, which the pay-day strings display.
     */
    private int dayOfMonth(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Uses the activity's context if it is given, otherwise the fragment's, so at least one of the
     * two must be non-null. Starting from the fragment when present delivers the result to that
     * fragment. The extra keys must match the ones init reads, including "readed".
     */
    public static void launchForResult(Activity fromActivity, Fragment fromFragment, final long loanId, long loanAppId, boolean alreadyRead, boolean inBlackList, int reqCode) {
        Intent intent = new Intent(fromActivity == null ? fromFragment.getContext() : fromActivity, LoanDetailActivity.class);
        intent.putExtra("loanId", loanId);
        intent.putExtra("loanAppId", loanAppId);
        intent.putExtra("readed", alreadyRead);
        intent.putExtra("inBlackList", inBlackList);

        if (fromFragment != null) {
            fromFragment.startActivityForResult(intent, reqCode);
        } else if (fromActivity != null) {
            fromActivity.startActivityForResult(intent, reqCode);
        }
    }

    /**
     * Puts the same extras as launchForResult but expects no result back.
     */
    public static void launch(Context context, final long loanId, long loanAppId, boolean alreadyRead, boolean inBlackList) {
        Intent intent = new Intent(context, LoanDetailActivity.class);
        intent.putExtra("loanId", loanId);
        intent.putExtra("loanAppId", loanAppId);
        intent.putExtra("readed", alreadyRead);
        intent.putExtra("inBlackList", inBlackList);
        context.startActivity(intent);
    }

    /**
     * Only the exact string "LATE" gets the late colour and background. Any other status,
     * including null, gets the normal style.
     */
    private void applyStatusStyle(TextView tview, String labelStatus) {
        if ("LATE".equals(labelStatus)) {
            tview.setTextColor(ContextCompat.getColor(this, R.color.c6));
            tview.setBackgroundResource(R.drawable.shape_loan_status_bg_late);
        } else {
            tview.setTextColor(ContextCompat.getColor(this, R.color.c51));
            tview.setBackgroundResource(R.drawable.shape_loan_status_bg_normal);
        }
    }

    /**
     * The six listed statuses show the granted amount and the reply labels. For example,
     * "APPROVED" shows getLoanAmount under loanDetail_replyAmount, while any other status shows
     * getDesiredAmount. The amounts come from the loanDetail field, which the callback assigns
     * before calling this.
     */
    private void updateAmountLabels(LoanDetailContent.Detail detail) {
        if (detail != null) {
            String status = detail.getLoanStatus();
            boolean shouldDispReply = status.equals("WAITING_CUSTOMER_CONFIRMING");
            shouldDispReply = shouldDispReply || status.equals("SIGNING_CONFIRMED");
            shouldDispReply = shouldDispReply || status.equals("APPROVED");
            shouldDispReply = shouldDispReply || status.equals("WAITING_LOAN");
            shouldDispReply = shouldDispReply || status.equals("SIGNING");
            shouldDispReply = shouldDispReply || status.equals("LOANED");
            if (shouldDispReply) {
                tvAmountLabel.setText(R.string.loanDetail_replyAmount);
                showAmount(loanDetail.getLoanAmount());
                tvDuringLabel.setText(R.string.loanDetail_replyDuring);
            } else {
                tvAmountLabel.setText(R.string.loanDetail_applyAmount);
                showAmount(loanDetail.getDesiredAmount());
                tvDuringLabel.setText(R.string.loanDetail_applyDuring);
            }
        }
    }

    /**
     * Shows only the document panel and hides the other two. The progress text passes the uploaded
     * count and the total, for example 3 and 5, into loanDetail_mcaItem. Registering this as the
     * click listener lets onClick open the document categories screen.
     */
    private void showMcaLabel(LoanDetailContent.LabelInfo labelInfo, LoanDetailContent.LabelDetail labelDetail) {
        layoutMCA.setVisibility(View.VISIBLE);
        layoutSigned.setVisibility(View.GONE);
        layoutRepayment.setVisibility(View.GONE);

        tvMCADesc.setText(labelInfo.getLabelZH());
        tvMCAStatus.setText(labelInfo.getStatusZH());
        applyStatusStyle(tvMCAStatus, labelInfo.getStatus());
        tvMCAUpload.setOnClickListener(this);
        tvMCAProgress.setText(getString(R.string.loanDetail_mcaItem, loanDetail.getUploadedDocTypeCount(),
                loanDetail.getDocTypeCount()));
        tvMCAAdress.setText(null);
    }

    /**
     * Names longer than 8 chars are cut to their first 8 chars plus "...". For example, a 10-char
     * name becomes 8 chars followed by "...". Names of 8 or fewer chars pass unchanged, and null
     * stays null.
     */
    private String truncateName(String orgName) {
        String name = null;
        if (orgName != null) {
            if (orgName.length() > 8) {
                name = orgName.substring(0, 8) + "...";
            } else {
                name = orgName;
            }
        }

        return name;
    }

    /**
     * Shows only the signing panel. Progress is the current term of the duration, for example 0
     * and 12. A payDay of 0 shows the unknown text, and any other value shows its day of the
     * month.
     */
    private void showSignedLabel(LoanDetailContent.LabelInfo labelInfo, LoanDetailContent.LabelDetail labelDetail) {
        layoutMCA.setVisibility(View.GONE);
        layoutSigned.setVisibility(View.VISIBLE);
        layoutRepayment.setVisibility(View.GONE);

        tvSigned.setText(labelInfo.getLabelZH());
        tvSignedDetail.setOnClickListener(this);
        tvSignedRepaymentProgress.setText(getString(R.string.loanDetail_mcaItem, labelDetail.getCurrent(),
                labelDetail.getDuration()));
        tvSignedReplyAmount.setText(FormatUtils.formatMoney(loanDetail.getLoanAmount()));
        if (labelDetail.getPayDay() == 0) {
            tvSignedRepaymentTime.setText(getString(R.string.loanDetail_payDayUnknow));
        } else {
            tvSignedRepaymentTime.setText(getString(R.string.loanDetail_payDay, dayOfMonth(labelDetail.getPayDay())));
        }
        tvSignedRepaymentDuring.setText(String.valueOf(labelDetail.getDuration()));
    }

    /**
     * Shows only the repaying panel, with its status styled by applyStatusStyle. Tapping the plan
     * link opens the repayment plan through onClick.
     */
    private void showRepaymentLabel(LoanDetailContent.LabelInfo labelInfo, LoanDetailContent.LabelDetail labelDetail) {
        layoutMCA.setVisibility(View.GONE);
        layoutSigned.setVisibility(View.GONE);
        layoutRepayment.setVisibility(View.VISIBLE);

        tvRepayment.setText(labelInfo.getLabelZH());
        tvRepaymentStatus.setText(labelInfo.getStatusZH());
        applyStatusStyle(tvRepaymentStatus, labelInfo.getStatus());
        tvRepaymentPlan.setOnClickListener(this);

        tvRepaymentProgress.setText(getString(R.string.loanDetail_mcaItem, labelDetail.getCurrent(),
                labelDetail.getDuration()));
        tvRepayAmountATerm.setText(FormatUtils.formatMoney(labelDetail.getAmount()));
        // A payDay of 0 means no next pay day (a settled loan), as in showSignedLabel.
        tvRepayDay.setText(labelDetail.getPayDay() == 0 ? getString(R.string.loanDetail_payDayUnknow)
                : getString(R.string.loanDetail_payDay, dayOfMonth(labelDetail.getPayDay())));
        tvRepayHasPay.setText(FormatUtils.formatMoney(labelDetail.getPaidAmount()));
        // The late fee and the amount left share one rule. A positive value shows the formatted
        // money and its currency unit; zero or a negative value shows noData and hides the unit.
        if (labelDetail.getLeteFee() > 0) {
            tvLeteFee.setText(FormatUtils.formatMoney(labelDetail.getLeteFee()));
            tvLeteFeeRMB.setVisibility(View.VISIBLE);
        } else {
            tvLeteFee.setText(R.string.noData);
            tvLeteFeeRMB.setVisibility(View.GONE);
        }
        if (labelDetail.getAmountLeft() > 0) {
            tvRepayCurrentLeft.setText(FormatUtils.formatMoney(labelDetail.getAmountLeft()));
            tvRepayCurrentLeftRMB.setVisibility(View.VISIBLE);
        } else {
            tvRepayCurrentLeft.setText(R.string.noData);
            tvRepayCurrentLeftRMB.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the callback first, then chooses the identifier and sends the request through the
     * base class's request(). init, onReload and onActivityResult all call this, so each call
     * refreshes the same views in place.
     */
    private void loadLoanDetail() {
        ResponseCallback<LoanDetailContent> callback = new ResponseCallback<LoanDetailContent>() {
            @Override
            public void onResponse(APIResponse<LoanDetailContent> response) {
                LoanDetailContent content = response.getContent();
                if (content != null && content.getLoanDetail() != null) {
                    // A response whose content has no detail keeps the last loanDetail, which the
                    // views still show and the upload link reads.
                    loanDetail = content.getLoanDetail();
                    if (loanDetail != null) {

                        tvName.setText(truncateName(loanDetail.getCustomerName()));
                        tvLoanName.setText(loanDetail.getLoanTypeZH());
                        tvLoanStatus.setText(loanDetail.getLoanStatusZH());
                        tvPhone.setText(loanDetail.getCustomerMobile());
                        // With only an application id, loanId is 0 and the loan id view keeps
                        // whatever text it had.
                        if (loanId > 0) {
                            tvLoanID.setText(String.valueOf(loanId));
                        }

                        updateAmountLabels(loanDetail);
                        tvDuring.setText(loanDetail.getLoanLastTime());
                        tvTime.setText(FormatUtils.formatIsoDate(loanDetail.getLoanApplyTime()));

                        LoanDetailContent.LabelInfo labelInfo = content.getLabelInfo();
                        LoanDetailContent.LabelDetail labelDetail = content.getLabelDetail();
                        // The panels change only when the label info, its label and the label
                        // detail are all present. A label matching none of the three cases leaves
                        // the panels as they were.
                        if (labelInfo != null && labelInfo.getLabel() != null && labelDetail != null) {
                            switch (labelInfo.getLabel()) {
                                case "SV":
                                    showMcaLabel(labelInfo, labelDetail);
                                    break;
                                case "SIGNING"://签约处理中
                                    showSignedLabel(labelInfo, labelDetail);
                                    break;
                                case "REPAYING"://还款中
                                    showRepaymentLabel(labelInfo, labelDetail);
                                    break;
                            }
                        }
                    }
                }
            }
        };

        // A loanId of 0 selects the application id with type "APP_ID"; otherwise the loan id is
        // used with "LOAN_ID".
        if (loanId == 0) {
            detailRequest = new LoanIdentifier(loanAppId, "APP_ID");
        } else {
            detailRequest = new LoanIdentifier(loanId, "LOAN_ID");
        }
        // The request is created with the id, then the identifier writes its own fields into the
        // request.
        LoanDetailRequest request = new LoanDetailRequest(detailRequest.getId());
        detailRequest.writeTo(request);
        request(request, callback);
    }

    /**
     * Sends the read marker without waiting for it, and the response is ignored. It relies on
     * detailRequest having been set by loadLoanDetail.
     */
    private void markAsRead() {
        ReadLoanAppUpdateRequest request = new ReadLoanAppUpdateRequest(detailRequest.getId());
        detailRequest.writeTo(request);
        request(request, response -> {
            //don't handle
        });
    }

    /**
     * Reads loanDetail, so a detail must already be loaded. It is reached only through
     * tvMCAUpload, whose listener showMcaLabel sets after loanDetail is assigned. The request code
     * makes onActivityResult reload the detail when this screen returns.
     */
    private void openDocCategories() {
        Intent intent = new Intent(this, BlankActivity.class);
        intent.putExtra("layoutId", R.layout.activity_doc_categorys);
        intent.putExtra("loanId", detailRequest.getId());
        detailRequest.writeToIntent(intent);
        intent.putExtra("title", getString(R.string.xmlDocCategorys_title));
        intent.putExtra("loanStatus", loanDetail.getLoanStatus());
        LoanTypeIntent.setLoanType(intent, loanDetail.getLoanType());
        startActivityForResult(intent, docCategoriesRequestCode);
    }

    /**
     * Passes the raw loanId field and none of the identifier's fields.
     */
    private void openRepaymentPlan() {
        Intent intent = new Intent(this, BlankActivity.class);
        intent.putExtra("layoutId", R.layout.activity_repayment_plan);
        intent.putExtra("title", getString(R.string.repaymentPlan_title));
        intent.putExtra("loanId", loanId);
        startActivity(intent);
    }

    /**
     * Passes loanId together with the identifier's fields, so the signed detail screen gets both.
     */
    private void openSignedDetail() {
        Intent intent = new Intent(this, BlankActivity.class);
        intent.putExtra("layoutId", R.layout.activity_signed_detail);
        intent.putExtra("title", getString(R.string.signedDetail_title));
        intent.putExtra("loanId", loanId);
        detailRequest.writeToIntent(intent);
        startActivity(intent);
    }

    /**
     * Amounts below 100000 show in yuan with grouping and two decimals, for example 85000 shows as
     * "85,000.00" with rmbYuan. Larger amounts are divided by 10000, so 250000 shows as "25.00"
     * with rmbWanYuan.
     */
    public void showAmount(double amount) {
        DecimalFormat numberFormat = new DecimalFormat("###,###,##0.00");
        if (amount < 100000d) {
            tvAmount.setText(numberFormat.format(amount));
            tvAmountRMB.setText(R.string.rmbYuan);
        } else {
            tvAmount.setText(numberFormat.format(amount / 10000d));
            tvAmountRMB.setText(R.string.rmbWanYuan);
        }
    }

    /**
     * Left empty because only onPageSelected reacts to paging.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Missing extras fall back to 0, true and false. loadLoanDetail runs before markAsRead and
     * before the adapter exists, because both read the detailRequest it creates.
     */
    @Override
    protected void init(final Bundle savedState) {
        setTitle(null);
        Intent intent = getIntent();
        loanId = intent.getLongExtra("loanId", 0);
        loanAppId = intent.getLongExtra("loanAppId", 0);
        alreadyRead = intent.getBooleanExtra("readed", true);
        inBlackList = intent.getBooleanExtra("inBlackList", false);
        loadLoanDetail();

        //这里设置服务器已读
        if (!alreadyRead) {
            markAsRead();
        }

        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        layoutTabBar.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * Position 1 is the comments tab, so opening it hides the new-comments marker. Nothing in this
     * class shows the marker again.
     */
    @Override
    public void onPageSelected(int position) {
        if (position == 1) {
            viewHasNewComments.setVisibility(View.GONE);
        }
    }

    /**
     * Dismisses the progress dialog and, for a non-null response, toasts the message AppLockUtils
     * derives from it. It returns true in every case.
     */
    @Override
    protected boolean handleCustomResponse(APIResponse<?> response) {
        hideProgressDialog(true);
        if (response != null) {
            ToastUtils.showToast(this, AppLockUtils.getErrorMessage(response, this));
        }
        return true;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_loan_detail;
    }

    /**
     * Reloading simply fetches the detail again, which refreshes the header and panels.
     */
    @Override
    protected void onReload() {
        loadLoanDetail();
    }

    /**
     * Called by the dynamic fragment to switch to another tab with a smooth scroll.
     */
    @Override
    public void onAction(int tabIndex) {
        viewPager.setCurrentItem(tabIndex, true);
    }

    /**
     * Reloads whenever the document categories screen returns, whatever its resultCode, because
     * uploads there change the counts shown. super still runs for every request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == docCategoriesRequestCode) {
            loadLoanDetail();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Dispatches by view identity. The three links get this listener only when their panel is
     * shown.
     */
    @Override
    public void onClick(View view) {
        //查看MCA资料
        if (view == tvMCAUpload) {
            openDocCategories();
        } else if (view == tvSignedDetail) {
            openSignedDetail();
        } else if (view == tvRepaymentPlan) {
            openRepaymentPlan();
        }
    }

    /**
     * Creates its two fragments up front and keeps them. Index 0 is the dynamic tab and index 1
     * the comments tab, which matches the position check in onPageSelected.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        private String[] tabTitles = new String[2];
        private Fragment[] tabFragments = new Fragment[2];

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            tabTitles[0] = getString(R.string.loanDetail_loanDynamic);
            tabTitles[1] = getString(R.string.loanDetail_risk);
            tabFragments[0] = new LoanAppDynamicFragment();
            tabFragments[1] = new LoanCommentsFragment();
        }

        /**
         * Builds a fresh bundle with the id and the identifier's fields on each call and sets it
         * as that fragment's arguments.
         */
        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            bundle.putLong("loanId", detailRequest.getId());
            detailRequest.writeToBundle(bundle);
            tabFragments[position].setArguments(bundle);
            return tabFragments[position];
        }

        /**
         * Always 2, the length of tabFragments, which matches the two titles.
         */
        @Override
        public int getCount() {
            return tabFragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
