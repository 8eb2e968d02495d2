/*
 * Hosts a two-child guide overlay: child 0 is an AssistantGuideView that dims the screen around a
 * highlighted rectangle, and child 1 is an anchor view that each layout places just above that
 * rectangle. Callers pass the rectangle through setRect before the first measure. On that first
 * measure the layout stores the anchor's height and forwards the rectangle to the guide view. This
 * setup runs once, so a later setRect moves the anchor at the next layout but does not change the
 * guide view's cutout.
 */
package com.solmero.salesapp.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class AssistantGuideLayout extends FrameLayout {

    /**
     * Highlight rectangle from setRect; all four sides go to the guide view, and rectTop also
     * positions the anchor.
     */
    private int rectLeft;
    private int rectTop;
    private int rectRight;
    private int rectBottom;
    /**
     * Anchor height captured on the first measure only, so later size changes of the anchor are
     * not picked up.
     */
    private int anchorHeight;
    
    private AssistantGuideView guideView;
    private View anchorView;
    /**
     * Cleared on the first onMeasure so the child lookup and the rectangle hand-off happen once.
     */
    private boolean needsSetup = true;

    public AssistantGuideLayout(Context context) {
        super(context);
    }

    public AssistantGuideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AssistantGuideLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AssistantGuideLayout(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    
    /**
     * Must run before the first measure for the guide view to receive the rectangle; later calls
     * only affect the anchor's margin.
     */
    public void setRect(int left, int top, int right, int bottom) {
        rectLeft = left;
        rectTop = top;
        rectRight = right;
        rectBottom = bottom;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Before the children are laid out, the anchor's top margin is set so its bottom sits 20 px
        // above the rect top. For example, rectTop 500 and anchor height 120 give a margin of 360.
        // The first layout already places the anchor there.
        ((ViewGroup.MarginLayoutParams)anchorView.getLayoutParams()).topMargin = (rectTop - anchorHeight - 20);
        super.onLayout(changed, left, top, right, bottom);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (needsSetup) {
            needsSetup = false;
            // With any child count other than two, setup is skipped and anchorView stays null.
            if (getChildCount() == 2) {
                anchorView = getChildAt(1);
                anchorHeight = anchorView.getMeasuredHeight();
                View attachView = getChildAt(0);
                // If child 0 is not an AssistantGuideView the rectangle is not forwarded, but the
                // anchor is still found and positioned.
                if (attachView instanceof AssistantGuideView) {
                    guideView = (AssistantGuideView) attachView;
                    guideView.setRect(rectLeft, rectTop, rectRight, rectBottom);
                }
            }
        }
    }
}
