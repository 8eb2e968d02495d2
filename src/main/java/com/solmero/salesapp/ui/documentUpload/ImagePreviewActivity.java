/*
 * Shows a zoomable preview of the image whose path arrives in the path extra, and closes right
 * away when that extra is missing or empty.
 */
package com.solmero.salesapp.ui.documentUpload;

import android.os.Bundle;
import android.text.TextUtils;

import com.solmero.salesapp.R;
import com.solmero.salesapp.base.BaseFragmentActivity;
import com.solmero.salesapp.common.viewholder.Res;
import com.solmero.salesapp.common.widget.TouchImageView;

import unnamed.ImageLoader;

public class ImagePreviewActivity extends BaseFragmentActivity {

    @Res(R.id.img)
    private TouchImageView img;
    private String imagePath;

    @Override
    protected void init(final Bundle savedInstanceState) {
        imagePath = getIntent().getStringExtra("path");
        // TextUtils.isEmpty is true for both null and an empty string, so a missing extra also
        // closes the activity.
        if (TextUtils.isEmpty(imagePath)) {
            onBackPressed();
        } else {
            // Requests a 0.1 thumbnail, center fit and an 800x800 size override, with a loading
            // drawable while pending and a failure drawable on error.
            ImageLoader.with(this).load(imagePath).thumbnail(0.1f).fitCenter().dontAnimate().override(800, 800)
                    .placeholder(R.drawable.icon_loading).error(R.drawable.icon_load_failure).into(img);
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_image_preview;
    }
}
