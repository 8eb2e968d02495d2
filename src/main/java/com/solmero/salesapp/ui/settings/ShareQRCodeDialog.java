/*
 * Shows the URL from the "qrCodeUrl" extra as a QR code and closes on the close button;
 * SettingShareActivity.openQRCodeDialog starts it. An empty or missing URL closes the screen at
 * once.
 */
package com.solmero.salesapp.ui.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.base.BaseFragmentActivity;
import com.solmero.salesapp.common.viewholder.Res;
import com.google.zxing.WriterException;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import unnamed.BitmapProcessor;

public class ShareQRCodeDialog extends BaseFragmentActivity implements View.OnClickListener {

    @Res(R.id.imgQRCode)
    private ImageView imgQRCode;

    @Res(R.id.imgClose)
    private ImageView imgClose;

    private void showQRCode(String content) {
        // The code is drawn at the pixel size of the drQRCode_size dimension; an encoding failure
        // is only printed, and the image stays empty.
        int size = getResources().getDimensionPixelSize(R.dimen.drQRCode_size);
        try {
            imgQRCode.setImageBitmap(BitmapProcessor.createQRCode(content, size));
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        String qrCodeUrl = getIntent().getStringExtra("qrCodeUrl");
        imgClose.setOnClickListener(this);
        // SettingShareActivity may pass a null link, so an empty value closes the screen instead
        // of drawing a code.
        if (!TextUtils.isEmpty(qrCodeUrl)) {
            showQRCode(qrCodeUrl);
        } else {
            onBackPressed();
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.layout_share_qrcode_dialog;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v == imgClose) {
            onBackPressed();
        }
    }
}
