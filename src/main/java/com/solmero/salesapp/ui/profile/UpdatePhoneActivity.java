/*
 * Changes the user's phone number in three server steps. Tapping the fetch button first loads a
 * captcha challenge. The captcha dialog's result is then sent with the entered number to request a
 * verification code, after which the countdown button starts. Confirm sends the number and code
 * for verification. Only a "PASSED" status leads to savePhone, which stores the verified number
 * and returns it with RESULT_OK in the result intent under "phone". The captcha and code responses
 * come back through the two static handle methods.
 */
package com.solmero.salesapp.ui.profile;

import android.app.Activity;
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
import com.solmero.salesapp.common.widget.MyEditText;
import com.solmero.salesapp.common.widget.VerifyCodeButton;
import com.solmero.salesapp.net.JSONDeserializable;
import com.solmero.salesapp.net.api.APIResponse;
import com.solmero.salesapp.net.api.content.GeetestContent;
import com.solmero.salesapp.net.api.content.VerifySalesMobileContent;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import unnamed.FetchCodeCallbackFactory;
import unnamed.GeetestCall;
import unnamed.GeetestCallbackFactory;
import unnamed.GeetestDialog;
import unnamed.GeetestResult;
import unnamed.GeetestVerifyRequest;
import unnamed.ResponseCallback;
import unnamed.SaveMobilePhoneInfoRequest;
import unnamed.ToastUtils;
import unnamed.VerifySalesMobileRequest;

/**
 * 更改手机号码
 */
public class UpdatePhoneActivity extends BaseFragmentActivity implements View.OnClickListener, View.OnTouchListener {
    @Res(R.id.editPhoneNumber)
    private MyEditText editPhoneNumber;
    @Res(R.id.editVerifyCode)
    private MyEditText editVerifyCode;
    @Res(R.id.btnFetchCode)
    private VerifyCodeButton btnFetchCode;
    @Res(R.id.btnConfirm)
    private Button btnConfirm;
    @Res(R.id.tvTip)
    private TextView tvTip;

    /**
     * The three captcha values come from the dialog's result. An empty number field means no
     * request is sent and that result is dropped.
     */
    private void sendVerifyCode(String challenge, String validate, String seccode) {
        // Not trimmed here, unlike in verifyPhone, so surrounding spaces reach the request.
        final String phoneStr = editPhoneNumber.getText().toString();
        if (TextUtils.isEmpty(phoneStr)) {
            return;
        }

        final GeetestVerifyRequest verifyRequest = new GeetestVerifyRequest(phoneStr, challenge, validate, seccode);
        // showCodeSent hides this dialog once the code response arrives.
        showProgressDialog(false);
        request(verifyRequest, FetchCodeCallbackFactory.create(this));
    }

    private void showGeetestDialog(String gt, String challenge, boolean success) {
        GeetestDialog geetestDialog = new GeetestDialog(this, gt, challenge, success);
        // Only a successful result with a non-null payload sends the code; cancel and status
        // changes do nothing.
        geetestDialog.setListener(new GeetestDialog.GeetestListener() {
            @Override
            public void onResult(boolean success, GeetestResult result) {
                if (success && result != null) {
                    sendVerifyCode(result.challenge, result.validate, result.seccode);
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onStatus(Boolean show) {

            }
        });
        geetestDialog.show();
    }

    private void showGeetest(APIResponse response) {
        // Hides the progress started by fetchCaptcha before the dialog opens; if the content is
        // null, no dialog opens.
        hideProgressDialog(true);
        // The content is cast to GeetestContent, so this method must only receive the captcha
        // response.
        GeetestContent geetestContent = (GeetestContent) response.getContent();
        if (geetestContent != null) {
            showGeetestDialog(geetestContent.getGt(), geetestContent.getChallenge(), geetestContent.isSuccess());
        }
    }

    /**
     * Static entry point so code outside the class can pass the captcha response to the private
     * showGeetest.
     */
    public static void handleGeetestResult(UpdatePhoneActivity activity, APIResponse response) {
        activity.showGeetest(response);
    }

    private void showCodeSent(APIResponse response) {
        hideProgressDialog(true);
        // Starts the countdown on the fetch button; onDestroy stops it.
        btnFetchCode.start();
    }

    public static void handleFetchCodeResult(UpdatePhoneActivity activity, APIResponse response) {
        activity.showCodeSent(response);
    }

    /***
     * 校验手机号和验证码
     */
    private void verifyPhone() {
        String phone = editPhoneNumber.getText().toString().trim();
        String verifyCode = editVerifyCode.getText().toString().trim();
        // Order matters here. An empty number returns silently, a number with non-digits shows a
        // toast, and only then is an empty code checked, also silently. For example, "12 34" fails
        // isDigitsOnly because of the inner space, while outer spaces are trimmed first.
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        if (!TextUtils.isDigitsOnly(phone)) {
            ToastUtils.showToast(this, R.string.updatePhone_mobileError);
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            return;
        }

        VerifySalesMobileRequest verifySalesMobileRequest = new VerifySalesMobileRequest(phone, verifyCode);
        showProgressDialog(false);
        request(verifySalesMobileRequest, new ResponseCallback<VerifySalesMobileContent>() {
            @Override
            public void onResponse(APIResponse<VerifySalesMobileContent> response) {
                hideProgressDialog(true);
                VerifySalesMobileContent verifySalesMobileContent = response.getContent();
                if (verifySalesMobileContent != null) {
                    // 验证手机号
                    switch (verifySalesMobileContent.getStatus()){
                        case "PASSED":
                            // Passes the trimmed number that was verified, captured when confirm
                            // was pressed.
                            savePhone(phone);
                            break;
                        case "FAILED_CRED":
                            tvTip.setText(R.string.updatePhone_FAILED_CRED);
                            break;
                        case "FAILED_NOCHLLNG":
                            tvTip.setText(R.string.updatePhone_FAILED_NOCHLLNG);
                            break;
                        case "FAILED_FROZEN":
                            tvTip.setText(R.string.updatePhone_FAILED_FROZEN);
                            break;
                    }
                }
            }
        });
    }

    /**
     * Saves the number whose code was just verified, not whatever the field holds now. It is
     * checked again before sending.
     */
    private void savePhone(final String phone) {
        // An empty value returns with no message; non-digits show the same toast as in
        // verifyPhone.
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        if (!TextUtils.isDigitsOnly(phone)) {
            ToastUtils.showToast(this, R.string.updatePhone_mobileError);
            return;
        }

        SaveMobilePhoneInfoRequest saveMobilePhoneInfoRequest = new SaveMobilePhoneInfoRequest(phone);
        showProgress();
        request(saveMobilePhoneInfoRequest, new ResponseCallback<JSONDeserializable>() {
            @Override
            public void onResponse(APIResponse<JSONDeserializable> response) {
                hideProgressDialog(true);
                final Intent data = new Intent();
                // The new number goes back under "phone", the key PhoneInfoFragment reads from the
                // result.
                data.putExtra("phone", phone);
                setResult(Activity.RESULT_OK, data);
                onBackPressed();
            }
        });
    }

    /**
     * Starts the code flow with a captcha request. No number is needed at this step, so an empty
     * field is only caught later, in sendVerifyCode.
     */
    private void fetchCaptcha() {
        showProgressDialog(false);
        final GeetestCall geetestCall = new GeetestCall();
        request(geetestCall, GeetestCallbackFactory.create(this));
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(getIntent().getStringExtra("title"));
        editPhoneNumber.setText(getIntent().getStringExtra("phone"));
        editPhoneNumber.getEditText().setOnTouchListener(this);
        editVerifyCode.getEditText().setOnTouchListener(this);
        btnFetchCode.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    @Override
    protected boolean handleCustomResponse(APIResponse<? extends JSONDeserializable> response) {
        // Unlike the ID card screen, this method handles every non-null response that reaches it,
        // whatever the request path: the message goes to tvTip and true is returned.
        hideProgressDialog(true);
        if (response == null) {
            return super.handleCustomResponse(response);
        }
        tvTip.setText(response.getMessage());
        return true;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_update_phone;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v == btnFetchCode) { // 拿验证码
            fetchCaptcha();
        } else if (v == btnConfirm) {
            verifyPhone();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch on either field clears the tip; returning false lets the edit text handle the
        // touch normally.
        tvTip.setText(null);
        return false;
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown before the activity is torn down.
        btnFetchCode.stop();
        super.onDestroy();
    }
}
