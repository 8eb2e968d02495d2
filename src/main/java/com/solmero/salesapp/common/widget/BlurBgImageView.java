/*
 * View that paints a bitmap across its whole clip area before its normal drawing. It takes the
 * bitmap's full width and a top slice whose height keeps the clip area's aspect ratio. Without a
 * bitmap it draws as a plain View. setImage ignores null or recycled bitmaps and keeps any earlier
 * one.
 */
package com.solmero.salesapp.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class BlurBgImageView extends View {

    public BlurBgImageView(final Context context) {
        super(context);
    }

    public BlurBgImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurBgImageView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private Rect srcRect = new Rect();

    private Rect dstRect = new Rect();

    private Bitmap image;

    private Paint paint = new Paint();

    @Override
    protected void onDraw(final Canvas canvas) {
        if (image == null) {
            super.onDraw(canvas);
        } else {
            Rect bounds = canvas.getClipBounds();
            // This reduces to width × bottom / right, and the long cast lets the three-way product
            // pass int range on large images. E.g. a 1000 × 3000 image in bounds with right 1080
            // and bottom 540 gives 1000 × 540 / 1080 = 500 rows.
            int newHeight = (int) (((long) image.getWidth() * image.getHeight() * bounds.bottom / bounds.right) / image.getHeight());
            srcRect.set(0, 0, image.getWidth(), newHeight);
            // 根据图片比例推算如果横向占满的情况下应该的纵向高度
            canvas.drawBitmap(image, srcRect, bounds, paint);
            // super draws after the bitmap, so anything it paints sits on top.
            super.onDraw(canvas);
        }
    }

    public void setImage(Bitmap image) {
        if ((image != null) && !image.isRecycled()) {
            this.image = image;
            srcRect = new Rect(0, 0, image.getWidth(), image.getHeight());
            // invalidate schedules onDraw with the new bitmap.
            invalidate();
        }
    }
}
