package com.solmero.salesapp.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

/**
 * The zoomable preview: pinch, double tap and drag, fitted to the screen at first.
 */
public class TouchImageView extends ImageViewTouch {

    public TouchImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
    }
}
