package com.solmero.salesapp.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.solmero.salesapp.R;

/**
 * A thumbnail that shows its upload progress: the part not yet sent is shaded from the top.
 */
public class ProcessImageView extends ImageView {

    private final Paint shade = new Paint();

    private int progress = 100;

    public ProcessImageView(final Context context) {
        this(context, null);
    }

    public ProcessImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        shade.setColor(0x99000000);
    }

    /**
     * Percent sent, 0 to 100; 100 clears the shade.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Loads a local file path or a URL, scaled to width x height.
     */
    public void load(String pathOrUrl, int width, int height) {
        Glide.with(getContext()).load(pathOrUrl).centerCrop().override(width, height)
                .placeholder(R.drawable.icon_loading).error(R.drawable.icon_load_failure).into(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress < 100) {
            canvas.drawRect(0, 0, getWidth(), getHeight() * (100 - progress) / 100f, shade);
        }
    }
}
