/*
 * Lists past blacklist checks page by page. The base list class calls loadPage with a page, a size
 * and a request time, and the reply's total count, rows and cached flag are passed back through
 * onDataLoaded. Each row view keeps one RecordViewHolder in its tag, and that holder fills the
 * name, status, ID number and time, coloring REJECT entries differently.
 */
package com.solmero.salesapp.ui.query;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.base.BaseListFragment;
import com.solmero.salesapp.common.viewholder.AutomaticViewHolder;
import com.solmero.salesapp.common.viewholder.Res;
import com.solmero.salesapp.net.api.APIResponse;
import com.solmero.salesapp.net.api.content.VerifyListContent;

import java.util.List;

import unnamed.FormatUtils;
import unnamed.VerifyListRequest;

public class HistoryFragment extends BaseListFragment<VerifyListContent.Data> {

	public HistoryFragment() {
		super(false, R.layout.list_blacklist_history, "sp/v2/matrix/getVerifyList");
	}

	@Override
	protected void loadPage(int page, int size, long requestTime) {
		// The lambda captures page and requestTime, so each response is matched to the load that
		// asked for it.
		request(new VerifyListRequest(page, size), response -> handleListResponse(page, requestTime, response));
	}

	private void handleListResponse(int page, long requestTime, APIResponse response) {
		VerifyListContent content = (VerifyListContent) response.getContent();
		// A null content closes the host activity; a content with a null list leaves the list
		// untouched.
		if (content != null) {
			List<VerifyListContent.Data> datas = content.getData();
			if (datas != null) {
				onDataLoaded(content.getTotalCount(), datas, page, requestTime, response.isCached());
			}
		} else {
			getActivity().onBackPressed();
		}
	}

	@Override
	public void bindView(Context context, View view, VerifyListContent.Data data, int position) {
		// The holder is created only the first time a row view is bound; after that it is reused
		// from the view's tag.
		RecordViewHolder holder = (RecordViewHolder) view.getTag();
		if (holder == null) {
			holder = new RecordViewHolder(view);
			view.setTag(holder);
		}
		holder.bindRecord(data);
	}

	class RecordViewHolder extends AutomaticViewHolder {
		@Res(R.id.tvIDCard)
		private TextView tvIDCard;
		@Res(R.id.tvStatus)
		private TextView tvStatus;
		@Res(R.id.tvName)
		private TextView tvName;
		@Res(R.id.tvTime)
		private TextView tvTime;
		/**
		 * Both colors are resolved once per holder, not on every bind.
		 */
		private int normalColor, rejectColor;

		public RecordViewHolder(View view) {
			super(view);
			normalColor = ContextCompat.getColor(HistoryFragment.this.getContext(), R.color.c0);
			rejectColor = ContextCompat.getColor(HistoryFragment.this.getContext(), R.color.c6);
		}

		public void bindRecord(VerifyListContent.Data data) {
			if (data != null) {
				tvName.setText(data.getName());
				tvStatus.setText(data.getVerifyStatusZH());
				tvIDCard.setText(data.getIdentityCard());
				tvTime.setText(FormatUtils.formatDateRelative(data.getVerifyDate()));
				// Only the exact string "REJECT" gets rejectColor; any other or null status uses
				// normalColor.
				tvStatus.setTextColor("REJECT".equals(data.getVerifyStatus()) ? rejectColor
						: normalColor);
			}
		}
	}

}
