/*
 * A fragment that only inflates the chart rule layout and does no setup of its own.
 */
package com.solmero.salesapp.ui.Chart;

import android.os.Bundle;

import com.solmero.salesapp.R;
import com.solmero.salesapp.base.BaseFragment;

public class ChartRuleFragment extends BaseFragment {
    @Override
    protected void init(Bundle savedInstanceState) {

    }

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_chart_rule;
    }
}
