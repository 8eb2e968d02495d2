/*
 * Offers three buttons: the camera, the album list and cancel. The camera path first makes sure of
 * the CAMERA permission, asking for it if needed and going on in onRequestPermissionsResult;
 * takePhoto then stores the target file in shotFile and starts the capture for a result.
 * onActivityResult passes a non-empty shot to AvatarCutActivity flagged fromCamera. shotFile is
 * saved and restored with the instance state, so the path survives the activity being recreated
 * while the camera app is in front.
 */
package com.solmero.salesapp.ui.settings;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;

import com.solmero.salesapp.R;
import com.solmero.salesapp.base.BaseFragmentActivity;
import com.solmero.salesapp.base.BlankActivity;
import com.solmero.salesapp.common.viewholder.Res;

import java.io.File;

import unnamed.ImageFileUtils;
import unnamed.RequestCodes;
import unnamed.ToastUtils;

/**
 * Picks the source of a new avatar: a camera shot or a picture from the album. Either goes on to the
 * crop screen.
 */
public class AvatarOptionActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final int captureRequestCode = RequestCodes.next();
    private static final int cameraPermissionCode = RequestCodes.next();

    @Res(R.id.btnTakePhoto)
    private Button btnTakePhoto;
    @Res(R.id.btnAlbum)
    private Button btnAlbum;
    @Res(R.id.btnCancel)
    private Button btnCancel;

    /**
     * Where the camera is to write; set by takePhoto and read back in onActivityResult.
     */
    private File shotFile;

    @Override
    protected void init(Bundle savedInstanceState) {
        btnTakePhoto.setOnClickListener(this);
        btnAlbum.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_avatar_option;
    }

    @Override
    public void onClick(View v) {
        if (v == btnTakePhoto) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            } else {
                // The answer arrives in onRequestPermissionsResult under cameraPermissionCode.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, cameraPermissionCode);
            }
        } else if (v == btnAlbum) {
            Intent intent = new Intent(this, BlankActivity.class);
            intent.putExtra("title", getString(R.string.albumList_title));
            intent.putExtra("layoutId", R.layout.activity_album_list);
            startActivity(intent);
            // The chooser closes once the album is picked; only the camera path stays open, for
            // its result.
            finish();
        } else {
            // Cancel, and any other view, closes the chooser.
            finish();
        }
    }

    /**
     * Asks the camera app for a shot written to a file of the avatar folder.
     */
    private void takePhoto() {
        // The millisecond timestamp in the name gives each shot its own file name.
        shotFile = new File(ImageFileUtils.getImageDir(), "shot_" + System.currentTimeMillis() + ".jpg");
        // The authority is the package name plus .avatarfiles; it must match a FileProvider
        // declared for the app with a path covering the image folder, or getUriForFile throws.
        Uri output = FileProvider.getUriForFile(this, getPackageName() + ".avatarfiles", shotFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // Lets the camera app write through the content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, captureRequestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == cameraPermissionCode) {
            // An empty grantResults, as when the request is interrupted, counts as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            } else {
                ToastUtils.showToast(this, R.string.avatarOption_noCamera);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == captureRequestCode) {
            // The crop screen deletes the shot once it has read it.
            if (resultCode == RESULT_OK && shotFile != null && shotFile.length() > 0) {
                Intent intent = new Intent(this, AvatarCutActivity.class);
                intent.setData(Uri.fromFile(shotFile));
                intent.putExtra("fromCamera", true);
                startActivity(intent);
                finish();
            }
            // A cancelled or empty capture leaves the chooser open for another choice.
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (shotFile != null) {
            // Without this, a recreated activity would lose the path and drop the shot in
            // onActivityResult.
            outState.putString("shotFile", shotFile.getAbsolutePath());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String path = savedInstanceState.getString("shotFile");
        if (path != null) {
            shotFile = new File(path);
        }
    }
}
