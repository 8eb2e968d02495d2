/*
 * Dialog that shows an invitation key and a QR code generated from a URL; touching outside it does
 * not close it. Both values come from the fragment arguments under invitationKey and qrCode_url.
 * The view holder fills the text, renders the QR bitmap at the drQRCode_size dimension and
 * dismisses the dialog from its close button.
 */
package com.solmero.salesapp.ui.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.common.viewholder.AutomaticViewHolder;
import com.solmero.salesapp.common.viewholder.Res;
import com.google.zxing.WriterException;

import unnamed.BitmapProcessor;
import unnamed.ViewInjector;

public class QRCodeDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments must be set when the fragment is created; both keys are read without defaults.
        final Bundle arguments = getArguments();
        String invitationKey = arguments.getString("invitationKey");
        String qrCode_url = arguments.getString("qrCode_url");

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View view = inflater.inflate(R.layout.dialog_qrcode, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        QrCodeViewHolder qrCodeViewHolder = new QrCodeViewHolder(view);
        qrCodeViewHolder.bindQrCode(invitationKey, qrCode_url);


        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    class QrCodeViewHolder extends AutomaticViewHolder implements View.OnClickListener {

        @Res(R.id.imgClose)
        private ImageView imgClose;
        @Res(R.id.tvQrCode)
        private TextView tvQrCode;
        @Res(R.id.imgQRCode)
        private ImageView imgQRCode;

        public QrCodeViewHolder(View itemView) {
            super(itemView);
            // Injection has to happen before the listener below uses imgClose.
            ViewInjector.inject(this, itemView);

            imgClose.setOnClickListener(this);
        }

        public void bindQrCode(String invitationKey, String qrCode_url) {
            tvQrCode.setText(invitationKey);
            int qrCodeSize = QRCodeDialogFragment.this.getResources().getDimensionPixelSize(R.dimen.drQRCode_size);
            Bitmap bmp = null;
            // If encoding fails, the exception is printed and the image view gets no bitmap, while
            // the key text still shows.
            try {
                bmp = BitmapProcessor.createQRCode(qrCode_url, qrCodeSize);
                imgQRCode.setImageBitmap(bmp);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View v) {
            if (v == imgClose) {
                QRCodeDialogFragment.this.dismiss();
            }
        }
    }
}
