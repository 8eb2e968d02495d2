/*
 * Full-screen preview of the captured photo at the path extra, where the user accepts or retakes
 * it. The bitmap is loaded to fit the display size and shown in a zoomable view. The two buttons
 * end the screen with RESULT_OK or RESULT_CANCELED, which the caller treats as use or retry.
 */
package com.solmero.salesapp.ui.main;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.solmero.salesapp.R;
import com.solmero.salesapp.base.BaseFragmentActivity;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;
import unnamed.BitmapLoader;
import unnamed.Logger;

public class ImageViewActivity extends BaseFragmentActivity {

  private ImageViewTouch imageView;
  private Matrix mImageMatrix;

  @Override
  protected void init(final Bundle savedInstanceState) {
    imageView = (ImageViewTouch) findViewById(R.id.iv_photo);
    imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
    String path = getIntent().getStringExtra("path");
    // mImageMatrix stays the identity here, so null is passed below and the view uses its own
    // fit-to-screen display type.
    if (mImageMatrix == null) {
      mImageMatrix = new Matrix();
    }
    Bitmap bitmap = BitmapLoader
        .loadBitmap(this, path, getWindowManager().getDefaultDisplay().getWidth(),
            getWindowManager().getDefaultDisplay().getHeight());
    imageView.setImageBitmap(bitmap, (mImageMatrix.isIdentity() ? null : mImageMatrix), -1, -1);

    // The tap and drawable listeners only log.
    imageView.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
      @Override
      public void onSingleTapConfirmed() {
        Logger.logInfo("ImageViewActivity", "onSingleTapConfirmed");
      }
    });

    imageView.setDoubleTapListener(new ImageViewTouch.OnImageViewTouchDoubleTapListener() {
      @Override
      public void onDoubleTap() {
        Logger.logInfo("ImageViewActivity", "onDoubleTap");
      }
    });

    imageView.setOnDrawableChangedListener(new ImageViewTouchBase.OnDrawableChangeListener() {
      @Override
      public void onDrawableChanged(Drawable drawable) {
        Logger.logDebug("ImageViewActivity", "onBitmapChanged: " + drawable);
      }
    });
  }

  @Override
  protected int getContentLayout() {
    return R.layout.activity_imageview;
  }

  /**
   * Bound from the layout; the camera screen stays open on this result.
   */
  public void onRetryClick(View view) {
    setResult(RESULT_CANCELED);
    finish();
  }

  public void onUseClick(View view) {
    setResult(RESULT_OK);
    finish();
  }
}
