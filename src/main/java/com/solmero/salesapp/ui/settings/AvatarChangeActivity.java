/*
 * Shows the current avatar and starts the change flow: tapping the avatar area opens
 * `AvatarOptionActivity`. A finished crop comes back through `onNewIntent`, where
 * `AvatarCutActivity` supplies the "avartarCutted" flag and the file URI. `uploadAvatar` then
 * sends the file with a progress dialog and reloads the avatar from its URL. The avatar is also
 * reloaded on every resume.
 */
package com.solmero.salesapp.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.solmero.salesapp.R;
import com.solmero.salesapp.base.BaseFragmentActivity;
import com.solmero.salesapp.common.viewholder.Res;
import com.solmero.salesapp.common.widget.RoundedImageView;
import com.solmero.salesapp.net.JSONDeserializable;
import com.solmero.salesapp.net.api.APIResponse;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import unnamed.RequestCodes;
import unnamed.ResponseCallback;
import unnamed.UploadHeadShotRequest;

public class AvatarChangeActivity extends BaseFragmentActivity implements View.OnClickListener {

	@Res(R.id.layoutAvatarChange)
	private View layoutAvatarChange;

	@Res(R.id.imgAvatar)
	private RoundedImageView imgAvatar;

	private void uploadAvatar(String imgPath) {
		// An empty path sends nothing and shows no progress dialog.
		if (TextUtils.isEmpty(imgPath)) {
			return;
		}
		showProgress();
		request(new UploadHeadShotRequest(imgPath), new ResponseCallback<JSONDeserializable>() {
			@Override
			public void onResponse(APIResponse<JSONDeserializable> response) {
				// The dialog is hidden and the avatar reloaded whatever the response's success
				// state.
				AvatarChangeActivity.this.hideProgressDialog(true);
				AvatarChangeActivity.this.imgAvatar.loadImage(RequestCodes.Avatar.getUrl(), false);
			}
		});
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setTitle(R.string.avatarChange_title);
		layoutAvatarChange.setOnClickListener(this);
	}

	@Override
	protected int getContentLayout() {
		return R.layout.activity_avatar_change;
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		if (v == layoutAvatarChange) {
			Intent intent = new Intent(this, AvatarOptionActivity.class);
			startActivity(intent);
		}
	}

	@Override
	@Instrumented
	protected void onNewIntent(Intent intent) {
		VdsAgent.onNewIntent(this, intent);
		super.onNewIntent(intent);
		if (intent == null) {
			return;
		}

		// Stored so later `getIntent()` calls see this intent rather than the one that first
		// started the activity.
		setIntent(intent);

		if (intent.getData() == null) {
			return;
		}

		boolean cutted = intent.getBooleanExtra("avartarCutted", false);
		String imgPath = intent.getData().getPath();
		// Both the flag and a non-empty path are required. `AvatarCutActivity` sets them only
		// after saving a crop, so other arrivals upload nothing.
		if (cutted && !TextUtils.isEmpty(imgPath)) {
			uploadAvatar(imgPath);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		imgAvatar.loadImage(RequestCodes.Avatar.getUrl(), false);
	}

}
