/*
 * Adds a pull-down refresh header above an inflated ScrollView or NestedScrollView child. A
 * downward drag is taken from the child only while the child is scrolled to the top or the header
 * is already showing. The drag then grows the header by half the finger movement. Releasing at or
 * past the measured header height switches the header to refreshing and calls the listener. A
 * Scroller, advanced in computeScroll, then animates the header to its resting height;
 * finishRefresh collapses it once the caller's work is done.
 */
package com.solmero.salesapp.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.solmero.salesapp.R;

public class XRefreshLayoutWithCircleHeader extends LinearLayout {

    /**
     * 下拉刷新监听器
     */
    private OnRefreshListener refreshListener;

    /**
     * 头布局
     */
    private XListViewHeaderCircle header;


    /**
     * The first ScrollView or NestedScrollView child found in onFinishInflate; its scroll offset
     * decides whether a pull belongs to the header.
     */
    private View scrollView;

    /**
     * 上一次触摸事件的Y坐标
     */
    private float lastY;

    private Scroller scroller;
    private Context context;

    /**
     * Set once from the header content's height on the first global layout; reaching it switches
     * the header to release-to-refresh.
     */
    private int headerHeight;//头部的高度
    public XRefreshLayoutWithCircleHeader(Context context) {
        super(context);
        init(context);
    }

    public XRefreshLayoutWithCircleHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XRefreshLayoutWithCircleHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    private void init(Context context) {
        this.context = context;
        // The decelerate interpolator makes the snap-back fast at first and slow near its end.
        scroller = new Scroller(context, new DecelerateInterpolator());
        setupHeader();
    }

    private boolean shouldIntercept(float deltaY) {
        if (isRefreshing()) {
            return false;
        }
        // A header that is already partly open keeps the gesture here in either direction, so
        // pushing back up shrinks it instead of scrolling the child.
        return (deltaY > 0 && scrollView.getScrollY() == 0) || header.getVisibleHeight() > 0;
    }

    /**
     * 按手指移动距离的一半改变头部可见高度，并更新头部状态
     */
    private void moveHeader(float deltaY) {
        // Halving makes the header trail the finger: a 40px drag adds 20px. An upward move gives a
        // negative delta and shrinks it.
        header.setVisibleHeight((int) (deltaY / 2) + header.getVisibleHeight());

        // 头部状态：0 普通，1 松开可刷新，2 刷新中
        if (!isRefreshing()) {
            if (header.getVisibleHeight() < headerHeight) {
                header.setState(0);
            } else {
                header.setState(1);
            }
        }
    }

    private boolean isRefreshing() {
        return header.getState() == 2;
    }

    private void resetHeader() {
        int visibleHeight = header.getVisibleHeight();
        if (visibleHeight == 0) {
            return;
        }

        // A refreshing header at or below its natural height is left where it is until
        // finishRefresh clears the state.
        if (isRefreshing() && visibleHeight <= headerHeight) {
            return;
        }
        int finalHeight = 0;
        // Otherwise the target is 0, except a refreshing header pulled further is trimmed back to
        // headerHeight. Example: visible 300, headerHeight 200, refreshing gives startScroll(0,
        // 300, 0, -100, 400).
        if (isRefreshing() && visibleHeight > headerHeight) {
            finalHeight = headerHeight;
        }

        scroller.startScroll(0, visibleHeight, 0, finalHeight - visibleHeight, 400);
        // The invalidate triggers the redraw whose computeScroll steps the animation.
        invalidate();
    }

    /**   * 初始化头部布局   */
    private void setupHeader() {
        header = new XListViewHeaderCircle(context);

        final View headerContent = header.findViewById(R.id.xlistview_header_content_circle);

        // Added in the constructor, before any inflated children, so the header sits first and the
        // scroll view lies below it.
        addView(header);
        header.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        headerHeight = headerContent.getHeight();
                        // Removed after the first call so later layouts cannot overwrite the
                        // measured height.
                        header.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    }
                });
    }

    /**
     * 刷新完成后调用本方法隐藏头部布局
     */
    public void finishRefresh() {
        // Clearing state 2 first lets resetHeader collapse the header to 0 instead of keeping it
        // at headerHeight.
        header.setState(0);
        resetHeader();
    }
    /**
     * 设置下拉刷新的后头部的颜色
     */
    public void setHeaderBackgroundColor(int color) {
        if (header != null) {
            header.setBackgroundColor(color);
        }
    }
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // The animated y value is used directly as the header's visible height; each frame
            // invalidates again until the Scroller reports it is done.
            header.setVisibleHeight(scroller.getCurrY());
            invalidate();
        }
    }

    @Override
    protected void onFinishInflate() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ScrollView || child instanceof NestedScrollView) {
                // If several children qualify, the last one found is used.
                this.scrollView = child;
            }
        }

        if (this.scrollView == null) {
            throw new IllegalArgumentException(
                    "not found ScrollView in the PullToRefreshLayout!");
        }
        super.onFinishInflate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down position is recorded here because onTouchEvent does not receive the
                // down event while a child handles it.
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getY() - lastY;
                if (shouldIntercept(deltaY)) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // lastY advances on each move, so deltas are incremental; the first move handled
                // here measures from the down position recorded during interception.
                float deltaY = ev.getY() - lastY;
                lastY = ev.getY();
                moveHeader(deltaY);
                break;
            default:
                // Up, cancel and other actions end the drag. A pull to the header height or
                // beyond, which shows release-to-refresh, starts a refresh.
                if(header.getVisibleHeight() >= headerHeight){
                    header.setState(2);
                    if (refreshListener != null) {
                        refreshListener.onRefresh(this);
                    }
                }
                // Runs for every release, so a short pull collapses to 0 and a refreshing header
                // settles at headerHeight.
                resetHeader();
        }
        return super.onTouchEvent(ev);
    }


    /**
     * 设置下拉刷新监听器
     */
    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * 下拉刷新监听器
     */
    public interface OnRefreshListener {
        public void onRefresh(XRefreshLayoutWithCircleHeader layout);
    }
}
