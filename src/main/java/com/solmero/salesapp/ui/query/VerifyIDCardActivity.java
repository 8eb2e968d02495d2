/*
 * Runs ID-card verification as a series of fragments that take turns in one container: the start
 * page, the scanned-card preview, and then type 2, each swapped in by replaceFragment.
 * startIdCardScan checks permissions on Android M and later, startFrontScan starts the scanner,
 * and onActivityResult turns the scanner's result into the preview. The preview calls
 * showIdCardForm, which keeps the name, ID number and address in fields. returnConfirmedCard later
 * returns those stored values as the activity result with RESULT_OK. The fragments reach these
 * public methods through the activity they are attached to.
 */
package com.solmero.salesapp.ui.query;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.solmero.android.ocr.idcard.IDCardDto;
import com.solmero.android.ocr.idcard.IDCardFrontDto;
import com.solmero.salesapp.R;
import com.solmero.salesapp.base.BaseFragmentActivity;

import unnamed.IdCardScanner;
import unnamed.ImageUtils;
import unnamed.PermissionUtils;
import unnamed.RequestCodes;
import unnamed.ScanType;
import unnamed.StringUtils;
import unnamed.ToastUtils;

public class VerifyIDCardActivity extends BaseFragmentActivity {

    /**
     * Both codes come from RequestCodes.next(). onRequestPermissionsResult and onActivityResult
     * match their callbacks against them.
     */
    private static final int permissionRequestCode = RequestCodes.next();
    private static final int cameraRequestCode = RequestCodes.next();
    private Handler handler;
    /**
     * Kept from showIdCardForm so returnConfirmedCard can return them later.
     */
    private String name,idCard,address;

    /**
     * The swap is posted to handler instead of run at once, so it takes place after the caller,
     * such as init or onActivityResult, returns. handler is created in init, so this must not run
     * before init.
     */
    private void showFragment(final int type, final Bundle bundle) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                replaceFragment(type, bundle);
            }
        });
    }

    /**
     * Maps 0 to the start page, 1 to the preview and 2 to IDCardFrontFragment; any other value
     * also gives the start page. A null bundle leaves the arguments unset, and the preview closes
     * the activity in that case.
     */
    private Fragment createFragment(int type, Bundle bundle) {
        Fragment fragment;
        switch (type) {
            case 0:
                fragment = new PreIDCardFrontFragment();
                break;
            case 1:
                fragment = new IDCardFrontPreviewFragment();
                break;
            case 2:
                fragment = new IDCardFrontFragment();
                break;
            default:
                fragment = new PreIDCardFrontFragment();
                break;
        }
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    private void replaceFragment(int type, Bundle bundle) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = createFragment(type, bundle);
        // replace swaps out whatever fragment is in frameContent. Nothing is added to the back
        // stack here.
        fm.beginTransaction().replace(R.id.frameContent, fragment).commit();
    }

    private void startFrontScan() {
        // Checked again here because below Android M no runtime request is made first. Without the
        // permission, the user gets a toast and no scan starts.
        if (!PermissionUtils.hasCameraPermission()) {
            ToastUtils.showToast(this, R.string.noCameraPermission, new Object[0]);
        } else {
            // The scanner's result comes back through onActivityResult under cameraRequestCode.
            IdCardScanner.create(ScanType.FRONT).start(this, cameraRequestCode);
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        handler = new Handler();
        setTitle(R.string.verifyIDCard_title);
        Intent intent = getIntent();
        // Starts on the start page, with no arguments.
        showFragment(0, null);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_verify_idcard;
    }

    /**
     * 显示身份证信息
     */
    public void showIdCardForm(String name,String idcard,String address){
        // Stored so that returnConfirmedCard can return them later, and also passed as arguments
        // to the type 2 fragment.
        this.name = name;
        this.idCard = idcard;
        this.address = address;
        Bundle args = new Bundle();
        args.putString("name",name);
        args.putString("idcard",idcard);
        args.putString("address",address);
        showFragment(2,args);
    }

    /**
     * 启动身份证识别
     */
    public void startIdCardScan() {
        // On M and later, the camera and storage permissions are requested. startFrontScan then
        // runs from onRequestPermissionsResult, and only when every result comes back granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissionsIfNeeded(permissionRequestCode, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        } else {
            startFrontScan();
        }
    }

    /**
     * Scans again, from the form's rescan link.
     */
    public void rescan() {
        startIdCardScan();
    }

    /**
     * Returns the confirmed card, from the form's confirm button.
     */
    public void confirm() {
        returnConfirmedCard();
    }

    /**
     * 显示识别结果
     */
    public void showFrontPreview(String name,String idCard,String address,Bitmap bitmap){
        Bundle args = new Bundle();
        args.putString("name",name);
        args.putString("idcard",idCard);
        args.putString("address",address);
        args.putParcelable("frontBitmap",bitmap);
        showFragment(1,args);
    }

    /**
     * 确认用户信息并返回结果
     */
    public void returnConfirmedCard() {
        // All three stored values must be non-empty, or nothing happens. Before showIdCardForm has
        // run, they are all null and nothing is returned.
        if (!(StringUtils.isEmpty(address)||StringUtils.isEmpty(name)||StringUtils.isEmpty(idCard))) {
            Intent intent = new Intent();
            intent.putExtra("name", name);
            intent.putExtra("idcard", idCard);
            intent.putExtra("address", address);
            setResult(RESULT_OK, intent);
            onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request code and the presence of data are checked, not resultCode. A null at
        // any step (data, parsed result or front part) ends without a preview.
        if (requestCode == cameraRequestCode) {
            if (data != null) {
                IDCardDto result = IdCardScanner.parseResult(data);
                if (result != null) {
                    IDCardFrontDto cardDto = result.getIdCardFront();
                    if (cardDto != null) {
                        showFrontPreview(cardDto.getName(),cardDto.getIdNumber(),cardDto.getAddress(), ImageUtils.decodeBitmap(cardDto.getFilepath(), 400, 300));
                    }
                }
            }
        }
        // super runs for every request code, including the camera one.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied permission stops here. An empty array passes the loop, and the check in
        // startFrontScan then decides.
        if (requestCode == permissionRequestCode && grantResults != null) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            startFrontScan();
        }
    }
}
