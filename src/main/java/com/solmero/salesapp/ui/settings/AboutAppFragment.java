/*
 * Shows the installed app version above a list of version records fetched from the server.
 * `loadPage` sends one `VersionRecordRequest` and passes the whole result to `onDataLoaded` as a
 * single page. `bindView` fills each row through a `VersionViewHolder` kept in the row view's tag.
 * `initListView` sets the header text once the list is set up.
 */
package com.solmero.salesapp.ui.settings;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.base.BaseListFragment;
import com.solmero.salesapp.common.viewholder.AutomaticViewHolder;
import com.solmero.salesapp.common.viewholder.Res;
import com.solmero.salesapp.net.api.APIResponse;
import com.solmero.salesapp.net.api.content.VersionRecordContent;

import java.util.List;

import unnamed.DeviceInfo;
import unnamed.ResponseCallback;
import unnamed.VersionRecordRequest;

public class AboutAppFragment extends BaseListFragment<VersionRecordContent.VersionRecord> {

	@Res(R.id.tvVersion)
	private TextView tvVersion;

	public AboutAppFragment() {
		super(false, R.layout.list_about_app_item, "sp/v1/version/records");
	}

	@Override
	protected int getContentLayout() {
		return R.layout.fragment_about_app;
	}

	@Override
	protected void loadPage(final int page, int pageSize, long requestTime) {
		request(new VersionRecordRequest(), new ResponseCallback<VersionRecordContent>() {
			@Override
			public void onResponse(APIResponse<VersionRecordContent> response) {
				VersionRecordContent content = response.getContent();
				// A null content or a null record list loads an empty list, which shows the no-data
				// text. The whole list arrives as one page, with its size passed as the count.
				List<VersionRecordContent.VersionRecord> data = content != null ? content.getVersionRecords() : null;
				onDataLoaded(data != null ? data.size() : 0, data, page, requestTime, response.isSuccess());
			}
		});
	}

	@Override
	public void bindView(Context context, View view, VersionRecordContent.VersionRecord data, int position) {
		// The holder is created on the first bind of a row view and stored in its tag, so a
		// recycled row reuses it instead of building a new one.
		VersionViewHolder holder = (VersionViewHolder) view.getTag();
		if (holder == null) {
			holder = new VersionViewHolder(view);
			view.setTag(holder);
		}
		holder.bind(data);
	}

	@Override
	protected void initListView(ListView listView) {
		super.initListView(listView);
		// The text comes from the fragment's own `tvVersion` field, filled with the version name
		// `DeviceInfo` reports for the running activity, formatted through a string resource.
		tvVersion.setText(getString(R.string.aboutApp_current, DeviceInfo.getVersionName(getActivity())));
	}

	class VersionViewHolder extends AutomaticViewHolder {

		@Res(R.id.tvVersion)
		private TextView tvVersion;

		@Res(R.id.tvTime)
		private TextView tvTime;

		@Res(R.id.tvDesc)
		private TextView tvDesc;

		private VersionRecordContent.VersionRecord record;

		public VersionViewHolder(View itemView) {
			super(itemView);
		}

		public void bind(VersionRecordContent.VersionRecord data) {
			// A null record returns early, so a recycled row keeps whatever texts it showed
			// before.
			if (data == null) {
				return;
			}
			this.record = data;
			tvVersion.setText(record.getVersion());
			tvTime.setText(record.getDate());
			tvDesc.setText(record.getContent());
		}

	}

}
