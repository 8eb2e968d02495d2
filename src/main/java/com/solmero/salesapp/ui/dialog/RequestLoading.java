/*
 * Shows a full-screen loading dialog whose backdrop is a blurred copy of the activity window below
 * the status bar. onCreateDialog builds the dialog and passes its image view to
 * loadBlurBackground. loadBlurBackground either reuses the cached bitmap or captures, crops,
 * shrinks and blurs a new one. onDestroy recycles that bitmap.
 */
package com.solmero.salesapp.ui.dialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

import com.solmero.salesapp.R;
import com.solmero.salesapp.common.widget.BlurBgImageView;

import unnamed.AppDialog;
import unnamed.Logger;
import unnamed.StackBlur;

/**
 * Full-screen loading dialog whose background is a blurred capture of the window behind it. The
 * blurred bitmap is kept in blurBitmap so it is captured and blurred only once until destroyed.
 */
public class RequestLoading extends DialogFragment {

    /**
     * Current blur bitmap.
     */
    private Bitmap blurBitmap;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AppDialog.Builder builder = new AppDialog.Builder(getContext(), android.R.style.Theme_NoTitleBar_Fullscreen);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_request_loading, null);
        BlurBgImageView blurBgImageView = (BlurBgImageView) contentView.findViewById(R.id.imgBlure);
        builder.setView(contentView);
        AppDialog dialog = builder.create();
        loadBlurBackground(blurBgImageView);
        return dialog;
    }

    public void loadBlurBackground(BlurBgImageView blurBgImageView) {
        if (blurBitmap != null) {
            blurBgImageView.setImage(blurBitmap);
        } else {
            // The activity's decor view is captured. The visible display frame's top edge marks
            // where the window content starts below the status bar, and the capture is cropped to
            // begin there.
            View view = getActivity().getWindow().getDecorView();
            Rect frame = new Rect();
            view.getWindowVisibleDisplayFrame(frame);
            // An existing drawing cache is destroyed and rebuilt, so the capture shows the current
            // content rather than an earlier frame.
            if (view.getDrawingCache() == null) {
                view.buildDrawingCache();
            } else {
                view.destroyDrawingCache();
                view.buildDrawingCache();
            }
            Bitmap bmp = view.getDrawingCache();
            Bitmap belowStatusBar = Bitmap.createBitmap(bmp, 0, frame.top, bmp.getWidth(), bmp.getHeight() - frame.top);
            // The image is shrunk to a sixth of each side before blurring, e.g. a 1080x1920 crop
            // becomes 180x320. This makes the blur far cheaper, and the view stretches the result
            // back up.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(belowStatusBar, belowStatusBar.getWidth() / 6, belowStatusBar.getHeight() / 6, false);
            try {
                // The blur radius is divided by the same factor of 6, so the blur keeps its
                // apparent size once stretched; a 60px blur_radius gives a radius of 10.
                int radius = getActivity().getResources().getDimensionPixelSize(R.dimen.blur_radius) / 6;
                Bitmap bitmap = StackBlur.blur(scaledBitmap, radius, radius, 2);
                blurBgImageView.setImage(bitmap);
                blurBitmap = bitmap;
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (blurBitmap != null && !blurBitmap.isRecycled()) {
            blurBitmap.recycle();
        }
        // A later show of this instance captures and blurs the screen anew.
        blurBitmap = null;
    }
}
