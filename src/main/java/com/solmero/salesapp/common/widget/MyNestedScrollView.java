/*
 * NestedScrollView that leaves mostly horizontal drags to its children. It sums absolute X and Y
 * movement from each ACTION_DOWN and skips interception while the X total is larger. Otherwise it
 * defers to NestedScrollView and also intercepts any event with exactly two pointers.
 */
package com.solmero.salesapp.common.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyNestedScrollView extends NestedScrollView {

    /**
     * The last position and the running totals are reset on each down event and carried across
     * calls within one gesture.
     */
    private float lastY;

    private float lastX;

    private float totalDy;

    private float totalDx;

    public MyNestedScrollView(final Context context) {
        super(context);
    }

    public MyNestedScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNestedScrollView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = false;
        float nowX = ev.getX();
        float nowY = ev.getY();
        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                totalDy = 0;
                totalDx = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:

                nowX = ev.getX();
                nowY = ev.getY();

                // Absolute steps add up, so moving back and forth still counts as movement. E.g.
                // steps (5, 2) then (3, 4) give totals 8 and 6, so this move is not intercepted.
                float incX = Math.abs(nowX - lastX);
                float incY = Math.abs(nowY - lastY);

                totalDx += incX;
                totalDy += incY;

                lastX = nowX;
                lastY = nowY;

                /**
                 * 如果X轴的累计位移大于Y轴的累计位移,不拦截此次滑动
                 */
                if (totalDx > totalDy) {
                    // Returns before super, so NestedScrollView does not see this move event here.
                    return intercepted;
                }
                break;
        }

        // Down events always reach super, so it can record the start of the gesture.
        intercepted = super.onInterceptTouchEvent(ev);

        /**
         * 两个指针的触摸事件也要拦截,不传递给子视图
         */
        if (intercepted) {
            return true;
        } else if (ev.getPointerCount() == 2) {
            return true;
        }
        return false;
    }
}
