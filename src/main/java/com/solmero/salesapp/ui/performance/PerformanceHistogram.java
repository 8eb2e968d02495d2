/*
 * Custom view that draws twelve months of sales volume as bars over an x axis with three dashed
 * guide lines. Month labels sit below the bars, and a year marker is drawn after December when
 * December is not the last column. Geometry is fixed on the first layout. setData checks for
 * exactly twelve entries, derives the vertical scale and the year marker, then starts an animation
 * in which the labels slide in from the right and the bars grow from the axis, right-most first.
 * Bar growth is driven by the view posting itself as a Runnable every 10 ms until every barDone
 * flag is set, and only then do touches select a column and notify the OnMonthSelectedListener.
 */
package com.solmero.salesapp.ui.performance;

import android.animation.AnimatorSet;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.solmero.salesapp.R;
import com.solmero.salesapp.net.api.content.MyPerformanceContent;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class PerformanceHistogram extends View implements Runnable {

    // chart size
    private int chartHeight = 290;
    private int chartWidth = 934;
    /**
     * Geometry is computed on the first layout only; later size changes keep the first rectangles.
     */
    private boolean firstLayout = true;
    
    // the paints of the chart.
    private Paint yearLinePaint;
    private Paint axisPaint;
    private Paint dashPaint;
    private Paint textPaint;
    private Paint monthPaint;
    
    // these attributes come from xml.
    private int xAxisHeight = 50;
    private int xDashLineMargin = 60;
    private int yearLineColor;
    private int yearTextColor;
    private int yearTextSize;
    private int normalTextColor;
    private int selectedTextColor;
    private int monthTextSize;
    private int barMargin;
    private int barWidth;
    private Drawable normalDrawable;
    private Drawable selectedDrawable;

    private Rect highlightRect; // where the year label is drawn.
    /**
     * Label cells below the axis, one per column, each columnWidth wide and labelHeight tall.
     */
    private Rect[] monthLabelRects = new Rect[12];
    /**
     * Pixels per unit of sales volume, set in setData so that the largest month fills the height
     * above the axis.
     */
    private double scale = 1.0;
    private int labelHeight;
    private int columnWidth;
    /**
     * Height in pixels given to any bar whose scaled value is below this, including months with
     * zero volume.
     */
    private int minBarHeight = 5;
    /**
     * Set per bar once its growth reaches full height; touches are ignored until all twelve are
     * true, and run() stops when they are.
     */
    private boolean[] barDone = new boolean[12];
    /**
     * Bar bounds in unscrolled view coordinates; the bottom stays on the axis and only the top
     * moves as the bar grows.
     */
    private Rect[] barRects = new Rect[12];
    
    private Path dashPath;
    private Calendar calendar; // the calendar of current date.
    private List<MyPerformanceContent.PerformanceMonth> monthData;
    private OnMonthSelectedListener listener;
    private int selectedMonth; // the index of selected column.
    /**
     * Horizontal shift applied to the year and month labels while they slide in; it is 0 once the
     * slide ends.
     */
    private int scrollOffset;
    /**
     * Current value of the 11-to-0 step animator; only bars with an index at or above it may grow.
     */
    private int animStep;
    /**
     * Month labels are drawn only after the slide animation first updates.
     */
    private boolean animating = false;
    
    // in animation
    private long startTime;
    private long elapsedTime;

    public interface OnMonthSelectedListener {
        void onMonthSelected(int index);
    }

    public PerformanceHistogram(Context context) {
        super(context);
        initPaints();
    }

    public PerformanceHistogram(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public PerformanceHistogram(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PerformanceHistogram(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }

    private void initPaints() {
        xAxisHeight = getResources().getDimensionPixelSize(R.dimen.drPerformanceHistogram_xAxis_Height);
        xDashLineMargin = getResources().getDimensionPixelSize(R.dimen.drPerformanceHistogram_xDashLine_margin);
        int xAxisColor = ContextCompat.getColor(getContext(), R.color.drPerformanceHistogram_xAxisColor);
        barMargin = getResources().getDimensionPixelSize(R.dimen.drPerformanceHistogram_valueRectMargin);
        barWidth = getResources().getDimensionPixelSize(R.dimen.drPerformanceHistogram_valueRectWidth);

        normalDrawable = ContextCompat.getDrawable(getContext(), R.drawable.shape_sales_volumes_normal);
        selectedDrawable = ContextCompat.getDrawable(getContext(), R.drawable.shape_sales_volumes_selected);

        yearLineColor = ContextCompat.getColor(getContext(), R.color.drPerformanceHistogram_yearLine);
        yearTextColor = ContextCompat.getColor(getContext(), R.color.drPerformanceHistogram_yearText);
        yearTextSize = getResources().getDimensionPixelSize(R.dimen.s5);
        normalTextColor = xAxisColor;
        selectedTextColor = ContextCompat.getColor(getContext(), R.color.c7);
        monthTextSize = getResources().getDimensionPixelSize(R.dimen.s5);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(yearTextSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStrokeWidth(1);

        yearLinePaint = new Paint();
        yearLinePaint.setStyle(Paint.Style.STROKE);
        yearLinePaint.setAntiAlias(true);
        yearLinePaint.setColor(yearLineColor);
        yearLinePaint.setStrokeWidth(1);

        axisPaint = new Paint();
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setAntiAlias(true);
        axisPaint.setColor(xAxisColor);
        axisPaint.setStrokeWidth(1);

        dashPaint = new Paint();
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setAntiAlias(true);
        dashPaint.setColor(xAxisColor);
        dashPaint.setStrokeWidth(1);
        // Dashes of 10 px on and 10 px off, with a phase of 1.
        PathEffect effects = new DashPathEffect(new float[]{10,10}, 1);  
        dashPaint.setPathEffect(effects);
        dashPath = new Path();

        monthPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        monthPaint.setStrokeWidth(1);
        monthPaint.setTextSize(monthTextSize);
        monthPaint.setTextAlign(Paint.Align.CENTER);
        
        // Month labels occupy the strip below the axis line, the same height as the x-axis area.
        labelHeight = xAxisHeight;
        calendar = Calendar.getInstance();
    }

    /**
     * create the label of year.
     */
    private void drawYearLabel(Canvas canvas) {
        if (highlightRect != null) {
            String yearLabel = String.valueOf(calendar.get(Calendar.YEAR));

            // draw the year lable.
            textPaint.setColor(Color.TRANSPARENT);
            canvas.drawRect(highlightRect.left - scrollOffset, highlightRect.top,
                    highlightRect.right - scrollOffset, highlightRect.bottom, textPaint);
            textPaint.setColor(yearTextColor);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // Centres the text vertically: fontMetrics.top is negative, so e.g. a rect from 0 to
            // 40 with top -30 and bottom 8 gives (0+40+30-8)/2 = 31 as the baseline.
            int offsetY = (int) (highlightRect.top + highlightRect.bottom - fontMetrics.top - fontMetrics.bottom) >> 1;
            canvas.drawText(yearLabel, highlightRect.centerX() - scrollOffset, offsetY, textPaint);
            // The line runs from the axis up to the label's bottom; since the rect starts at y 0,
            // bottom - top equals its bottom.
            canvas.drawLine(highlightRect.centerX() - scrollOffset, chartHeight - xAxisHeight,
                    highlightRect.centerX() - scrollOffset, highlightRect.bottom - highlightRect.top, yearLinePaint);
        }
    }

    /**
     * create the label of month. 
     * @param index the position of the column in data.
     */
    private void drawMonthLabel(Canvas canvas, int index) {
        int textColor = normalTextColor;
        if (index == selectedMonth) {
            textColor = selectedTextColor;
        }

        monthPaint.setColor(Color.TRANSPARENT);
        Rect rect = monthLabelRects[index];
        int value = 0;
        if (monthData != null) {
            // Without data, each label shows month 0.
            value = monthData.get(index) == null ? 0 : monthData.get(index).getMonth();
        }
        String label = getResources().getString(R.string.mMonth, value);
        // Calendar months are zero-based, hence the +1.
        if (value == calendar.get(Calendar.MONTH) + 1) {
            // the current month gets its own label.
            label = getResources().getString(R.string.performance_currentMonth);
        }

        canvas.drawRect(rect.left - scrollOffset, rect.top, rect.right - scrollOffset, rect.bottom, monthPaint);
        monthPaint.setColor(textColor);
        Paint.FontMetrics fontMetrics = monthPaint.getFontMetrics();
        int offsetY = (int) (rect.top + rect.bottom - fontMetrics.top - fontMetrics.bottom) >> 1;
        canvas.drawText(label, rect.centerX() - scrollOffset, offsetY, monthPaint);
    }
    
    /**
     * slide the labels in, then let the bars grow.
     */
    private void startAnimation() {
        // New data grows every bar again from the axis, also after an earlier animation ended.
        startTime = 0;
        Arrays.fill(barDone, false);
        AnimatorSet animatorSet = new AnimatorSet();
        // The labels slide from a full chart width to the right back to 0, taking half a
        // millisecond per pixel, e.g. 934 px gives 467 ms.
        ValueAnimator scrollAnimator = ValueAnimator.ofInt(chartWidth, 0);
        scrollAnimator.setEvaluator(new IntEvaluator());
        scrollAnimator.setDuration(chartWidth >> 1);
        scrollAnimator.setInterpolator(new LinearInterpolator());
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollOffset = (Integer) animation.getAnimatedValue();
                animating = true;
                postInvalidate();
            }
        });

        // Starts only after the slide and steps animStep from 11 down to 0 over 1200 ms, so bars
        // with lower indexes are allowed to grow later.
        ValueAnimator animator = ValueAnimator.ofInt(11, 0);//以每隔一定时间为单位，逐渐变换
        animator.setEvaluator(new IntEvaluator());
        animator.setDuration(1200);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animStep = (Integer) animation.getAnimatedValue();
                // The first update stamps startTime and posts run(), which then drives bar growth
                // on its own 10 ms loop.
                if (startTime == 0) {
                    startTime = System.currentTimeMillis();
                    post(PerformanceHistogram.this);
                }
            }
        });
        
        animatorSet.play(animator).after(scrollAnimator);
        animatorSet.start();
    }

    /**  
     * reset the height of each bar.
     */
    private void updateBarHeights() {
        elapsedTime = System.currentTimeMillis() - startTime;
        // Walks from the right-most column; monthData must hold twelve entries, as setData checks.
        for (int i = barRects.length - 1; i >= 0; i--) {
            double value = monthData.get(i) == null ? 0 : monthData.get(i).getSalesVolumes();
            // e.g. with scale 0.0005, a volume of 8000 scales to 4 px, below minBarHeight 5, so it
            // is treated as 0 and drawn at 5 px.
            if (scale * value < minBarHeight) {
                // if the height of the bar is too short(less than minBarHeight), show the bar in a defined minimized height.
                value = 0;
            }
            int barH = (int) (value * scale);
            if (value == 0) {
                barH = minBarHeight;
            }
            
            // Bar i may start (11 - i) * 100 ms after startTime and grows 2 px per ms, e.g. bar 10
            // at 150 ms is 2 * (150 - 100) = 100 px tall; bars below animStep stay at 0.
            int offset = i >= animStep ? 2 * ((int) (elapsedTime - (11 - i) * 1200 / 12)) : 0;
            // Clamping to barH marks the bar done, and a bar that has not reached full height is
            // marked not done again.
            if (offset > barH) {
                // bar growth finish.
                barDone[i] = true;
                offset = barH;
            } else {
            	barDone[i] = false;
            }
            
            // top is measured upward from the axis line at chartHeight - xAxisHeight.
            barRects[i].top = chartHeight - xAxisHeight - offset;
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // draw x axis.
        canvas.drawLine(0, chartHeight - xAxisHeight, chartWidth, chartHeight - xAxisHeight, axisPaint);

        // draw the three dash lines.
        dashPath.reset();
        // The dashed lines sit at one, two and three times xDashLineMargin above the axis.
        for (int i=1; i<4; ++i) {
            int y = chartHeight - (xAxisHeight + xDashLineMargin * i);
            dashPath.moveTo(0, y);
            dashPath.lineTo(chartWidth, y);
            canvas.drawPath(dashPath, dashPaint);
        }

        drawYearLabel(canvas);

        // Bars are drawn from the first frame, but month labels appear only once the slide has
        // started.
        if (monthData != null) {
            for (int i=0; i<monthData.size(); ++i) {
                if (animating) {
                    drawMonthLabel(canvas, i);
                }
                drawBar(canvas, i);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (firstLayout) {
            firstLayout = false;
            chartHeight = bottom - top;
            chartWidth = right - left;
            // e.g. a 934 px wide view gives columnWidth 77, leaving the last 10 px past column 11.
            columnWidth = chartWidth / 12;
            
            // calculate the location of label of month.
            for (int i=0; i<12; ++i) {
                monthLabelRects[i] = new Rect(columnWidth * i, chartHeight - labelHeight, 
                        columnWidth * (i + 1), chartHeight);
            }

            int w = columnWidth;
            
            for (int i=0; i<12; ++i) {
                // Every bar starts with zero height on the axis; barMargin is its inset from the
                // column's left edge.
                barRects[i] = new Rect(barMargin + w * i, chartHeight - xAxisHeight,
                        barMargin + w * i + barWidth, chartHeight - xAxisHeight);
            }
        }
    }
    
    private void drawBar(Canvas canvas, int index){
    	MyPerformanceContent.PerformanceMonth performanceMonth = monthData.get(index);
        // A null month draws no bar but keeps its label.
        if (performanceMonth == null) return;

        Drawable drawable = normalDrawable;
        if (index == selectedMonth) {
            drawable = selectedDrawable;
        }
        drawable.setBounds(barRects[index]);
        drawable.draw(canvas);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches do nothing until every bar has finished growing.
        for (boolean done : barDone) {
            if (!done) {
                return super.onTouchEvent(event);
            }
        }
        
        int x = (int) event.getX();
        int y = (int) event.getY();

        if (barRects == null || monthLabelRects == null) {
            return super.onTouchEvent(event);
        }

        for (int i=0; i<12; ++i) {
            // Hit tests use unscrolled rects, which match the drawing once scrollOffset is back at
            // 0; either the bar or its label cell selects the column.
            if (barRects[i].contains(x, y) || monthLabelRects[i].contains(x, y)) {
                selectedMonth = i;
                if (listener != null) {
                    listener.onMonthSelected(selectedMonth);
                }

                postInvalidate();
                // Consumes the event only on a hit.
                return true;
            }
        }

        return super.onTouchEvent(event);
    }
    
    @Override
    public void run() {
        // While any bar is still growing, recompute the heights and repost in 10 ms; once all bars
        // are done the loop ends.
        for (int i=11; i>=0; --i) {
            if (!barDone[i]) {
                updateBarHeights();
                postDelayed(this, 10);
                return;
            }
        }
        removeCallbacks(this);
    }

    /**
     * set the data to the chart.
     * @param data the performance of twelve months.
     */
    public void setData(List<MyPerformanceContent.PerformanceMonth> data) {
        // Anything other than exactly twelve months is ignored, and the previous data stays.
        if (data == null || data.size() != 12) {
            return; // error data.
        }

        monthData = data;
        // New data always selects the last column.
        selectedMonth = 11;

        int december = 0;
        double maxValue = 0;
        if (monthData != null) {
            for (int i = 0; i < 12; i++) {
                MyPerformanceContent.PerformanceMonth month = monthData.get(i);
                if(month != null) {
                	if(month.getSalesVolumes() > maxValue) {
                		maxValue = month.getSalesVolumes();
                	}
                	// december ends as the index of the last entry for month 12, or 0 if there is
                	// none.
                	december = month.getMonth() == 12 ? i : december;
                }
            }
        }

        // e.g. chartHeight 290 and xAxisHeight 50 leave 240 px; a maximum of 480000 gives scale
        // 0.0005, so the top month is 240 px tall. All-zero data keeps scale 1.
        scale = maxValue == 0 ? 1 : (((double) chartHeight - xAxisHeight) / maxValue);
        if (december != 11) {
            // if December is not the last column, show the current year after December.
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            int h = (int) (fontMetrics.bottom - fontMetrics.top);
            // The year marker is 160 px wide and centred on the boundary after December's column,
            // e.g. December at index 4 with columnWidth 77 centres it at x 385.
            highlightRect = new Rect((december + 1) * columnWidth - 80, 0, (december + 1) * columnWidth + 80, h);
        } else {
            // December is the last column again, so no year label is drawn.
            highlightRect = null;
        }

        // Restarts the slide and the bar growth on every data change.
        startAnimation();
        postInvalidate();
    }

    public void setOnMonthSelectedListener(OnMonthSelectedListener listener) {
        this.listener = listener;
    }
}
