/*
 * Draws a square grid of small cells colored by repayment status, sized to a fixed dimension
 * resource in both directions. setData stores the cell count and status array, layoutCells
 * computes each cell's rectangle and sorts it into one list per look, and onDraw paints those
 * lists. Statuses 0, 1 and 2 use the unknown, done and overdue colors, and other values are not
 * drawn. Cells past the status array but within count are filled as unknown, and cells past count
 * are outlined. Up to 9 cells use a 3 by 3 grid; larger counts, up to 49, use the smallest square
 * grid that fits.
 */
package com.solmero.salesapp.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.solmero.salesapp.R;

import java.util.ArrayList;
import java.util.List;

import android.support.v4.content.ContextCompat;

public class RepaymentView extends View {

    private final int defaultCount = 9;
    private final int maxCount = 49;
    private final int defaultColumns = 3;
    private final int defaultSpacing = 1;

    /**
     * Number of cells meant to exist, capped at maxCount by setData; it sets the grid size and how
     * many trailing cells show as unknown.
     */
    private int count = defaultCount;
    private int cols;
    private int rows;
    /**
     * Cell side and gap in pixels, recomputed in layoutCells; cell coordinates start 1 px in from
     * the view's edge.
     */
    private int cellSize;
    private int gap;

    /**
     * Side length of the whole view from a dimension resource; layoutCells divides it into cells.
     */
    private int cellHeight;
    private int colorUnknown;
    private int colorDone;
    private int colorOverdue;

    /**
     * Per-cell status in row-major order; null means nothing is drawn.
     */
    private int[] statuses;
    /**
     * Cell rectangles grouped by look; each list stays null until a cell of that kind exists, and
     * onDraw checks for that.
     */
    private List<RectF> unknownRects;
    private List<RectF> doneRects;
    private List<RectF> overdueRects;
    private List<RectF> emptyRects;

    private Paint fillPaint;
    /**
     * Created in layoutCells only when the first empty cell appears, and used only to outline
     * empty cells.
     */
    private Paint strokePaint;

    public RepaymentView(Context context) {
        super(context);
        initPaints();
    }

    public RepaymentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public RepaymentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public RepaymentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }

    private void initPaints() {
        cellHeight = getResources().getDimensionPixelSize(R.dimen.drRepayment_height);
        colorUnknown = ContextCompat.getColor(getContext(), R.color.drRepayment_unknow);
        colorDone = ContextCompat.getColor(getContext(), R.color.drRepayment_done);
        colorOverdue = ContextCompat.getColor(getContext(), R.color.drRepayment_overdue);
        
        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Rebuilds every list from scratch on each call; index row * cols + col runs row-major, so
     * statuses fill the grid left to right and top to bottom.
     */
    private void layoutCells() {
        if (statuses == null) {
            return;
        }
        unknownRects = null;
        doneRects = null;
        overdueRects = null;
        emptyRects = null;

        // Up to 9 cells use 3 by 3 with cells of (cellHeight - 2) / 4 and gaps of half a cell; a
        // cellHeight of 82 gives cells of 20 and gaps of 10, spanning 1 to 81.
        if (count <= defaultCount) {
            cols = defaultColumns;
            rows = defaultColumns;
            cellSize = (cellHeight - 2) / (cols + 1);
            gap = cellSize / (cols - 1);
        } else {
            cols = (int) Math.ceil(Math.sqrt(count));
            rows = cols;
            cellSize = (cellHeight - 2) / (cols + 2);
            gap = 2 * cellSize / (cols - 1);
        }

        int length = statuses.length;
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                int left = 1 + col * (cellSize + gap);
                int top = 1 + row * (cellSize + gap);
                int right = left + cellSize;
                int bottom = top + cellSize;
                int index = row * cols + col;
                // Cells with a status come first, then unknown fillers up to count, then outlined
                // empties that complete the square.
                if (index < length) {
                    int status = statuses[index];
                    if (status == 0) {
                        if (unknownRects == null) {
                            unknownRects = new ArrayList<>();
                        }
                        unknownRects.add(new RectF(left, top, right, bottom));
                    } else if (status == 1) {
                        if (doneRects == null) {
                            doneRects = new ArrayList<>();
                        }
                        doneRects.add(new RectF(left, top, right, bottom));
                    } else if (status == 2) {
                        if (overdueRects == null) {
                            overdueRects = new ArrayList<>();
                        }
                        overdueRects.add(new RectF(left, top, right, bottom));
                    }
                } else if (index < count) {
                    if (unknownRects == null) {
                        unknownRects = new ArrayList<>();
                    }
                    unknownRects.add(new RectF(left, top, right, bottom));
                } else {
                    if (emptyRects == null) {
                        emptyRects = new ArrayList<>();
                        strokePaint = new Paint();
                        strokePaint.setStyle(Paint.Style.STROKE);
                        strokePaint.setColor(colorUnknown);
                    }
                    emptyRects.add(new RectF(left, top, right, bottom));
                }
            }
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // rows and cols stay zero until the first layoutCells, so nothing is drawn before data
        // arrives or after a clear.
        if (statuses != null && rows != 0 && cols != 0) {
            if (unknownRects != null) {
                fillPaint.setColor(colorUnknown);
                for (RectF rect : unknownRects) {
                    canvas.drawRect(rect, fillPaint);
                }
            }
            if (doneRects != null) {
                fillPaint.setColor(colorDone);
                for (RectF rect : doneRects) {
                    canvas.drawRect(rect, fillPaint);
                }
            }
            if (overdueRects != null) {
                fillPaint.setColor(colorOverdue);
                for (RectF rect : overdueRects) {
                    canvas.drawRect(rect, fillPaint);
                }
            }
            if (emptyRects != null) {
                for (RectF rect : emptyRects) {
                    canvas.drawRect(rect, strokePaint);
                }
            }
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs, so the view is always a cellHeight square.
        setMeasuredDimension(cellHeight, cellHeight);
    }

    public synchronized void setData(int count, int[] statuses) {
        // A count of zero or less clears the grid. Otherwise count is capped at 49. Null
        // statuses update count but keep the old statuses and layout.
        if (count <= 0) {
            this.statuses = null;
            postInvalidate();
            return;
        }
        // Capping at 49 keeps the grid at most 7 by 7.
        this.count = count < maxCount ? count : maxCount;
        if (statuses == null) {
            return;
        }
        // Longer arrays are truncated into a new array of their first 49 entries; shorter ones are
        // stored as given, without copying.
        if (statuses.length > maxCount) {
            this.statuses = new int[maxCount];
            for (int i = 0; i < maxCount; i++) {
                this.statuses[i] = statuses[i];
            }
        } else {
            this.statuses = statuses;
        }
        layoutCells();
        // Synchronized with onDraw and using postInvalidate, this may be called off the UI thread.
        postInvalidate();
    }
}
