/*
 * Shows the name, ID number and address passed in the fragment arguments so the user can check
 * them, and forwards rescan and confirm clicks to the hosting VerifyIDCardActivity. Missing
 * arguments, or any empty value, finish the host activity instead of showing the form.
 */
package com.solmero.salesapp.ui.query;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.base.BaseFragment;
import com.solmero.salesapp.common.viewholder.Res;

import unnamed.StringUtils;

public class IDCardFrontFragment extends BaseFragment implements View.OnClickListener {

	@Res(R.id.tvName)
	private TextView tvName;
	@Res(R.id.tvSSN)
	private TextView tvSSN;
	@Res(R.id.tvAddress)
	private TextView tvAddress;
	@Res(R.id.tvReScan)
	private TextView tvReScan;
	@Res(R.id.btnConfirm)
	private Button btnConfirm;

	private VerifyIDCardActivity activity;

	@Override
	protected int getContentLayout() {
		return R.layout.fragment_idcard_front;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setTitle(getString(R.string.idCardFront_title));

		Bundle bundle = getArguments();
		if (bundle == null) {
			getActivity().finish();
		} else {
			String name = bundle.getString("name");
			String idCard = bundle.getString("idcard");
			String address = bundle.getString("address");

			if (StringUtils.isEmpty(name) || StringUtils.isEmpty(idCard)
					|| StringUtils.isEmpty(address)) {
				getActivity().finish();
			} else {
				tvName.setText(name);
				tvSSN.setText(idCard);
				tvAddress.setText(address);

				// Listeners are attached only when all three values are present, so a form that is
				// finishing ignores taps.
				tvReScan.setOnClickListener(this);
				btnConfirm.setOnClickListener(this);
			}
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// activity stays null for any other host, and onClick then ignores every tap.
		if (context instanceof VerifyIDCardActivity) {
			activity = (VerifyIDCardActivity) context;
		}
	}

	@Override
	public void onClick(View v) {
		if (activity != null) {
			if (v == tvReScan) {
				activity.rescan();
			} else if (v == btnConfirm) {
				activity.confirm();
			}
		}
	}

}
