package com.solmero.salesapp.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * An image that loads a local picture file as a thumbnail.
 */
public class NetImageView extends ImageView {

    public NetImageView(Context context) {
        super(context);
    }

    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the picture at path cropped to width x height; without a size, at the view's size.
     */
    public void loadImage(String path, int width, int height) {
        if (width > 0 && height > 0) {
            Glide.with(getContext()).load(new File(path)).override(width, height).centerCrop().into(this);
        } else {
            Glide.with(getContext()).load(new File(path)).centerCrop().into(this);
        }
    }
}
