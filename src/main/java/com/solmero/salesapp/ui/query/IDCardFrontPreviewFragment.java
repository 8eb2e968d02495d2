/*
 * Shows the scanned front of an ID card, with its recognised name, ID number and address in
 * editable fields, and hands the values, edited or not, back to the hosting VerifyIDCardActivity.
 * The image and the three strings come from the arguments that the activity builds in
 * showFrontPreview. If any of them is missing, the host activity is closed rather than showing an
 * incomplete form. Confirm reads the fields when it is clicked and passes them to showIdCardForm,
 * which moves the host on to its next fragment.
 */
package com.solmero.salesapp.ui.query;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.base.BaseFragment;
import com.solmero.salesapp.common.viewholder.Res;
import com.solmero.salesapp.common.widget.MyEditText;

import unnamed.StringUtils;

public class IDCardFrontPreviewFragment extends BaseFragment {

    @Res(R.id.btnConfirm)
    private Button btnConfirm;

    @Res(R.id.editName)
    private MyEditText editName;

    @Res(R.id.editSSN)
    private MyEditText editSSN;

    @Res(R.id.editAddress)
    private MyEditText editAddress;

    @Res(R.id.imgIDCard)
    private ImageView imgIDCard;

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_idcard_front_preview;
    }

    /**
     * Set only when the host is a VerifyIDCardActivity; otherwise it stays null and confirm does
     * nothing.
     */
    private VerifyIDCardActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof VerifyIDCardActivity){
            activity = (VerifyIDCardActivity)context;
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(getString(R.string.idCardFrontPreview_title));
        Bundle args = getArguments();
        // With no arguments there is nothing to show, so the host activity is closed. The return
        // stops the views from being filled from null.
        if(args == null){
            getActivity().finish();
            return;
        }
        Bitmap frontBitmap = args.getParcelable("frontBitmap");
        String name = args.getString("name");
        String idcard = args.getString("idcard");
        String address = args.getString("address");
        // All four values are required, and an empty string counts as missing, the same as null.
        if(frontBitmap==null||StringUtils.isEmpty(name)
                ||StringUtils.isEmpty(idcard)
                ||StringUtils.isEmpty(address)){
            getActivity().finish();
            return;
        }
        imgIDCard.setImageBitmap(frontBitmap);
        editName.setText(name);
        editSSN.setText(idcard);
        editAddress.setText(address);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClick(v);
            }
        });
    }

    private void onConfirmClick(View v) {
        passOnEditedCard();
    }

    private void passOnEditedCard() {
        if (activity != null){
            // The text is read at click time, so the user's edits are passed on instead of the
            // scanned values.
            String name = editName.getText().toString();
            String idcard = editSSN.getText().toString();
            String address = editAddress.getText().toString();
            activity.showIdCardForm(name,idcard,address);
        }
    }
}
