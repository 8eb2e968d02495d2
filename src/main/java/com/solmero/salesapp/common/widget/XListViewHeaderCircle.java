/*
 * A LinearLayout that wraps an inflated container whose layout height is the header's visible
 * height, so the header grows as it is pulled. setState picks the hint text and spinner visibility
 * from a state number that XListView supplies.
 */
package com.solmero.salesapp.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmero.salesapp.R;

/**
 * Pull-to-refresh header: a spinner and a hint that follow the state (0 normal, 1 release to
 * refresh, 2 refreshing), shown at a visible height that the pull sets.
 */
public class XListViewHeaderCircle extends LinearLayout {

    private LinearLayout container;
    private View progress;
    private TextView hint;
    private int state = 0;

    public XListViewHeaderCircle(Context context) {
        super(context);
        init(context);
    }

    public XListViewHeaderCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The container starts at height 0, so the header is hidden until pulled.
        container = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header_circle, null);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        setGravity(Gravity.BOTTOM);
        // These lookups work only after addView, since the views live inside the container.
        progress = findViewById(R.id.xlistview_header_progressbar);
        hint = (TextView) findViewById(R.id.xlistview_header_hint_textview);
        setState(0);
    }

    public void setState(int state) {
        this.state = state;
        // The spinner shows only while refreshing.
        progress.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
        if (state == 1) {
            hint.setText(R.string.xlistview_header_hint_ready);
        } else if (state == 2) {
            hint.setText(R.string.xlistview_header_hint_loading);
        } else {
            hint.setText(R.string.xlistview_header_hint_normal);
        }
    }

    public int getState() {
        return state;
    }

    public void setVisibleHeight(int height) {
        // A push back up during a move can subtract below zero, so the height is clamped at 0.
        if (height < 0) {
            height = 0;
        }
        LayoutParams lp = (LayoutParams) container.getLayoutParams();
        lp.height = height;
        container.setLayoutParams(lp);
    }

    public int getVisibleHeight() {
        // This reads the layout params rather than the measured size, so it returns what
        // setVisibleHeight last set, starting at 0.
        return container.getLayoutParams().height;
    }
}
