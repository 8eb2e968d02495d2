/*
 * Draws a dimming overlay over the whole view with a rectangular hole over the highlighted
 * rectangle, and an arrow drawable just left of the hole. The dim fill and the hole are drawn into
 * an offscreen layer, so the DST_OUT rectangle erases only that fill before the layer is
 * composited, leaving the hole fully transparent. The rectangle is a 50 px square at (400, 400)
 * until setRect replaces it.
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
public class AssistantGuideView extends View {

    private Rect rect = new Rect();
    private Paint paint;

    private Drawable arrowDrawable;

    public AssistantGuideView(Context context) {
        super(context);
        init();
    }

    public AssistantGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AssistantGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AssistantGuideView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        arrowDrawable = ContextCompat.getDrawable(getContext(), R.drawable.icon_assistant_guide_arrow);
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
        // The separate layer confines the DST_OUT erase to the dim fill painted below;
        // restoreToCount then composites the layer, hole included, onto the canvas.
        int saveCount = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);

        paint.setAntiAlias(true);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.blurC12));
        canvas.drawRect(0, 0, width, height, paint);
        // DST_OUT clears the destination wherever the source is opaque; white only supplies full
        // alpha, so the rectangle becomes fully transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        paint.setColor(Color.WHITE);
        canvas.drawRect(rect, paint);
        // The paint is reused on every draw, so the mode is reset or the next dim fill would erase
        // instead of paint.
        paint.setXfermode(null);

        canvas.restoreToCount(saveCount);

        // The arrow's right edge sits 10 px left of the hole, its top 10 px above the hole, and
        // its bottom at the hole's vertical middle; rect (400,400,450,450) with a 40 px wide arrow
        // gives bounds (350,390,390,425).
        arrowDrawable.setBounds(rect.left - 10 - arrowDrawable.getIntrinsicWidth(), rect.top - 10,
                rect.left - 10, (rect.top + rect.bottom) >> 1);
        arrowDrawable.draw(canvas);
    }

    public void setRect(int left, int top, int right, int bottom) {
        rect.left = left;
        rect.top = top;
        rect.right = right;
        rect.bottom = bottom;
    }
}
