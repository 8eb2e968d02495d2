/*
 * An `ImageView` that dims everything outside a central circle whose radius is a third of the
 * view's shorter side. The image under the circle is dragged and pinch-zoomed by touch.
 * `onMeasure` runs `initCrop`, which sets the radius, switches to matrix scaling and centres the
 * image. Each touch move rebuilds `drawMatrix` from `savedMatrix`, the copy taken when the gesture
 * began, then clamps it with `constrainMatrix` so the image keeps covering the circle.
 * `getCroppedBitmap` renders the view without the overlay and copies out the square of side two
 * radii around the circle.
 */
package com.solmero.salesapp.ui.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class AvatarCutImageView extends ImageView {

	private Paint overlayPaint;
	private Paint clearPaint;
	private Paint borderPaint;
	private RectF bounds;
	private Bitmap sourceBitmap;
	/**
	 * True only while `getCroppedBitmap` renders, so `onDraw` leaves out the overlay and border.
	 */
	private boolean capturing = false;
	private float radius;
	/**
	 * Current image transform applied through `setImageMatrix`; the touch handling and centring
	 * both write to it.
	 */
	Matrix drawMatrix;
	/**
	 * Snapshot of `drawMatrix` taken when a finger goes down; every move starts again from it.
	 */
	Matrix savedMatrix;
	int mode = NONE;
	private PointF startPoint = new PointF();
	private PointF midPoint = new PointF();
	/**
	 * Distance between the two fingers when the second one went down; later distances are divided
	 * by it.
	 */
	private float oldDistance = 1f;
	/**
	 * Scratch array for matrix values, shared by `constrainMatrix` and `onTouchEvent`.
	 */
	float[] matrixValues = new float[9];

	public AvatarCutImageView(Context context) {
		super(context);
		initPaints();
	}

	public AvatarCutImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	public AvatarCutImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	private void initPaints() {
		drawMatrix = new Matrix();
		savedMatrix = new Matrix();
		overlayPaint = new Paint();
		overlayPaint.setAntiAlias(true);
		// Translucent black, so the image stays faintly visible outside the circle.
		overlayPaint.setColor(0xB0000000);
		clearPaint = new Paint();
		clearPaint.setAntiAlias(true);
		// `DST_OUT` with an opaque colour erases the layer wherever the circle is drawn, punching
		// a clear hole in the overlay.
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		clearPaint.setColor(0xFFFFFFFF);
		borderPaint = new Paint();
		borderPaint.setColor(0xFFFFFFFF);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setAntiAlias(true);
		borderPaint.setStrokeWidth(4);
	}

	/**
	 * 初始化被裁剪的图片信息
	 *
	 * @param viewWidth  视图宽度
	 * @param viewHeight 视图高度
	 */
	private void initCrop(int viewWidth, int viewHeight) {
		if (viewWidth == 0 || viewHeight == 0) {
			return;
		}

        /* use smallest dimension for the crop radius */
		if (viewWidth < viewHeight) {
			// The float constant is the nearest float to one third, e.g. a 1080x1920 view gives
			// radius 360 and a 720 px circle.
			radius = viewWidth * 0.33333334F;
		} else {
			radius = viewHeight * 0.33333334F;
		}

		Drawable drawable = getDrawable();
		if (drawable != null) {
			// The drawable is assumed to be a `BitmapDrawable`. Without a drawable, any earlier
			// `sourceBitmap` is kept.
			sourceBitmap = (((BitmapDrawable) drawable).getBitmap());
		}
		// An image that could not be decoded leaves nothing to centre in the circle.
		if (sourceBitmap == null) {
			return;
		}
		// Matrix scale type is required for `setImageMatrix` to take effect.
		setScaleType(ScaleType.MATRIX);
		setImageBitmap(sourceBitmap);
		centerImage(true, true);
		setImageMatrix(drawMatrix);
	}

	private float spacing(MotionEvent event) {
		// Euclidean distance between pointers 0 and 1, so the event must carry at least two
		// pointers.
		double x = event.getX(0) - event.getX(1);
		double y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private void computeMidPoint(PointF point, MotionEvent event) {
		point.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
	}

	public Bitmap getCroppedBitmap(boolean fillCircle) {
		RectF rect;

		Paint paint = new Paint();
        paint.setAntiAlias(true);

        invalidate();
        
        // The `invalidate()` above only schedules a redraw; the flag is what keeps the mask out of
        // the cache render below.
        capturing = true; // avoid drawing the mask when rendering cache

        setDrawingCacheEnabled(true);
        Bitmap cache = getDrawingCache();
        // Copied before the cache is disabled, since disabling the drawing cache releases it.
        Bitmap bitmap = cache.copy(cache.getConfig(), false);
        setDrawingCacheEnabled(false);
        
        // `radius` is cast before doubling, e.g. radius 360.3 gives a 720x720 output.
        Bitmap output = Bitmap.createBitmap((int)radius*2, (int)radius*2, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

        // A round rect whose corner radius equals half its side is a circle. `SRC_IN` then keeps
        // bitmap pixels only inside it.
        if(fillCircle) {
	        final RectF dst = new RectF(0, 0, radius*2, radius*2);
			canvas.drawRoundRect(dst, radius, radius, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		}
		
        // The full view render is placed so the view centre lands at (radius, radius). For a
        // 1080x1920 view with radius 360 the rect is (-180, -600, 900, 1320), so the output holds
        // view pixels x 180–900 and y 600–1320.
        rect = new RectF(-bitmap.getWidth() / 2 + radius,
				-getHeight() / 2 + radius,
				bitmap.getWidth() - bitmap.getWidth() / 2 + radius,
				getHeight() - getHeight() / 2 + radius);


		canvas.drawBitmap(bitmap, null, rect, paint);

        capturing = false;

		return output;
	}

	/**
	 * Clamps scale and translation so the scaled bitmap covers the circle. The minimum scale makes
	 * the shorter side span the diameter. The translation keeps the image's left and top edges at
	 * or before the circle's, and its right and bottom edges at or past the circle's. E.g. view
	 * width 1080, radius 360 and a scaled image width of 1000 keep MTRANS_X between -100 and 180.
	 */
	protected void constrainMatrix(Matrix matrix) {
		if (matrix == null || sourceBitmap == null) {
			return;
		}

		matrix.getValues(matrixValues);
		float shorterSide = 0;
		if (sourceBitmap.getWidth() < sourceBitmap.getHeight()) {
			shorterSide = sourceBitmap.getWidth();
		} else {
			shorterSide = sourceBitmap.getHeight();
		}
		// reset scale if it is too small
		if (matrixValues[Matrix.MSCALE_X] < (radius * 2 / shorterSide)
				|| matrixValues[Matrix.MSCALE_Y] < (radius * 2 / shorterSide)) {
			// Only the scale entries are replaced, e.g. radius 360 and a shorter side of 500 give
			// 1.44; the translation is clamped below against this new scale.
			matrixValues[Matrix.MSCALE_X] = (radius * 2 / shorterSide);
			matrixValues[Matrix.MSCALE_Y] = (radius * 2 / shorterSide);
		}
		if (matrixValues[Matrix.MTRANS_X] > getWidth() / 2 - radius) {
			matrixValues[Matrix.MTRANS_X] = getWidth() / 2 - radius;
		}
		if (matrixValues[Matrix.MTRANS_Y] > getHeight() / 2 - radius) {
			matrixValues[Matrix.MTRANS_Y] = getHeight() / 2 - radius;
		}
		if (matrixValues[Matrix.MTRANS_X] < -sourceBitmap.getWidth()
				* matrixValues[Matrix.MSCALE_X] + getWidth() / 2 + radius) {
			matrixValues[Matrix.MTRANS_X] = -sourceBitmap.getWidth()
					* matrixValues[Matrix.MSCALE_X] + getWidth() / 2 + radius;
		}
		if (matrixValues[Matrix.MTRANS_Y] < -sourceBitmap.getHeight()
				* matrixValues[Matrix.MSCALE_Y] + getHeight() / 2 + radius) {
			matrixValues[Matrix.MTRANS_Y] = -sourceBitmap.getHeight()
					* matrixValues[Matrix.MSCALE_Y] + getHeight() / 2 + radius;
		}
		matrix.setValues(matrixValues);
	}

	/**
	 * Scales the bitmap up when its shorter side is smaller than the circle's diameter, then
	 * shifts it to centre it or close gaps at the view edges. E.g. a 400x300 bitmap with radius
	 * 360 is scaled by 2.4 to 960x720; in a 1080x1920 view it moves by deltaX 60 and deltaY 600.
	 */
	protected void centerImage(boolean horizontal, boolean vertical) {
		float imageMinimumSize = sourceBitmap.getWidth();

		if (sourceBitmap.getWidth() > sourceBitmap.getHeight()) {
			imageMinimumSize = sourceBitmap.getHeight();
		} else {
			imageMinimumSize = sourceBitmap.getWidth();
		}
		if (imageMinimumSize < radius * 2 || imageMinimumSize < radius * 2) {
			float scale = radius * 2 / imageMinimumSize;
			// `setScale` replaces the whole matrix, dropping any earlier translation.
			drawMatrix.setScale(scale, scale);

			setImageMatrix(drawMatrix);
		}

		Matrix thisMatrix = new Matrix();
		thisMatrix.set(drawMatrix);

		RectF rect = new RectF(0, 0, sourceBitmap.getWidth(),
				sourceBitmap.getHeight());
		thisMatrix.mapRect(rect);

		float height = rect.height();
		float width = rect.width();

		float deltaY = 0, deltaX = 0;

		if (vertical) {
			int viewHeight = getHeight();

			if (height < viewHeight) {
				// A smaller mapped image is centred; a larger one is only pulled back so no gap
				// shows at the top or bottom edge.
				deltaY = ((float) viewHeight - height) / 2 - rect.top;
			} else if (rect.top > 0) {
				deltaY = -rect.top;
			} else if (rect.bottom < viewHeight) {
				deltaY = getHeight() - rect.bottom;
			}
		}

		if (horizontal) {
			int viewWidth = getWidth();
			if (width < viewWidth) {
				deltaX = ((float) viewWidth - width) / 2 - rect.left;
			} else if (rect.left > 0) {
				deltaX = -rect.left;
			} else if (rect.right < viewWidth) {
				deltaX = viewWidth - rect.right;
			}
		}

		// Post-translating applies the shift after the scale set above.
		this.drawMatrix.postTranslate(deltaX, deltaY);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
        if (!capturing) {
			// Draw the actual screen area under the overlay.
			if (bounds == null || bounds.isEmpty()) {
				bounds = new RectF(0, 0, getWidth(), getHeight());
			}
			// The offscreen layer lets `DST_OUT` erase only the overlay, not the image already
			// drawn by `super.onDraw`.
			int saveCount = canvas.saveLayer(bounds, null, Canvas.ALL_SAVE_FLAG);

			// Draw the mask region.
			canvas.drawRect(bounds, overlayPaint);
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius,
					clearPaint);
			// Restoring composites the holed overlay onto the image beneath it.
			canvas.restoreToCount(saveCount);

			// draw the circle border
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, borderPaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// `getWidth()` and `getHeight()` come from the last layout, so before the first layout
		// they are zero and `initCrop` returns early.
		initCrop(getWidth(), getHeight());
	}

	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Masking strips the pointer index bits, so pointer down and up events match for any
		// finger.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mode = DRAG;
			savedMatrix.set(drawMatrix);
			startPoint.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mode = ZOOM;
			savedMatrix.set(drawMatrix);
			oldDistance = spacing(event);
			computeMidPoint(midPoint, event);
			break;
		case MotionEvent.ACTION_UP:
			mode = NONE;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting either finger of a pinch ends the gesture; the remaining finger's moves are
			// ignored until a new down event.
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
            if (mode == DRAG) {
                // Starting from the snapshot makes the offset the total movement since the finger
                // went down, not an increment.
                drawMatrix.set(savedMatrix);
                drawMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
            } else if (mode == ZOOM) {
                float newDistance = spacing(event);
                // E.g. fingers 200 px apart at the start and 300 px now give a ratio of 1.5.
                float scale = newDistance / oldDistance;
                drawMatrix.set(savedMatrix);
                drawMatrix.getValues(matrixValues);
                // keep the resulting scale between 0.3 and 5
                if (matrixValues[Matrix.MSCALE_X] * scale > 5) {
                    // E.g. a current scale of 4 and a ratio of 1.5 would give 6, so the ratio
                    // becomes 1.25 and the result is exactly 5.
                    scale = 5 / matrixValues[Matrix.MSCALE_X];
                } else if (matrixValues[Matrix.MSCALE_X] * scale < 0.3f) {
                    scale = 0.3f / matrixValues[Matrix.MSCALE_X];
				}
				drawMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
			} else if (mode == NONE) {
            }
			// Clamping runs after every move, and its minimum scale can override the 0.3 floor.
			constrainMatrix(drawMatrix);
			break;
		}
		setImageMatrix(drawMatrix);
		// Returning true consumes every event, so the view keeps receiving the rest of the
		// gesture.
		return true;
	}
}
