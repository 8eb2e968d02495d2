/*
 * Shows the signed-in user's account id and avatar, and opens `AvatarChangeActivity` when the
 * avatar area is tapped. The id is read once from the locally stored user info in `init`. The
 * avatar is reloaded from its URL on every resume, so a change made on the avatar screens shows on
 * return.
 */
package com.solmero.salesapp.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.base.BaseFragment;
import com.solmero.salesapp.common.viewholder.Res;
import com.solmero.salesapp.common.widget.RoundedImageView;
import com.solmero.salesapp.context.UserProfileUtils;
import com.solmero.salesapp.net.api.content.UserProfile;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import unnamed.RequestCodes;

public class AccountInfoFragment extends BaseFragment implements View.OnClickListener {

	@Res(R.id.tvID)
	private TextView tvID;

	@Res(R.id.layoutChangeAvatar)
	private View layoutChangeAvatar;

	@Res(R.id.imgAvatar)
	private RoundedImageView imgAvatar;

	@Override
	protected int getContentLayout() {
		return R.layout.fragment_account_info;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		layoutChangeAvatar.setOnClickListener(this);
		UserProfileUtils.UserInfo userInfo = UserProfileUtils.getInstance().loadUserInfo();
		// Missing user info or profile leaves the id text as the layout sets it.
		if (userInfo != null && userInfo.getUserProfile() != null) {
			UserProfile userProfile = userInfo.getUserProfile();
			if (userProfile != null) {
				// String concatenation turns the id into text before it reaches `setText`.
				tvID.setText(userProfile.getAid() + "");
			}
		}
	}

	@Override
	protected void onFragmentResume() {
		super.onFragmentResume();
		imgAvatar.loadImage(RequestCodes.Avatar.getUrl(), false);
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		// The click is reported to the instrumentation agent before it is handled.
		VdsAgent.onClick(this, v);
		if (v == layoutChangeAvatar) {
			startActivity(new Intent(getContext(), AvatarChangeActivity.class));
		}
	}

}
