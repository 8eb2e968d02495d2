/*
 * Draws a stroked 270-degree arc centred in the drawable's bounds, and spins it by moving the
 * arc's start angle. start() schedules a frame runnable through the drawable's callback. Each
 * frame adds six degrees, invalidates and schedules itself again, until stop() unschedules it. The
 * diameter comes from setProgressSize, or from the smaller side of the bounds when no size has
 * been set.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * A spinning arc, drawn centred in the bounds with the diameter given by setProgressSize. It turns
 * between start() and stop().
 */
public class ProgressDrawable extends Drawable implements Animatable {
    private static final long FRAME_MS = 16;
    private static final float DEGREES_PER_FRAME = 6;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private float progressSize;
    private float angle;
    private boolean running;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            // At six degrees every 16 ms a full turn takes 60 frames, about 960 ms; the modulo
            // keeps the angle within 0..354.
            angle = (angle + DEGREES_PER_FRAME) % 360;
            invalidateSelf();
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MS);
        }
    };

    public ProgressDrawable() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    /** Diameter of the arc in pixels; the stroke is a tenth of it. */
    public void setProgressSize(float size) {
        progressSize = size;
        // Size 100 gives a stroke of 10; the one-pixel floor keeps the arc visible for sizes under
        // 10.
        paint.setStrokeWidth(Math.max(1, size / 10));
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float size = progressSize > 0 ? progressSize : Math.min(bounds.width(), bounds.height());
        // Subtracting the stroke keeps it inside the diameter: size 100 with stroke 10 gives
        // radius 45, so the stroke's outer edge lies 50 from the centre.
        float radius = (size - paint.getStrokeWidth()) / 2;
        arcRect.set(bounds.exactCenterX() - radius, bounds.exactCenterY() - radius, bounds.exactCenterX() + radius,
                bounds.exactCenterY() + radius);
        canvas.drawArc(arcRect, angle, 270, false, paint);
    }

    @Override
    public void start() {
        // The guard stops a second start() from queuing the frame twice, which would double the
        // speed.
        if (!running) {
            running = true;
            scheduleSelf(frame, SystemClock.uptimeMillis() + FRAME_MS);
        }
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(frame);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
