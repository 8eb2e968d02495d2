/*
 * Shows the user's sales performance for a year: yearly totals, a twelve-column histogram, and the
 * figures for one chosen month. init records the current date, registers itself as the histogram's
 * listener and starts the single MyPerformanceRequest. The response stores the month list, selects
 * its last entry and hands the same list to the histogram. Later taps on a column come back
 * through onMonthSelected, which changes selectedIndex and redraws the month details from
 * monthList.
 */
package com.solmero.salesapp.ui.performance;

import android.os.Bundle;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.base.BaseFragmentActivity;
import com.solmero.salesapp.common.viewholder.Res;
import com.solmero.salesapp.net.api.APIResponse;
import com.solmero.salesapp.net.api.content.MyPerformanceContent;

import java.util.Calendar;
import java.util.List;

import unnamed.FormatUtils;
import unnamed.MyPerformanceRequest;
import unnamed.ResponseCallback;

public class PerformanceActivity extends BaseFragmentActivity implements PerformanceHistogram.OnMonthSelectedListener {

    @Res(R.id.tvTitle)
    private TextView tvTitle;
    @Res(R.id.scrollView)
    private HorizontalScrollView scrollView;
    @Res(R.id.tvThisYearSalesVolumes)
    private TextView tvThisYearSalesVolumes;
    
    @Res(R.id.performanceHistogram)
    private PerformanceHistogram performanceHistogram;
    @Res(R.id.tvYear)
    private TextView tvYear;

    @Res(R.id.tvSalesVolumesLabel)
    private TextView tvSalesVolumesLabel;
    @Res(R.id.tvSalesVolumes)
    private TextView tvSalesVolumes;
    @Res(R.id.tvSucceedCaseAmountLabel)
    private TextView tvSucceedCaseAmountLabel;
    @Res(R.id.tvSucceedCaseAmount)
    private TextView tvSucceedCaseAmount;
    @Res(R.id.tvCaseAmountLabel)
    private TextView tvCaseAmountLabel;
    @Res(R.id.tvCaseAmount)
    private TextView tvCaseAmount;

    @Res(R.id.tvSalesVolumesY)
    private TextView tvSalesVolumesY;
    @Res(R.id.tvCaseAmountY)
    private TextView tvCaseAmountY;
    @Res(R.id.tvSucceedCaseAmountY)
    private TextView tvSucceedCaseAmountY;
    
    private Calendar calendar; // the calendar of current date.
    /**
     * Months from the last response in column order; the same list is given to the histogram, so a
     * column index from onMonthSelected indexes it directly.
     */
    private List<MyPerformanceContent.PerformanceMonth> monthList;
    private int selectedIndex = 0; // the index of selected month in monthList.
    
    /**
     * download the data to fill in the view. 
     */
    private void loadPerformance() {
        request(new MyPerformanceRequest(), new ResponseCallback<MyPerformanceContent>() {

            @Override
            public void onResponse(APIResponse<MyPerformanceContent> response) {
                MyPerformanceContent content = response.getContent();
                // A response without content leaves every view as it was.
                if (content != null) {
                    monthList = content.getYear();
                    // Selects the last entry, matching the histogram, which marks column 11
                    // selected in setData.
                    selectedIndex = monthList.size() - 1;
                    performanceHistogram.setData(monthList);
                    showSelectedMonth();

                    // Yearly totals go through formatAmount as they are, unlike the monthly
                    // volume, which is divided by 10000 first.
                    tvThisYearSalesVolumes.setText(
                            getString(R.string.rmbNYuan, FormatUtils.formatAmount(content.getThisYearSalesVolumes())));
                    tvSalesVolumesY.setText(getString(R.string.rmbNYuan, FormatUtils.formatAmount(content.getSalesVolumes())));
                    tvSucceedCaseAmountY.setText(getString(R.string.records, content.getSucceedCaseAmount()));
                    tvCaseAmountY.setText(getString(R.string.records, content.getCaseAmount()));
                }
            }
        });
    }
    
    private void showSelectedMonth() {
    	// An empty month list leaves selectedIndex at -1 and the month details as they were.
    	if (monthList != null && !monthList.isEmpty()) {
    		MyPerformanceContent.PerformanceMonth month = monthList.get(selectedIndex);
    		// Calendar.MONTH is zero-based while the data's months run 1 to 12, hence the +1. The
    		// current month gets the plain labels and any other month gets the month-numbered
    		// ones, e.g. month 5 fills 5 into each xMonth string.
    		if (month.getMonth() == calendar.get(Calendar.MONTH) + 1) {
    			tvSalesVolumesLabel.setText(R.string.xmlPerformance_salesVolumes);
    			tvSucceedCaseAmountLabel.setText(R.string.xmlPerformance_succeedCaseAmount);
    			tvCaseAmountLabel.setText(R.string.xmlPerformance_caseAmount);
    		} else {
    			tvSalesVolumesLabel.setText(getString(R.string.xmlPerformance_xMonthSalesVolumes, month.getMonth()));
    			tvSucceedCaseAmountLabel.setText(getString(R.string.xmlPerformance_xMonthSucceedCaseAmount, month.getMonth()));
    			tvCaseAmountLabel.setText(getString(R.string.xmlPerformance_xMonthCaseAmount, month.getMonth()));
    		}
    		// e.g. a stored volume of 125000 is shown as formatMoney(12.5).
    		tvSalesVolumes.setText(FormatUtils.formatMoney(((double) month.getSalesVolumes()) / 10000));//需要除10000
    		tvSucceedCaseAmount.setText(getString(R.string.records, month.getSucceedCaseAmount()));
    		tvCaseAmount.setText(getString(R.string.records, month.getCaseAmount()));
    	}
    }

    @Override
    public void onMonthSelected(int index) {
        // index is the histogram column, 0 to 11.
        selectedIndex = index;
        showSelectedMonth();
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_performance;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(null);
        tvTitle.setText(R.string.performance_title);
        // Must be set before the request callback reaches showSelectedMonth.
        calendar = Calendar.getInstance();
        // The year heading uses the device's current year, not a year from the response.
        tvYear.setText(getString(R.string.performance_thisYearSalesVolumes, calendar.get(Calendar.YEAR)));
        
        performanceHistogram.setOnMonthSelectedListener(this);
        loadPerformance();

        // scroll to latest information.
        scrollView.post(new Runnable() 
        {
            public void run() 
            {
                scrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });
    }
}
