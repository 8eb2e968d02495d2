/*
 * Signs a user in with an account and password, sending the latest known coordinates with the
 * request. On each resume it asks for missing location, phone-state and storage permissions on
 * Android M and later, or starts location directly on older versions. Each location fix updates
 * the latitude and longitude fields that both the login request and the later device submit read.
 * A successful response stores the token and profile in the user-profile and service singletons,
 * then opens either the account protection list or the main screen. handleCustomResponse either
 * shows the error message in the tip line or, for a reset-password result, opens
 * ResetPasswordActivity with the typed password.
 */
package com.solmero.salesapp.ui.account;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.solmero.salesapp.R;
import com.solmero.salesapp.base.BaseFragmentActivity;
import com.solmero.salesapp.common.viewholder.Res;
import com.solmero.salesapp.common.widget.MyEditText;
import com.solmero.salesapp.common.widget.PasswordEditText;
import com.solmero.salesapp.context.UserProfileUtils;
import com.solmero.salesapp.net.ServiceContext;
import com.solmero.salesapp.net.api.APIResponse;
import com.solmero.salesapp.net.api.content.LoginResponseContent;
import com.solmero.salesapp.net.api.content.UserProfile;
import com.solmero.salesapp.ui.gesturelock.UnlockGesturePasswordActivity;
import com.solmero.salesapp.ui.main.MainActivity;
import com.solmero.salesapp.ui.settings.ProtectionListActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

import unnamed.LoginRequest;
import unnamed.RequestCodes;
import unnamed.ResponseCallback;
import unnamed.ApiCallHelper;
import unnamed.DeviceInfo;
import unnamed.AppLockUtils;
import unnamed.LocationHelper;
import unnamed.StringUtils;
import unnamed.ToastUtils;

public class AccountLoginActivity extends BaseFragmentActivity {
    /**
     * Set as this activity's result only when the login was started from the gesture unlock
     * screen.
     */
    public static final int loginResultCode = RequestCodes.next();
    /**
     * Passed to requestPermissions; onRequestPermissionsResult reacts to the returned permissions
     * without checking this code.
     */
    private static final int permissionRequestCode = RequestCodes.next();

    @Res(R.id.btnLogin)
    private Button btnLogin;
    @Res(R.id.editPhoneNumber)
    private MyEditText edtPhoneNumber;
    @Res(R.id.edtPassword)
    private PasswordEditText edtPassword;
    @Res(R.id.tvTipBottom)
    private TextView tvTip;
    @Res(R.id.tvVersion)
    private TextView tvVersion;

    @Res(R.id.tvLocation)
    private TextView tvLocation;

    @Res(R.id.cbAccount)
    private CheckBox cbAccount;

    /**
     * Both coordinates stay 0.0 until the first location callback and are reset to 0.0 when a
     * callback brings no fix, so a login before any fix sends zeros.
     */
    private double longitude; //经度

    private double latitude; //纬度

    /**
     * Keeps the permission warning to at most one showing per activity instance, even when several
     * permissions are denied in one result.
     */
    private boolean permissionWarningShown = false;


    @TargetApi(Build.VERSION_CODES.M)
    private void addIfNotGranted(String permission, ArrayList<String> permissionsNeeded) {
        // Adds the permission only when it is not yet granted; the caller builds the request array
        // from this list.
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(permission);
        }
    }

    /**
     * The account is checked before the password, so with both fields empty only the account toast
     * is shown and no request is sent.
     */
    private void submitLogin() {
        String phoneNumber = edtPhoneNumber.getText().toString();
        String password = edtPassword.getText().toString();
        if (StringUtils.isEmpty(phoneNumber)) {
            ToastUtils.showToast(this, R.string.accountLogin_pleaseInputAccountOrPhone);
            return;
        }
        if (StringUtils.isEmpty(password)) {
            ToastUtils.showToast(this, R.string.accountLogin_pleaseInputPassword);
            return;
        }

        // Runs before the request is sent, so it takes effect even if the login then fails.
        AppLockUtils.clearLeaveTime(this);

        ServiceContext.getInstance().setGestureEnabled(false);

        // The account is remembered before the request, so it is stored even when the login fails.
        if (UserProfileUtils.getInstance().isHoldAccount()) {
            UserProfileUtils.getInstance().setLastUserId(phoneNumber);
        }

        showProgress();

        LoginRequest request = new LoginRequest(phoneNumber, password, latitude, longitude);
        request(request, new ResponseCallback<LoginResponseContent>() {
            @Override
            public void onResponse(APIResponse<LoginResponseContent> apiResponse) {

                hideProgress();
                final LoginResponseContent responseContent = apiResponse.getContent();
                // A missing content or an empty token ends the callback with only the progress
                // hidden; no message is shown here.
                if (responseContent == null) {
                    return;
                }
                final String token = responseContent.getToken();
                if (TextUtils.isEmpty(token)) {
                    return;
                }

                // Empty without the phone-state permission, so a denied permission does not stop
                // the login.
                final String deviceId = DeviceInfo.getImei();

                // Latitude and longitude are read again when the response arrives, so they can
                // differ from the values sent in the login request if a fix came in meanwhile.
                ApiCallHelper.submit(token, String.valueOf(latitude), String.valueOf(longitude), deviceId);

                // A null or empty name becomes "", so the profile never holds null for the real
                // name.
                String realName = TextUtils.isEmpty(responseContent.getName()) ? "" : responseContent.getName();

                UserProfile userProfile = new UserProfile();
                userProfile.setUsername(phoneNumber);
                userProfile.setRealName(realName);

                UserProfileUtils.getInstance()
                        .login(ServiceContext.LoginType.NormalLoggedIn, userProfile);

                // Both the user-profile singleton and the service context receive the same
                // profile; the token is set only after the service context login.
                ServiceContext.getInstance().login(ServiceContext.LoginType.NormalLoggedIn,
                        phoneNumber, userProfile);
                ServiceContext.getInstance().setToken(token);

                // In this branch the login screen stays open and no result is set; the protection
                // list receives the token and this class's simple name.
                if (AppLockUtils.shouldShowAccountSafeTip(AccountLoginActivity.this)) {
                    Intent intent = new Intent(AccountLoginActivity.this, ProtectionListActivity.class);
                    intent.putExtra("ignore", true);
                    intent.putExtra("token", token);
                    intent.putExtra("fromPage", AccountLoginActivity.class.getSimpleName());

                    startActivity(intent);
                } else {
                    // When fromPage equals the simple name of UnlockGesturePasswordActivity, the
                    // leave time is cleared again and loginResultCode becomes the result before
                    // this screen closes.
                    if (UnlockGesturePasswordActivity.class.getSimpleName().equals(fromPage)) {
                        AppLockUtils.clearLeaveTime(AccountLoginActivity.this);
                        // 锁屏界面登录
                        AccountLoginActivity.this.setResult(loginResultCode);
                    }
                    Intent intent = new Intent(AccountLoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    // Called after MainActivity has been started, so this screen's back handling
                    // runs once the main screen is already launched.
                    onBackPressed();
                }
            }
        });
    }

    private void startLocation() {
        // Stop is called before start on the shared helper each time, because this runs on every
        // onResume and after each location grant.
        LocationHelper.getInstance().stop();
        LocationHelper.getInstance().start(this, new LocationHelper.LocationCallback() {
            @Override
            public void onLocation(BDLocation location) {
                // A null fix shows the location alert and resets the coordinates to 0.0 rather
                // than keeping an older fix.
                if (location == null) {
                    tvLocation.setText(R.string.location_open_alert);
                    latitude = 0.0;
                    longitude = 0.0;
                } else {
                    tvLocation.setText(R.string.salesApp_locationOn);
                    longitude = location.getLongitude();
                    latitude = location.getLatitude();
                }
            }
        });
    }

    /**
     * If any of the three permissions is missing, all missing ones are requested together and
     * location starts only from onRequestPermissionsResult; if none is missing, location starts at
     * once.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestMissingPermissions() {
        ArrayList<String> permissionsNeeded = new ArrayList<>();
        addIfNotGranted(
                Manifest.permission.ACCESS_FINE_LOCATION,
                permissionsNeeded);
        addIfNotGranted(
                Manifest.permission.READ_PHONE_STATE,
                permissionsNeeded);
        addIfNotGranted(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                permissionsNeeded);


        if (permissionsNeeded.size() > 0) {
            String[] array = new String[permissionsNeeded.size()];
            permissionsNeeded.toArray(array);
            requestPermissions(array, permissionRequestCode);
        } else {
            startLocation();
        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Prefills the account remembered by the hold-account option, only while it is ticked.
        if (UserProfileUtils.getInstance().isHoldAccount()) {
            // The stored id is shown only while the hold-account option is on; the check box below
            // is set from the same flag.
            edtPhoneNumber.getEditText().setText(UserProfileUtils.getInstance().getLastUserId());
        }
        edtPhoneNumber.getEditText().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch clears the error tip; returning false lets the edit text still handle
                // the touch for focus and cursor.
                tvTip.setText("");
                return false;
            }
        });

        // The password starts hidden.
        edtPassword.setPasswordVisibility(false);

        edtPassword.getEditText().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tvTip.setText("");
                return false;
            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                submitLogin();
            }
        });

        // The check box state is set before the listener is attached, so the initial value does
        // not fire the listener and clear the saved account.
        cbAccount.setChecked(UserProfileUtils.getInstance().isHoldAccount());
        cbAccount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                if (isChecked) {
                    UserProfileUtils.getInstance().setHoldAccount(true);
                } else {

                    UserProfileUtils.getInstance().setHoldAccount(false);
                    UserProfileUtils.getInstance().setLastUserId(null);
                    edtPhoneNumber.setText("");
                }
            }
        });
    }

    @Override
    protected boolean handleCustomResponse(APIResponse<?> response) {
        // Always returns true; a null response only hides the progress dialog.
        hideProgressDialog(true);
        if (response != null) {
            if (response.getResultCode() == APIResponse.ResultCode.ResetPwd) {
                //跳转修改密码
                String password = edtPassword.getText().toString();
                Intent intent = new Intent(AccountLoginActivity.this, ResetPasswordActivity.class);
                intent.putExtra("password", password);
                startActivity(intent);
            } else {
                //错误提示
                tvTip.setText(AppLockUtils.getErrorMessage(response, this));
            }
        }

        return true;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void onDestroy() {
        // Stops the shared location helper so its callback no longer updates this activity's views
        // after it is destroyed.
        LocationHelper.getInstance().stop();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Example: if location is granted and phone state denied, location starts and the warning
        // shows once; a denied location permission neither starts location nor shows the warning.
        for (int index = 0; index < permissions.length; index++) {
            if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[index])) {
                if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                    startLocation();
                }
            } else {
                if (grantResults[index] != PackageManager.PERMISSION_GRANTED && !permissionWarningShown) {
                    permissionWarningShown = true;
                    showMessage(getString(R.string.permissoinWarning));
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Permissions are re-checked on every resume; below Android M they are granted at install,
        // so location starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            requestMissingPermissions();
        else
            startLocation();
    }

}
