/*
 * Lets the user set a new password after a login answer required a reset. The old password arrives
 * in the "password" extra, and the screen closes at once if it is empty. The OK button sends the
 * old and the new password in one update request. On success a toast is shown and the screen
 * leaves through the superclass back handling, skipping the confirmation dialog of the overridden
 * onBackPressed. Error responses put their message in the tip line.
 */
package com.solmero.salesapp.ui.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.base.BaseFragmentActivity;
import com.solmero.salesapp.common.viewholder.Res;
import com.solmero.salesapp.common.widget.PasswordEditText;
import com.solmero.salesapp.net.JSONDeserializable;
import com.solmero.salesapp.net.api.APIResponse;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import unnamed.AppLockUtils;
import unnamed.ResponseCallback;
import unnamed.StringUtils;
import unnamed.ToastUtils;
import unnamed.UpdateLandingPasswordRequest;

public class ResetPasswordActivity extends BaseFragmentActivity {

    @Res(R.id.btnOk)
    private Button btnOk;
    @Res(R.id.edtPassword)
    private PasswordEditText edtPassword;
    @Res(R.id.tvTipBottom)
    private TextView tvTip;

    /**
     * The old password taken from the launching intent and sent with the update request.
     */
    private String password;

    /**
     * Only checks that the new password is non-empty; there is no confirmation field or format
     * check here.
     */
    private void submitNewPassword() {
        String newPassword = edtPassword.getText().toString();
        if (StringUtils.isEmpty(newPassword)) {
            ToastUtils.showToast(this, R.string.accountLogin_pleaseInputPassword);
            return;
        }

        showProgress();

        UpdateLandingPasswordRequest request = new UpdateLandingPasswordRequest(password, newPassword);
        request(request, new ResponseCallback<JSONDeserializable>() {
            @Override
            public void onResponse(APIResponse<JSONDeserializable> apiResponse) {
                hideProgress();
                ToastUtils.showToast(ResetPasswordActivity.this, R.string.accountResetPassword_setPasswordSuccess);
                // Calls the superclass directly, so a successful change leaves without the back
                // confirmation dialog.
                ResetPasswordActivity.super.onBackPressed();
            }
        });

    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(R.string.resetPassword_title);

        Intent intent = getIntent();
        password = intent.getStringExtra("password");

        if (TextUtils.isEmpty(password)) {
            // Uses the superclass back handling to skip the confirmation dialog, and the return
            // stops the field and button from being wired.
            super.onBackPressed();
            return;
        }

        edtPassword.setPasswordVisibility(false);
        // Any touch clears the error tip; returning false keeps the normal focus and cursor
        // handling.
        edtPassword.getEditText().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tvTip.setText("");
                return false;
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                submitNewPassword();
            }
        });
    }

    @Override
    protected boolean handleCustomResponse(APIResponse<?> response) {
        // Always returns true; a null response only hides the progress dialog.
        hideProgressDialog(true);
        if (response != null) {
            //错误提示
            tvTip.setText(AppLockUtils.getErrorMessage(response, this));
        }

        return true;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_reset_password;
    }

    @Override
    public void onBackPressed() {
        // Back needs confirmation: only the positive button leaves the screen, and the dialog is
        // dismissed for either button.
        showDialog(getString(R.string.tipString), getString(R.string.resetPassword_backAlert),
                getString(R.string.confirm),
                getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ResetPasswordActivity.super.onBackPressed();
                        }

                        dialog.dismiss();
                    }
                });
    }
}
