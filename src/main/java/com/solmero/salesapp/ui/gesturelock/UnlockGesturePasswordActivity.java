/*
 * Shows a gesture pad and checks each completed pattern against the stored gesture through
 * GestureStore.matches. On a match it either starts MainActivity, when fromPage names
 * WelcomeActivity, or reports RESULT_OK to the caller, and then closes; a mismatch only changes
 * the tip, so the user can retry. The password route starts AccountLoginActivity for a result, and
 * this screen closes when that login answers with loginResultCode.
 */
package com.solmero.salesapp.ui.gesturelock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.base.BaseFragmentActivity;
import com.solmero.salesapp.common.viewholder.Res;
import com.solmero.salesapp.ui.account.AccountLoginActivity;
import com.solmero.salesapp.ui.main.MainActivity;
import com.solmero.salesapp.ui.main.WelcomeActivity;

import java.util.List;

import unnamed.RequestCodes;

/**
 * Asks for the user's gesture. The right one opens MainActivity when the app was just started
 * (from WelcomeActivity) and otherwise returns to the locked screen; a wrong one shows a message.
 * "Use password" logs in instead.
 */
public class UnlockGesturePasswordActivity extends BaseFragmentActivity {

    private static final int REQUEST_LOGIN = RequestCodes.next();

    @Res(R.id.tvTip)
    private TextView tvTip;
    @Res(R.id.lockPatternView)
    private LockPatternView lockPatternView;
    @Res(R.id.tvUsePassword)
    private TextView tvUsePassword;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_gesture_unlock;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(R.string.gesture_unlockTitle);
        tvTip.setText(R.string.gesture_drawToUnlock);
        lockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternDetected(List<Integer> pattern) {
                // Cleared before the check so the pad is empty for a retry after a wrong gesture;
                // the listener was handed a copy, so pattern itself is untouched.
                lockPatternView.clearPattern();
                if (!GestureStore.matches(UnlockGesturePasswordActivity.this, pattern)) {
                    tvTip.setText(R.string.gesture_wrong);
                    return;
                }
                // Comparing on the constant's side means a null fromPage takes the RESULT_OK
                // branch.
                if (WelcomeActivity.class.getSimpleName().equals(fromPage)) {
                    startActivity(new Intent(UnlockGesturePasswordActivity.this, MainActivity.class));
                } else {
                    setResult(RESULT_OK);
                }
                finish();
            }
        });
        tvUsePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UnlockGesturePasswordActivity.this, AccountLoginActivity.class);
                // Tells AccountLoginActivity which screen opened it, by this class's simple name.
                intent.putExtra("fromActivity", UnlockGesturePasswordActivity.class.getSimpleName());
                startActivityForResult(intent, REQUEST_LOGIN);
            }
        });
    }

    /**
     * A login from here (AccountLoginActivity.loginResultCode) has opened MainActivity: leave too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN && resultCode == AccountLoginActivity.loginResultCode) {
            finish();
        }
    }
}
