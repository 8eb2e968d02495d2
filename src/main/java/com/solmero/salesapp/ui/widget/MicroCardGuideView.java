/*
 * Draws a dimming overlay across the view with a circular hole punched over the highlighted
 * rectangle, plus an arrow drawable below and to the left of the hole. The fill and the hole are
 * drawn into an offscreen layer, so DST_OUT erases only that fill before compositing. The hole and
 * arrow are both shifted left by arrowOffset, which init derives from a dimension resource. The
 * rectangle starts as a 50 px square at (400, 400) until setRect replaces it.
 */
package com.solmero.salesapp.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.solmero.salesapp.R;

import android.support.v4.content.ContextCompat;

/**
 * 按钮引导
 */
public class MicroCardGuideView extends View {

    private Rect rect = new Rect();
    private Paint paint;

    /**
     * Horizontal shift of the hole and arrow; init replaces the starting 6 with half of a
     * dimension resource's pixel offset.
     */
    private int arrowOffset = 6;
    private Drawable arrowDrawable;

    public MicroCardGuideView(Context context) {
        super(context);
        init();
    }

    public MicroCardGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MicroCardGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MicroCardGuideView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        arrowDrawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_micro_card_guide_arrow);
        // Shifting right by one halves the offset, for example 16 px becomes 8.
        arrowOffset = getResources().getDimensionPixelOffset(R.dimen.p) >> 1;
        
        paint = new Paint();
        paint.setColor(Color.GRAY);
        rect.left = 400;
        rect.top = 400;
        rect.right = 450;
        rect.bottom = 450;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();
        
        canvas.drawColor(Color.TRANSPARENT);
        int saveCount = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);

        paint.setAntiAlias(true);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.blurC12));
        canvas.drawRect(0, 0, width, height, paint);

        // Center of the rectangle; the shift halves the sum, rounding down for positive values.
        int cx = (rect.right + rect.left) >> 1;
        int cy = (rect.top + rect.bottom) >> 1;

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        paint.setColor(Color.WHITE);
        // The circle's radius comes from the width alone, so a non-square rectangle still gets a
        // hole of half its width. With rect (400,400,450,450) and an offset of 8, the center is
        // (417,425) and the radius 25.
        canvas.drawCircle(cx - arrowOffset, cy, (rect.right - rect.left) >> 1, paint);
        // The paint is reused on every draw, so the mode is reset or the next dim fill would erase
        // instead of paint.
        paint.setXfermode(null);

        canvas.restoreToCount(saveCount);
        // The arrow's top is at the hole's vertical center and its right edge sits offset plus 10
        // px left of the rectangle. With rect (400,400,450,450), an offset of 8 and a 40 by 30
        // arrow, the bounds are (342,425,382,455).
        arrowDrawable.setBounds(rect.left - arrowOffset - 10 - arrowDrawable.getIntrinsicWidth(), cy,
                rect.left - arrowOffset - 10, cy + arrowDrawable.getIntrinsicHeight());
        arrowDrawable.draw(canvas);
    }

    public void setRect(int left, int top, int right, int bottom) {
        rect.left = left;
        rect.top = top;
        rect.right = right;
        rect.bottom = bottom;
    }
}
