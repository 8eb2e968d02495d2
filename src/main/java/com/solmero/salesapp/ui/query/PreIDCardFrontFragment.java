/*
 * The first step of ID-card verification: a single button that asks the hosting
 * VerifyIDCardActivity to scan the card's front. The activity handles the permission checks and
 * starts the scanner; this fragment only forwards the click.
 */
package com.solmero.salesapp.ui.query;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.solmero.salesapp.R;
import com.solmero.salesapp.base.BaseFragment;
import com.solmero.salesapp.common.viewholder.Res;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class PreIDCardFrontFragment extends BaseFragment {

    @Res(R.id.btnIDCardFront)
    private Button btnIDCardFront;
    /**
     * Null when the host is not a VerifyIDCardActivity, and then the button does nothing.
     */
    private VerifyIDCardActivity activity;

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_pre_idcard_front;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof VerifyIDCardActivity) {
            activity = (VerifyIDCardActivity) context;
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(getString(R.string.preIDCardFront_title));
        btnIDCardFront.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // VdsAgent.onClick records the click before the scan starts.
                VdsAgent.onClick(this, v);
                startScan();
            }
        });
    }

    private void startScan() {
        if (activity != null){
            activity.startIdCardScan();
        }
    }
}
