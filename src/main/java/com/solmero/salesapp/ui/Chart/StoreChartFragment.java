/*
 * Shows the monthly store sales ranking: a header with the month, the days left and last month's
 * top three, a scrolling list of ranked stores, and a "my rank" row that is pinned when the user's
 * own row is out of view. init builds the list, then gets the store name from the "city" argument
 * or from a brief-ranking request, and then loads the rank list. The rank response fills the list
 * that the adapter shares, then runs updateTopThree, updateSelfInfo and updateSelfFloatVisibility
 * in that order. The scroll listener reruns the last step each time the list moves.
 */
package com.solmero.salesapp.ui.Chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.base.BaseFragment;
import com.solmero.salesapp.common.viewholder.Res;
import com.solmero.salesapp.net.JSONDeserializable;
import com.solmero.salesapp.net.api.APIResponse;
import com.solmero.salesapp.net.api.content.BriefRankingContent;
import com.solmero.salesapp.net.api.content.StoreRankListContent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.BriefRankingCall;
import unnamed.FormatUtils;
import unnamed.ResponseCallback;
import unnamed.StoreRankListRequest;
import unnamed.ViewInjector;

public class StoreChartFragment extends BaseFragment {

	@Res(R.id.layoutMe)
	private View layoutMe;
	@Res(R.id.tvMyCity)
	private TextView tvMyCity;
	@Res(R.id.tvMonth)
	private TextView tvMonth;
	@Res(R.id.tvPreMonth)
	private TextView tvPreMonth;
	@Res(R.id.tvDeadLine)
	private TextView tvDeadLine;
	@Res(R.id.tvName0)
	private TextView tvName0;
	@Res(R.id.tvName1)
	private TextView tvName1;
	@Res(R.id.tvName2)
	private TextView tvName2;
	@Res(R.id.tvSalesValumes0)
	private TextView tvSalesValumes0;
	@Res(R.id.tvSalesValumes1)
	private TextView tvSalesValumes1;
	@Res(R.id.tvSalesValumes2)
	private TextView tvSalesValumes2;

	@Res(R.id.tvSelf)
	private TextView tvSelf;
	@Res(R.id.tvPosition)
	private TextView tvPosition;
	@Res(R.id.tvMyName)
	private TextView tvMyName;
	@Res(R.id.tvSalesValumes)
	private TextView tvSalesValumes;
	@Res(R.id.recyclerView)
	private RecyclerView recyclerView;
	@Res(R.id.layoutMeFloat)
	private View layoutMeFloat;
	@Res(R.id.tvMyCityFloat)
	private TextView tvMyCityFloat;
	@Res(R.id.tvPositionFloat)
	private TextView tvPositionFloat;
	@Res(R.id.tvMyNameFloat)
	private TextView tvMyNameFloat;
	@Res(R.id.tvSalesValumesFloat)
	private TextView tvSalesValumesFloat;
	@Res(R.id.tvNoInRank)
	private TextView tvNoInRank;

	@Res(R.id.layoutNoDataView)
	private View layoutNoDataView;

	/**
	 * Comes from the "city" argument or the brief-ranking response, and is shown as the city on
	 * every list row and on both self rows.
	 */
	private String myStore = null;

	private RankAdapter rankAdapter;
	/**
	 * The same list instance is handed to the adapter, so adding to it and calling
	 * notifyDataSetChanged updates the screen.
	 */
	private List<StoreRankListContent.StoreRank> rankList;
	private StoreRankListContent rankListContent;
	private LinearLayoutManager layoutManager;
	private StoreRankListContent.StoreRank myRank;
	private RecyclerView.OnScrollListener scrollListener;

	private void loadMyStore() {
		request(new BriefRankingCall(), new ResponseCallback<BriefRankingContent>() {
			@Override
			public void onResponse(APIResponse<BriefRankingContent> response) {
				BriefRankingContent rankingContent = response.getContent();
				if (rankingContent != null && !TextUtils.isEmpty(rankingContent.getMyStore())) {
					myStore = rankingContent.getMyStore();
				}
				// The rank list loads whether or not a store name was found.
				loadStoreRankList();
			}
		});
	}

	private void loadStoreRankList() {
		StoreRankListRequest storeRankRequest = new StoreRankListRequest();
		showProgress();
		request(storeRankRequest, new ResponseCallback<StoreRankListContent>() {
			@Override
			public void onResponse(APIResponse<StoreRankListContent> response) {
				hideProgress();
				rankListContent = response.getContent();
				if (rankListContent != null) {
					List<StoreRankListContent.StoreRank> rankList = rankListContent.getRankList();
					if (rankList != null && rankList.size() > 0) {
						// Appends to the field, not the local list of the same name, which shadows
						// it here.
						StoreChartFragment.this.rankList.addAll(rankList);
						rankAdapter.notifyDataSetChanged();
					} else {
						layoutMe.setVisibility(View.GONE);
						layoutNoDataView.setVisibility(View.VISIBLE);
						recyclerView.setVisibility(View.GONE);
					}
					// Runs even when the list is empty, so the header and self rows still update.
					updateTopThree();
				}
			}
		});
	}

	private void updateTopThree() {
		if (rankListContent != null) {
			List<StoreRankListContent.StoreRank> lastMonthRankList = rankListContent.getLastMonthRankList();
			if (lastMonthRankList != null) {
				// Only the first three entries fill the top-three views; any further ones fall to
				// the default case.
				for (int i = 0; i < lastMonthRankList.size(); i++) {
					StoreRankListContent.StoreRank storeRank = lastMonthRankList.get(i);
					switch (i) {
						case 0:
							tvName0.setText(storeRank.getName());
							// The raw volume goes to formatAmount, while the self rows and list
							// rows show the volume divided by 10000.
							tvSalesValumes0.setText(FormatUtils.formatAmount(storeRank.getSalesVolumes()));
							break;
						case 1:
							tvName1.setText(storeRank.getName());
							tvSalesValumes1.setText(FormatUtils.formatAmount(storeRank.getSalesVolumes()));
							break;
						case 2:
							tvName2.setText(storeRank.getName());
							tvSalesValumes2.setText(FormatUtils.formatAmount(storeRank.getSalesVolumes()));
							break;
						default:
							break;
					}
				}
			}
			myRank = rankListContent.getMyRank();
			updateSelfInfo();
			updateSelfFloatVisibility();
		}
	}

	private void updateSelfInfo() {
		// A missing rank, or a rank of zero or below, shows the not-ranked message instead of the
		// self figures.
		if (myRank != null && myRank.getRank() > 0) {
			tvNoInRank.setVisibility(View.GONE);
			tvSelf.setVisibility(View.VISIBLE);
			tvPosition.setText(myRank.getRank() + "");
			tvMyName.setText(myRank.getName());
			// Example: a volume of 25000 is passed as 2.5.
			tvSalesValumes.setText(FormatUtils.formatDecimal(myRank.getSalesVolumes() / 10000.0d));
			tvMyCity.setText(myStore);

			tvPositionFloat.setText(myRank.getRank() + "");
			tvMyNameFloat.setText(myRank.getName());
			tvSalesValumesFloat.setText(FormatUtils.formatDecimal(myRank.getSalesVolumes() / 10000.0d));
			tvMyCityFloat.setText(myStore);
		} else {
			tvNoInRank.setVisibility(View.VISIBLE);
			tvSelf.setVisibility(View.GONE);
		}
		// Both self rows are hidden here, and updateSelfFloatVisibility, which updateTopThree
		// calls next, decides which one to show.
		layoutMe.setVisibility(View.GONE);
		layoutMeFloat.setVisibility(View.GONE);
	}

	// Shows the pinned "my rank" row at the top or bottom when the own row is scrolled out of view
	private void updateSelfFloatVisibility() {
		int firstVisiblePos = layoutManager.findFirstVisibleItemPosition();
		int lastVisiblePos = layoutManager.findLastVisibleItemPosition();
		// Ranks are 1-based and adapter positions 0-based, so rank 5 is position 4. With rows 0 to
		// 9 visible, position 4 hides both rows. With rows 6 to 15 visible, 4 is at or above the
		// top, so the pinned row shows. Rank 20 gives position 19, which is at or past the last
		// visible row, so layoutMe shows.
		int position = myRank == null ? -1 : myRank.getRank() - 1;
		if (myRank==null || position < 0) {
			layoutMeFloat.setVisibility(View.GONE);
			layoutMe.setVisibility(View.GONE);
		} else if (position <= firstVisiblePos) {
			layoutMeFloat.setVisibility(View.VISIBLE);
			layoutMe.setVisibility(View.GONE);
		} else if (position < lastVisiblePos) {
			layoutMeFloat.setVisibility(View.GONE);
			layoutMe.setVisibility(View.GONE);
		} else {
			layoutMeFloat.setVisibility(View.GONE);
			layoutMe.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected int getContentLayout() {
		return R.layout.fragment_store_chart;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH counts from zero, so one is added.
		int month = calendar.get(Calendar.MONTH) + 1;
		tvMonth.setText(getString(R.string.mMonth, month));
		// Counts today as well: on day 28 of a 30-day month this gives 3.
		int deadLine = calendar.getActualMaximum(Calendar.DAY_OF_MONTH) - calendar.get(Calendar.DAY_OF_MONTH) + 1;
		tvDeadLine.setText(getString(R.string.countryChart_left, deadLine));
		// January's previous month wraps to 12.
		if (month == 1) {
			tvPreMonth.setText(getString(R.string.countryChart_total, 12));
		} else {
			tvPreMonth.setText(getString(R.string.countryChart_total, month - 1));
		}

		layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
		rankList = new ArrayList<>();
		rankAdapter = new RankAdapter(getActivity(), rankList);
		recyclerView.setAdapter(rankAdapter);
		scrollListener = new ScrollListener();
		recyclerView.addOnScrollListener(scrollListener);

		Bundle bundle = getArguments();
		if (bundle != null) {
			// A non-empty "city" argument skips the brief-ranking request.
			myStore = bundle.getString("city");
		}
		if (TextUtils.isEmpty(myStore)) {
			loadMyStore();
		} else {
			loadStoreRankList();
		}
	}

	@Override
	public boolean handleCustomResponse(APIResponse<? extends JSONDeserializable> response) {
		setUserVisibleHint(true);
		if (response == null) {
			// Only the brief-ranking path is handled here; a null response and every other path go
			// to the superclass.
			return super.handleCustomResponse(response);
		} else if ("workflowApi/mobile/sales/getBriefRanking".equals(response.getRequest().getPath())) {
			// Without the store name the ranking list is still loaded
			loadStoreRankList();
			return true;
		} else {
			return super.handleCustomResponse(response);
		}
	}

	/**
	 * Holds the footer row, which onBindViewHolder never binds.
	 */
	class FooterViewHolder extends RecyclerView.ViewHolder {

		public FooterViewHolder(View itemView) {
			super(itemView);
		}
	}

	class RankViewHolder extends RecyclerView.ViewHolder {
		@Res(R.id.tvPosition)
		private TextView tvPosition;
		@Res(R.id.tvName)
		private TextView tvName;
		@Res(R.id.tvSalesValumes)
		private TextView tvSalesValumes;
		@Res(R.id.tvCity)
		private TextView tvCity;
		private View itemView;
		private final int colorOdd;
		private final int colorEven;

		public RankViewHolder(View itemView) {
			super(itemView);
			ViewInjector.inject(this, itemView);
			this.itemView = itemView;
			colorOdd = ContextCompat.getColor(itemView.getContext(), R.color.c7);
			colorEven = ContextCompat.getColor(itemView.getContext(), R.color.c8);
		}

		public void bind(StoreRankListContent.StoreRank rankBean, int position) {
			// The number shown is the list index plus one, not the rank value stored in the entry.
			tvPosition.setText((position + 1) + "");
			tvName.setText(rankBean.getName());
			tvSalesValumes.setText(FormatUtils.formatDecimal(rankBean.getSalesVolumes() / 10000.0d));
			// The city column is hidden when no store name is known.
			tvCity.setVisibility(TextUtils.isEmpty(myStore)?View.GONE:View.VISIBLE);
			tvCity.setText(myStore);
			// Even indexes use colorEven, so the first row, shown as 1, gets colorEven.
			itemView.setBackgroundColor(position%2==0?colorEven:colorOdd);
		}
	}

	class RankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		private Context context;
		private List<StoreRankListContent.StoreRank> rankList;

		public RankAdapter(Context context, List<StoreRankListContent.StoreRank> rankList) {
			this.context = context;
			this.rankList = rankList;
		}

		// One extra footer row while the list holds fewer than 50 entries
		@Override
		public int getItemCount() {
			// Example: 10 entries give 11 items with a footer at index 10, while 50 entries give
			// 50 items and no footer.
			return rankList == null ? 0 : rankList.size() < 50 ? rankList.size() + 1 : rankList.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// Footer holders are skipped, so rankList.get is never called for the footer index,
			// which equals the list size.
			if (holder instanceof RankViewHolder) {
				((RankViewHolder) holder).bind(rankList.get(position), position);
			}
		}

		@Override
		public int getItemViewType(int position) {
			// Type 1 marks the footer, which exists only at index size when fewer than 50 entries
			// are held; every other position is type 0.
			return rankList.size() < 50 && position == rankList.size() ? 1 : 0;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			// Type 0 inflates a rank row, and any other type inflates the footer layout.
			return viewType == 0 ? new RankViewHolder(LayoutInflater.from(context).inflate(R.layout.list_country_chart_item, parent, false)) : new FooterViewHolder(LayoutInflater.from(context).inflate(R.layout.list_chart_footer_item, parent, false));
		}
	}

	public class DividerItemDecoration extends RecyclerView.ItemDecoration {

		private Drawable divider;
		/**
		 * Reads the theme's listDivider drawable.
		 */
		private final int[] attrs = {android.R.attr.listDivider};
		/**
		 * In pixels; used both as the space reserved below each item and as the drawn divider
		 * height.
		 */
		private int dividerHeight = 2;

		public DividerItemDecoration(Context context) {
			final TypedArray styledAttributes = context.obtainStyledAttributes(attrs);
			divider = styledAttributes.getDrawable(0);
			// The TypedArray must be recycled once the drawable has been read.
			styledAttributes.recycle();
		}

		private void drawVertical(Canvas c, RecyclerView parent) {
			final int left = parent.getPaddingLeft();
			final int right = parent.getMeasuredWidth() - parent.getPaddingRight();

			final int childCount = parent.getChildCount();
			for (int i = 0; i < childCount; i++) {
				final View child = parent.getChildAt(i);
				final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
				// Draws each divider just below the child's bottom margin, inside the space that
				// getItemOffsets reserves.
				final int top = child.getBottom() + params.bottomMargin;
				final int bottom = top + dividerHeight;
				// If the theme has no divider drawable, the space is still reserved but nothing is
				// drawn.
				if (divider != null) {
					divider.setBounds(left, top, right, bottom);
					divider.draw(c);
				}
			}
		}

		@Override
		public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
			super.onDraw(c, parent, state);
			drawVertical(c, parent);
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			super.getItemOffsets(outRect, view, parent, state);
			// Reserves the divider space below every item, the footer and the last row included.
			outRect.set(0, 0, 0, dividerHeight);
		}
	}

	class ScrollListener extends RecyclerView.OnScrollListener {
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			// Recomputes the self-row visibility on every scroll step, because the visible
			// positions change.
			updateSelfFloatVisibility();
		}
	}
}
