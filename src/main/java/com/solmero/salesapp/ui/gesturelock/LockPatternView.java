/*
 * Turns touches on a square view into a gesture pattern. onTouchEvent feeds each down and move
 * point to addDotAt, which appends the index of a dot the finger is inside, and on lift the
 * listener gets a copy of the collected indexes. The pattern list, the drawing flag and the last
 * finger position are shared between touch handling and onDraw, which redraws after every handled
 * event. Dot centres, radius and the hit test all derive from the view's width alone, so onMeasure
 * keeps the view square.
 */
package com.solmero.salesapp.ui.gesturelock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3 x 3 grid of dots to draw a gesture on: touching a dot joins it to the pattern, and lifting the
 * finger hands the pattern (dot indexes 0-8, row by row) to the listener.
 */
public class LockPatternView extends View {

    public interface OnPatternListener {
        void onPatternDetected(List<Integer> pattern);
    }

    /**
     * Dot indexes in the order they were joined; an index cannot appear twice because addDotAt
     * checks contains first.
     */
    private final List<Integer> pattern = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;
    private float fingerX;
    private float fingerY;
    /**
     * True between a down and an up or cancel; while it is set, onDraw adds a trailing line from
     * the last dot to the finger.
     */
    private boolean drawing;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(0xFFB0BEC5);
        selectedPaint.setColor(0xFF1E5AA8);
        linePaint.setColor(0xFF1E5AA8);
        // The stroke is 6 dp converted to pixels by the screen density, e.g. 18 px at density 3.
        linePaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void clearPattern() {
        pattern.clear();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the smaller offered size so the grid is square; under an UNSPECIFIED height, as in
        // a scrolling parent, the height size sets no limit, so the width alone decides.
        int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            size = MeasureSpec.getSize(widthMeasureSpec);
        }
        setMeasuredDimension(size, size);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch starts a fresh pattern, dropping whatever the last one left.
                pattern.clear();
                drawing = true;
                addDotAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                addDotAt(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                if (!pattern.isEmpty() && listener != null) {
                    // The listener gets a copy, so clearing or extending this list afterwards does
                    // not change what it holds; a lift where no dot was touched reports nothing.
                    listener.onPatternDetected(new ArrayList<>(pattern));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is dropped without calling the listener.
                drawing = false;
                pattern.clear();
                break;
            default:
                // Other actions, such as a second pointer, are not consumed and cause no redraw.
                return false;
        }
        // Stored after every handled action so that onDraw's trailing line ends under the finger.
        fingerX = event.getX();
        fingerY = event.getY();
        invalidate();
        return true;
    }

    /**
     * Joins the dot under the finger, if the finger is within a dot's radius and the dot is new.
     */
    private void addDotAt(float x, float y) {
        float cell = getWidth() / 3f;
        // Truncation picks the cell: with width 300 each cell is 100, so x = 250, y = 40 gives col
        // 2, row 0, index 2.
        int col = (int) (x / cell);
        int row = (int) (y / cell);
        // Points outside the grid, or a view not laid out yet (width 0), add nothing.
        if (cell <= 0 || col < 0 || col > 2 || row < 0 || row > 2) {
            return;
        }
        float dx = x - (col + 0.5f) * cell;
        float dy = y - (row + 0.5f) * cell;
        int index = row * 3 + col;
        // The finger must be within radius() of the cell centre, not merely in the cell. With cell
        // 100 the radius is 30; the point (250, 40) is 10 from centre (250, 50), so index 2 joins.
        if (dx * dx + dy * dy <= radius() * radius() && !pattern.contains(index)) {
            pattern.add(index);
        }
    }

    private float radius() {
        // The hit radius is 30% of a cell, and onDraw draws the dots at half of it.
        return getWidth() / 3f * 0.3f;
    }

    private float centerX(int index) {
        return (index % 3 + 0.5f) * getWidth() / 3f;
    }

    private float centerY(int index) {
        // Uses the width, not the height, because onMeasure makes the view square.
        return (index / 3 + 0.5f) * getWidth() / 3f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Joins consecutive dots in pattern order, so n dots give n - 1 lines.
        for (int i = 1; i < pattern.size(); i++) {
            canvas.drawLine(centerX(pattern.get(i - 1)), centerY(pattern.get(i - 1)),
                    centerX(pattern.get(i)), centerY(pattern.get(i)), linePaint);
        }
        if (drawing && !pattern.isEmpty()) {
            int last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), fingerX, fingerY, linePaint);
        }
        // Dots are drawn last so they sit over the lines; joined ones use selectedPaint.
        for (int i = 0; i < 9; i++) {
            canvas.drawCircle(centerX(i), centerY(i), radius() / 2, pattern.contains(i) ? selectedPaint : dotPaint);
        }
    }
}
