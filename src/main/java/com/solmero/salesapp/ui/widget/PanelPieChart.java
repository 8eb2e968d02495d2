/*
 * Draws a donut chart. Each value is a fraction of a full turn, drawn as a filled sector clockwise
 * from 12 o'clock in its matching color, and a white disc covers the middle. setChartData stores
 * values and colors, builds one paint per value and requests a redraw. The chart is a square whose
 * side is the view width captured in onSizeChanged, and nothing is drawn until data is set.
 */
package com.solmero.salesapp.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

public class PanelPieChart extends View {

    private int size;
    private Paint[] sectorPaints;
    private Paint centerPaint = null;
    private List values;
    private List colors;

    public PanelPieChart(Context context) {
        super(context);
    }

    public PanelPieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PanelPieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PanelPieChart(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Builds one fill paint per value from the color resource at the same index, so colors needs
     * at least values.size() entries, each an Integer resource id.
     */
    private void initPaints() {
        sectorPaints = new Paint[values.size()];
        for(int i = 0; i < values.size(); i++) {
            sectorPaints[i] = new Paint();
            sectorPaints[i].setColor(getResources().getColor((Integer) colors.get(i)));
            sectorPaints[i].setStyle(Paint.Style.FILL);
            sectorPaints[i].setAntiAlias(true);
        }
        centerPaint = new Paint();
        centerPaint.setColor(Color.WHITE);
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        float startAngle;
        // size / 2 is integer division before widening, so an odd width of 301 puts the center at
        // 150.
        float center = size / 2;
        float nextStartAngle = 0;

        if (values == null) {
            return;
        }
        canvas.save();
        // Rotating by -90 degrees about the center moves drawArc's 0-degree start from 3 o'clock
        // to 12 o'clock.
        canvas.rotate(-90, center, center);
        canvas.drawColor(Color.WHITE);
        RectF rect = new RectF(0, 0, size, size);
        for (int i = 0; i < values.size(); i++) {
            // Each value must be a Double fraction of the circle; 0.25 gives a 90 degree sector.
            double sweepAngle = 360 * (Double) values.get(i);
            if (sweepAngle != 0) {
                // Rounds the sweep to two decimals, so 360 × 0.3333 = 119.988 becomes 119.99; zero
                // values are skipped and do not advance the start angle.
                sweepAngle = Math.round(sweepAngle * 100) / 100f;
                startAngle = nextStartAngle;
                canvas.drawArc(rect, startAngle, (float) sweepAngle, true, sectorPaints[i]);
                nextStartAngle += sweepAngle;
            }
        }
        // Drawn last, the white disc turns the pie into a ring; its radius is one third of the
        // side.
        canvas.drawCircle(center, center, size / 3, centerPaint);

        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Only the width is kept, so the chart is drawn as a square of that width whatever the
        // height.
        size = w;
    }

    public void setChartData(List values, List colors) {
        this.values = values;
        this.colors = colors;
        initPaints();
        invalidate();
    }
}
