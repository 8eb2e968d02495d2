/*
 * Lets the user position an image inside the circle of `AvatarCutImageView` and confirm, which
 * saves the crop to the path from `ImageFileUtils.getAvatarPath()`. On API 23 and above, saving
 * first checks for storage write permission and may ask for it, possibly after a rationale dialog.
 * Every exit through this class's `onBackPressed` starts `AvatarChangeActivity`, and `avatarCut`
 * decides whether the saved file is handed on. Exits that call `super.onBackPressed()` directly
 * skip that forward.
 */
package com.solmero.salesapp.ui.settings;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.solmero.salesapp.R;
import com.solmero.salesapp.base.BaseFragmentActivity;
import com.solmero.salesapp.base.BlankActivity;
import com.solmero.salesapp.common.viewholder.Res;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;

import unnamed.BitmapUtils;
import unnamed.ImageFileUtils;
import unnamed.RequestCodes;
import unnamed.ToastUtils;
import unnamed.UriUtils;

public class AvatarCutActivity extends BaseFragmentActivity implements View.OnClickListener {

	@Res(R.id.picToCut)
	private AvatarCutImageView headView;

	@Res(R.id.picCutForSure)
	private Button picCutForSure;

	/**
	 * Taken from `RequestCodes.next()` once per class load and matched in
	 * `onRequestPermissionsResult` to recognise this screen's request.
	 */
	private static final int permissionRequestCode = RequestCodes.next();

	/**
	 * Set once this screen has saved a crop, so a file left by an earlier crop is not sent again.
	 */
	private boolean avatarCut;

	private void saveAvatar() {
		// Passing false skips the circular mask, so the saved bitmap is the full square around the
		// circle.
		Bitmap bitmap = headView.getCroppedBitmap(false);
		ImageFileUtils.saveBitmap(ImageFileUtils.getAvatarPath(), bitmap);
		avatarCut = true;
		// Leaving through the overridden `onBackPressed` forwards the saved file to
		// `AvatarChangeActivity`.
		onBackPressed();
	}

	private void checkPermissionAndSave() {
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
				PackageManager.PERMISSION_GRANTED) {
			// When the rationale is due, a dialog is shown first, and the permission is requested
			// only after it is dismissed.
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				showDialog(getString(R.string.permissoinWarning),
						getString(R.string.message_iKonw),
						new DialogInterface.OnClickListener() {
							@Override
							@Instrumented
							public void onClick(DialogInterface dialog, int which) {
								VdsAgent.onClick(this, dialog, which);
								dialog.dismiss();
								ActivityCompat.requestPermissions(AvatarCutActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
							}
						});
			} else {
				// With no rationale due, the permission is requested straight away.
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						permissionRequestCode);
			}
		} else {
			// Permission is already held, so the crop is saved at once.
			saveAvatar();
		}
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		setTitle(R.string.avatarCut_title);

		picCutForSure.setOnClickListener(this);

		// Without an image URI the screen leaves at once; nothing was cut, so no file is forwarded.
		if (getIntent().getData() == null) {
			onBackPressed();
			return;
		}

		// The screen size bounds the sampled decode, so a large photo is loaded at reduced size.
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		int screenHeight = getResources().getDisplayMetrics().heightPixels;
		// The content URI is turned into a file path; an empty result leaves the view without an
		// image.
		String imgFullPath = UriUtils.getPath(this, getIntent().getData());
		if (!TextUtils.isEmpty(imgFullPath)) {
			Bitmap bitmap = BitmapUtils.decodeSampledBitmap(imgFullPath, screenWidth, screenHeight, false);
			headView.setImageBitmap(bitmap);
			boolean fromCamera = getIntent().getBooleanExtra("fromCamera", false);
			// For a camera shot, the file at the URI's path is deleted once its bitmap has been
			// decoded into memory.
			if (fromCamera) {
				Uri uri = getIntent().getData();
				File file = new File(uri.getPath());
				if (file.exists()) {
					file.delete();
				}
			}
		}

	}

	@Override
	protected int getContentLayout() {
		return R.layout.activity_avatar_cut;
	}

	@Override
	public void onBackPressed() {
		// `AvatarChangeActivity` is started on every exit through this method, with or without a
		// crop.
		Intent intent = new Intent(this, AvatarChangeActivity.class);
		// The flag and the URI are attached only when this screen saved an avatar file, so
		// otherwise AvatarChangeActivity uploads nothing.
		File file = new File(ImageFileUtils.getAvatarPath());
		if (avatarCut && file.exists()) {
			intent.putExtra("avartarCutted", true);
			intent.setData(Uri.fromFile(file));
		}
		startActivity(intent);
		// Finishes this screen after the next one has been started.
		super.onBackPressed();
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
			case android.R.id.home: {
				// The home action goes back to the album list, shown inside `BlankActivity` with
				// the given title and layout.
				Intent intent = new Intent(this, BlankActivity.class);
				intent.putExtra("title", getString(R.string.albumList_title));
				intent.putExtra("layoutId", R.layout.activity_album_list);
				startActivity(intent);
				// Calling the super method skips this class's `onBackPressed`, so no
				// `AvatarChangeActivity` is started and nothing is forwarded.
				super.onBackPressed();
			}
			break;
			case R.id.picCutForSure:
				// Below API 23 permissions are granted at install time, so no runtime check is
				// needed.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
					saveAvatar();
				} else {
					checkPermissionAndSave();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
			grantResults) {
		if (requestCode == permissionRequestCode) {
			// An interrupted request yields empty arrays, which is treated as a denial.
			if (grantResults != null && grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				saveAvatar();
			} else {
				ToastUtils.showToast(this, R.string.permissoinWarning);
				// A denial leaves through the super method, so nothing is forwarded for upload.
				super.onBackPressed();
			}
		} else {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}
