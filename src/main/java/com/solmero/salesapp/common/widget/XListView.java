/*
 * A ListView with a pull-down header and a load-more footer, both driven from onTouchEvent. A
 * touch-down records the raw Y, and each move adds the finger's travel, divided by OFFSET_RATIO,
 * either to the header's height while the list is at its top or to an upward-pull total while the
 * last row shows. The release decides whether to start a refresh or a load. The refreshing and
 * loadingMore flags block new requests until the owner calls stopRefresh or stopLoadMore.
 */
package com.solmero.salesapp.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solmero.salesapp.R;

/**
 * ListView with pull down to refresh and pull up (or a tap on the footer) to load more. The
 * listener hears onRefresh and onLoadMore; the owner ends them with stopRefresh and stopLoadMore.
 */
public class XListView extends ListView {

    /**
     * Receives the refresh and load-more requests.
     */
    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * A pull moves the header by the finger's distance divided by this.
     */
    private static final float OFFSET_RATIO = 1.8f;

    private XListViewListener listener;
    private XListViewHeaderCircle header;
    private TextView headerTime;
    /**
     * Pull distance a release must exceed to refresh, and the height the header holds while
     * refreshing. Also the upward pull needed to load more.
     */
    private int headerHeight;
    private View footer;
    private TextView footerHint;
    /**
     * Guards setAdapter so the footer is added only on the first call.
     */
    private boolean footerAdded;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * -1 means no previous Y is known. A move that arrives without a down event then measures from
     * itself, giving a delta of 0.
     */
    private float lastY = -1;
    /**
     * Upward pull at the list's bottom, summed in the same scaled units as the header height. It
     * is cleared on each down event and on release.
     */
    private float pullUp;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        headerHeight = getResources().getDimensionPixelSize(R.dimen.xlistview_header_height);
        header = new XListViewHeaderCircle(context);
        headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
        // The header is not selectable and takes position 0, so the first data row is position 1.
        addHeaderView(header, null, false);

        footer = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
        footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        // The footer is attached later in setAdapter but starts hidden, until the owner enables
        // pull-load.
        setPullLoadEnable(false);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, after any footer the owner added, so it stays last.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footer, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(XListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        if (!enable) {
            header.setVisibleHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        if (enable) {
            // Enabling clears a load still in progress and restores the normal hint, so a new load
            // can start.
            loadingMore = false;
            footer.setVisibility(View.VISIBLE);
            footerHint.setText(R.string.xlistview_footer_hint_normal);
        } else {
            footer.setVisibility(View.GONE);
        }
    }

    public void stopRefresh() {
        // Does nothing unless a refresh is running, so extra calls are harmless.
        if (refreshing) {
            refreshing = false;
            header.setState(0);
            header.setVisibleHeight(0);
        }
    }

    public void stopLoadMore() {
        if (loadingMore) {
            loadingMore = false;
            footerHint.setText(R.string.xlistview_footer_hint_normal);
        }
    }

    public void setRefreshTime(String time) {
        headerTime.setText(time);
    }

    private void startLoadMore() {
        // Shared by the footer tap and the pull-up release: no load while disabled, while one is
        // already running, or during a refresh.
        if (pullLoadEnabled && !loadingMore && !refreshing) {
            loadingMore = true;
            footerHint.setText(R.string.xlistview_header_hint_loading);
            if (listener != null) {
                listener.onLoadMore();
            }
        }
    }

    /**
     * Whether the list shows its top. While the header is folded to no height, the first data row
     * can be reported as the first visible one.
     */
    private boolean atTop() {
        // && binds tighter than ||. The list is at its top when the header is first visible, or
        // when data row 1 is first and its view is not scrolled above the top padding.
        return getFirstVisiblePosition() == 0 || getFirstVisiblePosition() == 1 && getChildCount() > 0
                && getChildAt(0).getTop() >= getPaddingTop();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                pullUp = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY == -1) {
                    lastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header follows the finger only at the top, and only if it already shows or
                // the finger moves down, so pushing up shrinks a shown header. With a 36px move it
                // grows by 20px. It reports state 1 once it exceeds headerHeight, and returning
                // true keeps the list itself from scrolling.
                if (pullRefreshEnabled && !refreshing && atTop()
                        && (header.getVisibleHeight() > 0 || deltaY > 0)) {
                    header.setVisibleHeight(header.getVisibleHeight() + (int) (deltaY / OFFSET_RATIO));
                    header.setState(header.getVisibleHeight() > headerHeight ? 1 : 0);
                    setSelection(0);
                    return true;
                } else if (pullLoadEnabled && getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
                    pullUp -= deltaY / OFFSET_RATIO;
                }
                break;
            default:
                // Up, cancel and any other action end the gesture.
                lastY = -1;
                // A shown header takes precedence, so a release with the header out never also
                // starts a load.
                if (header.getVisibleHeight() > 0 && !refreshing) {
                    // Only a pull beyond the header's height starts a refresh; a shorter one
                    // springs back.
                    if (header.getVisibleHeight() > headerHeight) {
                        refreshing = true;
                        header.setState(2);
                        // The header snaps back to its full height and stays there until
                        // stopRefresh.
                        header.setVisibleHeight(headerHeight);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else {
                        header.setVisibleHeight(0);
                    }
                } else if (pullUp > headerHeight) {
                    startLoadMore();
                }
                pullUp = 0;
                break;
        }
        // Every event still reaches ListView's own handling except moves consumed by the header.
        return super.onTouchEvent(ev);
    }
}
