/*
 * Callback for tapping a grid photo; position is the adapter position, so when showCamera is true
 * the photo index is position minus one.
 */
package unnamed;

import android.view.View;

/**
 * 图片预览点击回调
 */
public interface PhotoClickListener {
    void onClick(View v, int position, boolean showCamera);
}
