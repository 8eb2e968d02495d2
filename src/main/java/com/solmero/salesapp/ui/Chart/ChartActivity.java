/*
 * Shows a chart screen with a country tab and a city tab, each backed by its own fragment that is
 * created once and then hidden or shown as the radio selection changes. init writes today's month
 * and day into the subtitle, starts a request for the user's store name, then selects the country
 * tab, which fires onCheckedChanged and shows the first fragment. The store name from that request
 * relabels the city tab and becomes the city argument for fragments created afterwards. An options
 * menu item opens a page of chart rules.
 */
package com.solmero.salesapp.ui.Chart;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.base.BaseFragmentActivity;
import com.solmero.salesapp.base.BlankActivity;
import com.solmero.salesapp.common.viewholder.Res;
import com.solmero.salesapp.net.api.APIResponse;
import com.solmero.salesapp.net.api.content.BriefRankingContent;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.Calendar;

import unnamed.BriefRankingCall;
import unnamed.ResponseCallback;

public class ChartActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {
    @Res(R.id.tvSubTitle)
    private TextView tvSubTitle;

    @Res(R.id.radiogroup)
    private RadioGroup radiogroup;

    @Res(R.id.radioCountry)
    private RadioButton radioCountry;

    @Res(R.id.radioCity)
    private RadioButton radioCity;

    /**
     * Id of the tab whose fragment is showing; 0 means none yet, so nothing is hidden on the first
     * selection.
     */
    private int currentCheckedId;

    /**
     * Set only when the ranking response has a non-empty store name; null until then.
     */
    private String city;

    private void showFragment(int id) {
        // The radio button id doubles as the fragment tag, so a tab's fragment is found and reused
        // once it has been added.
        String tag = id + "";
        Fragment targetFragment = findFragment(tag);
        if (targetFragment == null) {
            targetFragment = createFragment(id);
        }

        // Keeps this fragment's own options menu items out of the activity menu.
        targetFragment.setMenuVisibility(false);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!targetFragment.isAdded()) {
            transaction.add(R.id.frameContent, targetFragment, tag);
        }

        transaction.show(targetFragment).commit();
    }

    private Fragment createFragment(int id) {
        Fragment targetFragment;
        switch (id) {
            case R.id.radioCity:
                targetFragment = new StoreChartFragment();
                break;
            case R.id.radioCountry:
                targetFragment = new CountryChartFragment();
                break;
            // Any other id falls back to the country chart.
            default:
                targetFragment = new CountryChartFragment();
        }

        Bundle b = new Bundle();
        // city is read here, at creation, so the country fragment made by init's toggle gets null
        // if the ranking response has not arrived yet.
        b.putString("city", city);
        targetFragment.setArguments(b);

        return targetFragment;
    }

    private void loadBriefRanking() {
        request(new BriefRankingCall(), new ResponseCallback<BriefRankingContent>() {
            @Override
            public void onResponse(APIResponse<BriefRankingContent> response) {
                BriefRankingContent briefRankingContent = response.getContent();
                if (briefRankingContent != null && !TextUtils.isEmpty(briefRankingContent.getMyStore())) {
                    radioCity.setText(getString(R.string.chart_city, briefRankingContent.getMyStore()));
                    city = briefRankingContent.getMyStore();
                }
            }
        });
    }

    private void openChartRule() {
        Intent intent = new Intent(this, BlankActivity.class);
        intent.putExtra("title", getString(R.string.chartRule_title));
        intent.putExtra("layoutId", R.layout.activity_chart_rule);
        startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("");
        // Calendar.MONTH counts from 0, so January becomes 1.
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        tvSubTitle.setText(getString(R.string.chart_subTitle, month, day));

        loadBriefRanking();

        // The listener is set before toggle; otherwise the initial selection would show no
        // fragment.
        radiogroup.setOnCheckedChangeListener(this);
        radioCountry.toggle();
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_chart;
    }

    @Override
    @Instrumented
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        VdsAgent.onCheckedChanged(this, group, checkedId);
        // For example, switching from country to city hides the fragment tagged with the country
        // id, then shows or creates the city one.
        if (currentCheckedId != 0) {
            Fragment hideFragment = findFragment(currentCheckedId + "");
            getSupportFragmentManager().beginTransaction()
                    .hide(hideFragment)
                    .commit();
        }
        showFragment(checkedId);
        currentCheckedId = checkedId;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.chart_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        boolean ret;

        if (item.getItemId() == R.id.menuItemRule) {
            openChartRule();
            ret = true;
            VdsAgent.handleClickResult(new Boolean(true));
        } else {
            ret = super.onOptionsItemSelected(item);
            VdsAgent.handleClickResult(new Boolean(ret));
        }
        return ret;
    }
}
