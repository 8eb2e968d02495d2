/*
 * Shows a country-wide sales ranking in a RecyclerView whose rows are a header, an optional motto
 * prompt, the first three ranks, ordinary ranks and sometimes a footer. `loadRankList` fetches the
 * ranking and stores `chartContent` and `needUpdateMotto`. It then appends the ranks to the list
 * that `RankAdapter` also holds, or shows a standalone empty view when there are no ranks.
 * `RankAdapter` maps each adapter index to a row type and a list index using `needUpdateMotto`, so
 * that flag must be set before the adapter is notified. On every scroll, `updatePinnedRows`
 * compares the user's own adapter index with the visible range to choose which "my rank" layout to
 * show. A successful return from the motto screen closes the host activity.
 */
package com.solmero.salesapp.ui.Chart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.base.BaseFragment;
import com.solmero.salesapp.base.BaseFragmentActivity;
import com.solmero.salesapp.common.viewholder.Res;
import com.solmero.salesapp.net.api.APIResponse;
import com.solmero.salesapp.net.api.content.AllRankListContent;
import com.solmero.salesapp.net.api.content.AllRankListContent.Rank;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.AllRankListCall;
import unnamed.FormatUtils;
import unnamed.RequestCodes;
import unnamed.ResponseCallback;
import unnamed.ViewInjector;

public class CountryChartFragment extends BaseFragment {
    /**
     * Taken once from `RequestCodes.next()` when the class loads; used as the request code when
     * the motto screen is started.
     */
    public static final int mottoRequestCode = RequestCodes.next();

    @Res(R.id.layoutMakeMotto)
    private View layoutMakeMotto;
    @Res(R.id.tvMakeMotto)
    private TextView tvMakeMotto;
    @Res(R.id.recyclerView)
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private RankAdapter adapter;
    private List<Rank> rankList;
    private RecyclerView.OnScrollListener scrollListener;
    private boolean needUpdateMotto;
    @Res(R.id.layoutMe)
    private View layoutMe;
    @Res(R.id.tvSalesValumes)
    private TextView tvSalesValumes;
    @Res(R.id.tvPosition)
    private TextView tvPosition;
    @Res(R.id.layoutMeFloat)
    private View layoutMeFloat;
    @Res(R.id.tvSalesValumesFloat)
    private TextView tvSalesValumesFloat;
    @Res(R.id.tvMyCityFloat)
    private TextView tvMyCityFloat;
    @Res(R.id.tvMyNameFloat)
    private TextView tvMyNameFloat;
    @Res(R.id.tvPositionFloat)
    private TextView tvPositionFloat;
    @Res(R.id.tvMyCity)
    private TextView tvMyCity;
    @Res(R.id.tvMyName)
    private TextView tvMyName;
    @Res(R.id.layoutNoDataView)
    private View layoutNoDataView;
    @Res(R.id.tvNoInRank)
    private TextView tvNoInRank;
    @Res(R.id.layoutChart)
    private View layoutChart;
    @Res(R.id.tvMonth)
    private TextView tvMonth;
    @Res(R.id.tvName0)
    private TextView tvName0;
    @Res(R.id.tvSalesValumes0)
    private TextView tvSalesValumes0;
    @Res(R.id.tvCity0)
    private TextView tvCity0;
    @Res(R.id.tvName1)
    private TextView tvName1;
    @Res(R.id.tvSalesValumes1)
    private TextView tvSalesValumes1;
    @Res(R.id.tvCity1)
    private TextView tvCity1;
    @Res(R.id.tvName2)
    private TextView tvName2;
    @Res(R.id.tvSalesValumes2)
    private TextView tvSalesValumes2;
    @Res(R.id.tvCity2)
    private TextView tvCity2;
    @Res(R.id.tvPreMonth)
    private TextView tvPreMonth;
    @Res(R.id.tvDeadLine)
    private TextView tvDeadLine;

    /**
     * Registered in `init`; it does not check `requestCode`, so any result with `RESULT_OK` makes
     * the activity go back, and true is returned so the result counts as handled; other result
     * codes return false.
     */
    BaseFragmentActivity.ResultListener resultListener = new BaseFragmentActivity.ResultListener() {
        @Override
        public boolean onResult(int requestCode, int resultCode, Intent data) {
            if (resultCode == Activity.RESULT_OK) {
                getActivity().onBackPressed();
                return true;
            }
            return false;
        }
    };
    /**
     * Last ranking response; `HeaderViewHolder.bindLastMonthRanks` reads it whenever a header row
     * is bound, and it stays null until a non-null content arrives.
     */
    private AllRankListContent chartContent;
    /**
     * The user's 1-based rank from the response; -1 means no own rank was received, which both
     * `updatePinnedRows` and the empty branch treat as "not ranked".
     */
    private int myRankPosition = -1;

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_country_chart;
    }

    // Loads the rank list and fills either the list or the empty view
    private void loadRankList() {
        AllRankListCall call = new AllRankListCall();
        showProgress();
        request(call, new ResponseCallback<AllRankListContent>() {
            @Override
            public void onResponse(APIResponse<AllRankListContent> response) {
                hideProgress();
                // A null content returns right after hiding progress, leaving the list empty and
                // neither the list nor the empty view switched.
                chartContent = response.getContent();
                if (chartContent == null) return;
                // Must be set before `notifyDataSetChanged`, because `getItemCount`,
                // `getItemViewType` and `onBindViewHolder` shift every index by one when it is
                // true.
                needUpdateMotto = chartContent.isNeedUpdateMotto();
                Rank rank = chartContent.getMyRank();
                if (rank != null) {
                    tvPosition.setText(rank.getRank() + "");
                    tvMyName.setText(rank.getName());
                    // Sales volume is divided by 10,000 before formatting, e.g. 123456 becomes
                    // 12.3456 and is passed to `formatNumber`; the same scaling is used in the
                    // list rows.
                    tvSalesValumes.setText(FormatUtils.formatNumber(rank.getSalesVolumes() / 10000d));
                    tvMyCity.setText(rank.getStore());
                    tvSalesValumesFloat.setText(FormatUtils.formatNumber(rank.getSalesVolumes() / 10000d));
                    tvPositionFloat.setText(rank.getRank() + "");
                    tvMyNameFloat.setText(rank.getName());
                    tvMyCityFloat.setText(rank.getStore());
                    myRankPosition = rank.getRank();
                }

                List<Rank> list = chartContent.getRankList();
                if (list != null && list.size() > 0) {
                    // `rankList` is the same list instance handed to `RankAdapter` in `init`, so
                    // appending here is what the adapter sees; entries are appended, not replaced.
                    rankList.addAll(list);
                    adapter.notifyDataSetChanged();
                    // Run once right after the data arrives so the pinned rows are correct before
                    // the user scrolls.
                    updatePinnedRows();
                } else {
                    // Empty ranking: a standalone copy of the list header is filled here because
                    // the RecyclerView, and with it `HeaderViewHolder`, is hidden below.
                    layoutChart.setVisibility(View.VISIBLE);
                    Calendar calendar = Calendar.getInstance();

                    int month = calendar.get(Calendar.MONTH) + 1;
                    tvMonth.setText(getString(R.string.mMonth, month));
                    int totalDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                    int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
                    // Days left include today: in a 30-day month on day 28 this gives 30 - 28 + 1
                    // = 3.
                    tvDeadLine.setText(getString(R.string.countryChart_left, totalDays - dayOfMonth + 1));
                    // The previous month wraps: in January (month 1) it is 12, otherwise month -
                    // 1, e.g. 5 gives 4.
                    if (month == 1) {
                        tvPreMonth.setText(getString(R.string.countryChart_total, 12));
                    } else {
                        tvPreMonth.setText(getString(R.string.countryChart_total, (month - 1)));
                    }


                    List<Rank> lastRankList = chartContent.getLastMonthRankList();
                    if (lastRankList != null) {
                        // Only the first three entries fill views; any further entries are looped
                        // over but ignored, and fewer than three leaves the remaining views
                        // unchanged.
                        for (int i = 0; i < lastRankList.size(); i++) {
                            Rank lastMonthRank = lastRankList.get(i);
                            switch (i) {
                                case 0:
                                    tvName0.setText(lastMonthRank.getName());
                                    tvSalesValumes0.setText(FormatUtils.formatAmount(lastMonthRank.getSalesVolumes()));
                                    tvCity0.setText(lastMonthRank.getStore());
                                    break;
                                case 1:
                                    tvName1.setText(lastMonthRank.getName());
                                    tvSalesValumes1.setText(FormatUtils.formatAmount(lastMonthRank.getSalesVolumes()));
                                    tvCity1.setText(lastMonthRank.getStore());
                                    break;
                                case 2:
                                    tvName2.setText(lastMonthRank.getName());
                                    tvSalesValumes2.setText(FormatUtils.formatAmount(lastMonthRank.getSalesVolumes()));
                                    tvCity2.setText(lastMonthRank.getStore());
                                    break;
                            }
                        }
                    }
                    // No my rankList
                    if (myRankPosition <= 0) {
                        tvNoInRank.setVisibility(View.VISIBLE);
                    }
                    layoutMe.setVisibility(View.GONE);
                    layoutMeFloat.setVisibility(View.GONE);
                    // In the empty state the motto bar depends only on the server flag, unlike
                    // `updatePinnedRows`, which also needs the header to have scrolled away.
                    layoutMakeMotto.setVisibility(chartContent.isNeedUpdateMotto() ? View.VISIBLE : View.GONE);
                    // Empty View
                    layoutNoDataView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }

            }
        });
    }

    // Shows the pinned "my rank" row at the top or bottom depending on whether the own row is scrolled out of view
    private void updatePinnedRows() {
        // Visible adapter indices include the header and motto rows, so they must be compared
        // against the user's adapter index, not the raw rank.
        int firstPos = layoutManager.findFirstVisibleItemPosition();
        int lastPos = layoutManager.findLastVisibleItemPosition();
        int myTruePosition;
        // Converts the 1-based rank into an adapter index: without the motto row rank 1 sits at
        // index 1 after the header, and with it at index 2.
        if (needUpdateMotto) {
            myTruePosition = myRankPosition + 1;
        } else {
            myTruePosition = myRankPosition;
        }
        // Not ranked, so neither own-rank layout is shown.
        if (myRankPosition < 1) {
            layoutMe.setVisibility(View.GONE);
            layoutMeFloat.setVisibility(View.GONE);
        } else if (myTruePosition <= firstPos) {
            layoutMe.setVisibility(View.GONE);
            layoutMeFloat.setVisibility(View.VISIBLE);
        } else if (myTruePosition < lastPos) {
            layoutMe.setVisibility(View.GONE);
            layoutMeFloat.setVisibility(View.GONE);
        } else {
            layoutMe.setVisibility(View.VISIBLE);
            layoutMeFloat.setVisibility(View.GONE);
        }
        // The motto bar appears only when a motto is needed and index 0, the header, is no longer
        // the first visible row.
        layoutMakeMotto.setVisibility(needUpdateMotto && firstPos >= 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Listening closes activity event.
        addResultListener(this, resultListener);


        tvMakeMotto.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openMottoActivity();
            }
        });

        // The layout manager, list and adapter must exist before `loadRankList`, because its
        // callback fills `rankList`, notifies `adapter` and reads `layoutManager`.
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerDecoration(getActivity()));
        // The single list shared with the adapter; the fragment only ever appends to it.
        rankList = new ArrayList<Rank>();
        adapter = new RankAdapter(getActivity(), rankList);
        recyclerView.setAdapter(adapter);
        scrollListener = new ScrollListener();
        recyclerView.addOnScrollListener(scrollListener);
        loadRankList();

        // The motto bar starts hidden; the response handling and later scrolls decide its
        // visibility.
        layoutMakeMotto.setVisibility(View.GONE);
    }

    /**
     * Started for a result so that `resultListener` can close the screen when the motto screen
     * returns `RESULT_OK`; both the bar in the fragment and the motto row call this.
     */
    private void openMottoActivity() {
        Intent i = new Intent(getActivity(), MottoActivity.class);
        startActivityForResult(i, mottoRequestCode);
    }

    /**
     * Keeps the pinned own-rank layouts in step with the list; the state-change override only
     * calls through to the base class.
     */
    class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Recomputed on every scroll callback, since the first and last visible indices change
            // with each scroll step.
            updatePinnedRows();
        }


    }

    /**
     * Reserves `dividerHeight` pixels under every row and draws the theme's list divider into that
     * gap.
     */
    public class DividerDecoration extends RecyclerView.ItemDecoration {

        private final int[] attrs = new int[]{
                android.R.attr.listDivider
        };
        private int dividerHeight = 2;//分割线高度
        private Drawable divider;//分割线drawable

        public DividerDecoration(Context context) {
            // Reads `android.R.attr.listDivider` from the theme; the array is recycled right after
            // the single read.
            TypedArray array = context.obtainStyledAttributes(attrs);
            divider = array.getDrawable(0);
            array.recycle();
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
            drawDividers(c, parent);
        }

        private void drawDividers(Canvas canvas, RecyclerView parent) {
            final int left = parent.getPaddingLeft();
            // The divider spans the list's width between its left and right padding.
            final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Drawn just below each child's bottom margin, which lies in the gap added by
                // `getItemOffsets`.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + dividerHeight;
                // If the theme gives no divider drawable, nothing is drawn, but the 2-pixel gap is
                // still reserved.
                if (divider != null) {
                    divider.setBounds(left, top, right, bottom);
                    divider.draw(canvas);
                }
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // Every row, including the header, motto and footer, gets the same bottom gap.
            outRect.set(0, 0, 0, dividerHeight);
        }

    }

    class RankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<Rank> rankList;
        Context context;

        public RankAdapter(Context context, List<Rank> rankList) {
            this.context = context;
            this.rankList = rankList;
        }

        @Override
        public int getItemCount() {
            // Count = header + optional motto row + ranks + footer, where the footer is dropped
            // for long lists. Example with motto: 10 ranks give 1 + 1 + 10 + 1 = 13, 52 ranks give
            // 2 + 52 = 54, and no ranks give just the header and motto row (2). The thresholds 52
            // and 51 differ by the motto row and must match those in `getItemViewType`.
            int totalSize;
            if (needUpdateMotto) {
                if (rankList.size() == 0) {
                    totalSize = 2;
                } else if (rankList.size() < 52) {
                    totalSize = 3 + rankList.size();
                } else {
                    totalSize = 2 + rankList.size();
                }
            } else {
                if (rankList.size() == 0) {
                    totalSize = 1;
                } else if (rankList.size() < 51) {
                    totalSize = 2 + rankList.size();
                } else {
                    totalSize = 1 + rankList.size();
                }
            }


            return totalSize;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // Every rank row maps back to the list by subtracting the leading rows: without motto,
            // adapter index 1 is list index 0; with motto, adapter index 2 is list index 0.
            if (viewHolder instanceof TopRankViewHolder) {
                TopRankViewHolder topHolder = (TopRankViewHolder) viewHolder;
                // The list index 0..2 doubles as the medal position passed to `bindTopRank`.
                int truePosition = needUpdateMotto ? position - 2 : position - 1;
                topHolder.bindTopRank(rankList.get(truePosition), truePosition);
            } else if (viewHolder instanceof RankViewHolder) {
                RankViewHolder rankHolder = (RankViewHolder) viewHolder;
                int truePosition = needUpdateMotto ? position - 2 : position - 1;
                // The displayed rank is the list index plus one, e.g. without motto adapter index
                // 7 is list index 6 and shows rank 7.
                int rank = needUpdateMotto ? position - 1 : position;
                rankHolder.bindRank(rankList.get(truePosition), rank);
            } else if (viewHolder instanceof HeaderViewHolder) {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;
                // Motto and footer rows fall through every branch and need no binding.
                headerViewHolder.bindLastMonthRanks();
            }
        }

        // 3: header, 4: motto, 0: top rank, 1: rank, 2: footer
        @Override
        public int getItemViewType(int index) {
            // The first three ranks use type 0, and the footer sits right after the last rank.
            // Example with motto and 2 ranks: 0 header, 1 motto, 2 and 3 top rank, 4 footer. With
            // motto and 52 or more ranks, indices 2..4 are top ranks and the rest are type 1, with
            // no footer.
            int viewType;
            if (needUpdateMotto) {
                if (index == 0) {
                    viewType = 3;
                } else if (index == 1) {
                    viewType = 4;
                } else if (rankList.size() < 4) {
                    if (index == (2 + rankList.size())) {
                        viewType = 2;
                    } else {
                        viewType = 0;
                    }
                } else if (rankList.size() < 52) {
                    // Indices 2, 3 and 4 are the first three ranks once the header and motto row
                    // are skipped.
                    if (index < 5) { // toprank
                        viewType = 0;
                    } else if (index == (2 + rankList.size())) {
                        viewType = 2;
                    } else { // normal view
                        viewType = 1;
                    }
                } else {
                    // no footer, but the first three places keep the top-rank row
                    viewType = index < 5 ? 0 : 1;
                }

            } else {
                // Without the motto row everything shifts down by one: ranks start at index 1, top
                // ranks are indices 1..3, and the footer is at 1 + size.
                if (index == 0) {
                    viewType = 3;
                } else if (rankList.size() < 4) {
                    if (index == (1 + rankList.size())) {
                        viewType = 2;
                    } else {
                        viewType = 0;
                    }
                } else if (rankList.size() < 51) {
                    if (index < 4) { // toprank
                        viewType = 0;
                    } else if (index == (1 + rankList.size())) {
                        viewType = 2;
                    } else { // normal view
                        viewType = 1;
                    }
                } else {
                    viewType = index < 4 ? 0 : 1;
                }
            }


            return viewType;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type codes must match `getItemViewType`; any unlisted type, in practice 2, becomes
            // the footer.
            if (viewType == 3) {
                return new HeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.list_country_chart_first_item, parent, false));
            } else if (viewType == 4) {
                return new MottoViewHolder(LayoutInflater.from(context).inflate(R.layout.list_country_chart_sec_item, parent, false));
            } else if (viewType == 0) {
                return new TopRankViewHolder(LayoutInflater.from(context).inflate(R.layout.list_country_chart_pre_item, parent, false));
            } else if (viewType == 1) {
                return new RankViewHolder(LayoutInflater.from(context).inflate(R.layout.list_country_chart_item, parent, false));
            } else {
                return new FooterViewHolder(LayoutInflater.from(context).inflate(R.layout.list_chart_footer_item, parent, false));
            }
        }
    }

    class TopRankViewHolder extends RecyclerView.ViewHolder {
        @Res(R.id.imgIcon)
        private ImageView imgIcon;
        @Res(R.id.tvName)
        private TextView tvName;
        @Res(R.id.tvSalesValumes)
        private TextView tvSalesValumes;
        @Res(R.id.tvMotto)
        private TextView tvMotto;
        @Res(R.id.tvCity)
        private TextView tvCity;
        @Res(R.id.tvRmbWanYuan)
        private TextView tvRmbWanYuan;

        /**
         * `highlightColor` is used for the second and third place and `normalColor` for first
         * place, on both the amount and its unit label.
         */
        private int highlightColor;
        private int normalColor;

        private Rank rank;

        public TopRankViewHolder(View itemView) {
            super(itemView);
            ViewInjector.inject(this, itemView);
            highlightColor = ContextCompat.getColor(itemView.getContext(), R.color.c4);
            normalColor = ContextCompat.getColor(itemView.getContext(), R.color.c6);
        }

        /**
         * `position` is the 0-based list index; it selects the icon's drawable level and decides
         * the colours. A null model leaves the recycled views showing their previous content.
         */
        public void bindTopRank(Rank model, int position) {
            if (model != null) {
                this.rank = model;
                imgIcon.setImageLevel(position);
                tvName.setText(model.getName());
                tvSalesValumes.setText(FormatUtils.formatNumber(model.getSalesVolumes() / 10000d));
                tvSalesValumes.setTextColor(position == 0 ? normalColor : highlightColor);
                tvRmbWanYuan.setTextColor(position == 0 ? normalColor : highlightColor);
                tvCity.setText(model.getStore());
                // An empty or null motto is replaced by a placeholder string.
                tvMotto.setText(TextUtils.isEmpty(model.getMotto())
                        ? CountryChartFragment.this.getString(R.string.countryChart_noMotto) : model.getMotto());
            }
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

        private int normalColor;
        private int alternateColor;

        private Rank rank;

        public RankViewHolder(View itemView) {
            super(itemView);
            ViewInjector.inject(this, itemView);
            this.itemView = itemView;
            normalColor = ContextCompat.getColor(itemView.getContext(), R.color.c7);
            alternateColor = ContextCompat.getColor(itemView.getContext(), R.color.c8);
        }

        /**
         * `position` here is the 1-based displayed rank, not the adapter index.
         */
        public void bindRank(Rank model, int position) {
            if (model != null) {
                this.rank = model;
                // Change color
                itemView.setBackgroundColor(position % 2 == 0 ? alternateColor : normalColor);
                tvPosition.setText(position + "");
                tvName.setText(model.getName());
                tvSalesValumes.setText(FormatUtils.formatNumber(model.getSalesVolumes() / 10000d));
                tvCity.setText(model.getStore());

            }
        }
    }


    class HeaderViewHolder extends RecyclerView.ViewHolder {

        @Res(R.id.tvName0)
        private TextView tvName0;
        @Res(R.id.tvSalesValumes0)
        private TextView tvSalesValumes0;
        @Res(R.id.tvCity0)
        private TextView tvCity0;
        @Res(R.id.tvName1)
        private TextView tvName1;
        @Res(R.id.tvSalesValumes1)
        private TextView tvSalesValumes1;
        @Res(R.id.tvCity1)
        private TextView tvCity1;
        @Res(R.id.tvName2)
        private TextView tvName2;
        @Res(R.id.tvSalesValumes2)
        private TextView tvSalesValumes2;
        @Res(R.id.tvCity2)
        private TextView tvCity2;
        @Res(R.id.tvPreMonth)
        private TextView tvPreMonth;
        @Res(R.id.tvDeadLine)
        private TextView tvDeadLine;


        @Res(R.id.tvMonth)
        private TextView tvMonth;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ViewInjector.inject(this, itemView);

            // Month, days left and previous month are computed once when the holder is created,
            // with the same arithmetic as the empty-state header in `loadRankList`.
            final Calendar calendar = Calendar.getInstance();
            int month = calendar.get(Calendar.MONTH) + 1;
            tvMonth.setText(CountryChartFragment.this.getString(R.string.mMonth, month));
            int totalDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            tvDeadLine.setText(CountryChartFragment.this.getString(R.string.countryChart_left, totalDays - dayOfMonth + 1));
            if (month == 1) {
                tvPreMonth.setText(CountryChartFragment.this.getString(R.string.countryChart_total, 12));
            } else {
                tvPreMonth.setText(CountryChartFragment.this.getString(R.string.countryChart_total, (month - 1)));
            }
        }

        /**
         * Fills at most the first three previous-month entries; it does nothing until
         * `chartContent` is set, and extra entries are ignored.
         */
        public void bindLastMonthRanks() {
            if (chartContent == null) return;
            List<Rank> lastRankList = chartContent.getLastMonthRankList();
            if (lastRankList != null) {
                for (int i = 0; i < lastRankList.size(); i++) {
                    Rank rank = lastRankList.get(i);
                    switch (i) {
                        case 0:
                            tvName0.setText(rank.getName());
                            // Previous-month amounts use `formatAmount` on the raw value, unlike
                            // the current list, which divides by 10,000 and uses `formatNumber`.
                            tvSalesValumes0.setText(FormatUtils.formatAmount(rank.getSalesVolumes()));
                            tvCity0.setText(rank.getStore());
                            break;
                        case 1:
                            tvName1.setText(rank.getName());
                            tvSalesValumes1.setText(FormatUtils.formatAmount(rank.getSalesVolumes()));
                            tvCity1.setText(rank.getStore());
                            break;
                        case 2:
                            tvName2.setText(rank.getName());
                            tvSalesValumes2.setText(FormatUtils.formatAmount(rank.getSalesVolumes()));
                            tvCity2.setText(rank.getStore());
                            break;
                    }
                }
            }
        }
    }

    class MottoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @Res(R.id.tvMakeMotto)
        private TextView tvMakeMotto;

        public MottoViewHolder(View itemView) {
            super(itemView);
            ViewInjector.inject(this, itemView);
            // Clicking this in-list prompt opens the same motto screen as the fragment's own motto
            // bar.
            tvMakeMotto.setOnClickListener(this);
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            openMottoActivity();
        }
    }

    /**
     * The footer has no data to bind; it only appears when the list is short enough for
     * `getItemCount` to add it.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
