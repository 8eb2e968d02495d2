/*
 * Hosts a two-child guide overlay: child 0 is a MicroCardGuideView that dims around a highlighted
 * rectangle, and child 1 is an anchor view positioned from that rectangle's top. The rectangle
 * must be set through setRect before the first measure. That measure records the anchor's height
 * and forwards the rectangle to the guide view, once only. Each layout recomputes the anchor's top
 * margin, so later setRect calls move the anchor but leave the guide view's hole unchanged.
 */
package com.solmero.salesapp.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MicroCardGuideLayout extends FrameLayout {

    private int rectLeft;
    private int rectTop;
    private int rectRight;
    private int rectBottom;
    /**
     * Measured on the first onMeasure only; later size changes of the anchor are ignored.
     */
    private int anchorHeight;
    
    private MicroCardGuideView guideView;
    private View anchorView;
    /**
     * Cleared on the first onMeasure so the child lookup and rectangle hand-off run once.
     */
    private boolean needsSetup = true;

    public MicroCardGuideLayout(Context context) {
        super(context);
    }

    public MicroCardGuideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MicroCardGuideLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MicroCardGuideLayout(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    
    /**
     * Must precede the first measure for the guide view to receive the rectangle; afterwards only
     * the anchor's margin follows it.
     */
    public void setRect(int left, int top, int right, int bottom) {
        rectLeft = left;
        rectTop = top;
        rectRight = right;
        rectBottom = bottom;
    }

    /**
     * The anchor's top margin is rectTop plus the anchor's own height plus 20 px, placing it below
     * the rectangle's top; rectTop 500 and height 120 give 640.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The margin is set before the children are laid out, so the first layout already places
        // the anchor.
        ((ViewGroup.MarginLayoutParams)anchorView.getLayoutParams()).topMargin = (rectTop + anchorHeight + 20);
        super.onLayout(changed, left, top, right, bottom);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (needsSetup) {
            needsSetup = false;
            // Any child count other than two skips setup and leaves anchorView null.
            if (getChildCount() == 2) {
                anchorView = getChildAt(1);
                anchorHeight = anchorView.getMeasuredHeight();
                View attachView = getChildAt(0);
                // A child 0 of another type gets no rectangle, but the anchor is still positioned.
                if (attachView instanceof MicroCardGuideView) {
                    guideView = (MicroCardGuideView) attachView;
                    guideView.setRect(rectLeft, rectTop, rectRight, rectBottom);
                }
            }
        }
    }
}
