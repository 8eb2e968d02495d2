/*
 * Shows the quota-used-up screen inside BlankActivity. It reads the monthly total from the host
 * activity's "times" extra, which handleTimesResponse sets, and falls back to 30 if the extra is
 * absent. It prints that total in the card text and as a used/total pair, and it adds the history
 * menu item that opens the history list page.
 */
package com.solmero.salesapp.ui.query;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.base.BaseFragment;
import com.solmero.salesapp.base.BlankActivity;
import com.solmero.salesapp.common.viewholder.Res;

/**
 * 次数用完了
 * 
 */
public class BlacklistQueryUseUpFragment extends BaseFragment {

	@Res(R.id.tvCard)
	private TextView tvCard;
	@Res(R.id.tvRecordTimes)
	private TextView tvRecordTimes;
	private int times;

	@Override
	protected int getContentLayout() {
		return R.layout.fragment_blacklist_query_useup;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setHasOptionsMenu(true);

		times = getActivity().getIntent().getIntExtra("times", 30);

		tvCard.setText(getString(R.string.blacklistQueryUseUp_card, times));

		// Both arguments are the total, because used equals total once the quota is exhausted.
		tvRecordTimes.setText(getString(R.string.blacklistQuery_times, times, times));
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_blacklist_history, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.actionbar_menu_history) {
			Intent intent = new Intent(getContext(), BlankActivity.class);
			intent.putExtra("layoutId", R.layout.activity_blacklist_history);
			intent.putExtra("title", getString(R.string.blacklistHistory_searchHistory));
			startActivity(intent);
		}
		return super.onOptionsItemSelected(item);
	}

}
