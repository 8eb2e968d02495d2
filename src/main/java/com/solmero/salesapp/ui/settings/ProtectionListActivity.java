package com.solmero.salesapp.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;

import com.solmero.salesapp.R;
import com.solmero.salesapp.base.BaseFragmentActivity;
import com.solmero.salesapp.common.viewholder.Res;
import com.solmero.salesapp.net.ServiceContext;
import com.solmero.salesapp.ui.gesturelock.CreateGesturePasswordActivity;
import com.solmero.salesapp.ui.main.MainActivity;

import unnamed.AppLockUtils;
import unnamed.RequestCodes;

/**
 * Account protection: turns the gesture lock on (by drawing a new gesture) or off. Opened once per
 * user after the first login (extra "ignore": it then goes on to MainActivity, by "skip" or once a
 * gesture is set) and from settings ("fromSetting").
 */
public class ProtectionListActivity extends BaseFragmentActivity {

    private static final int REQUEST_CREATE_GESTURE = RequestCodes.next();

    @Res(R.id.cbGestureLock)
    private CompoundButton cbGestureLock;
    @Res(R.id.btnIgnore)
    private Button btnIgnore;

    private boolean ignore;

    private final CompoundButton.OnCheckedChangeListener gestureSwitch = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                startActivityForResult(new Intent(ProtectionListActivity.this, CreateGesturePasswordActivity.class),
                        REQUEST_CREATE_GESTURE);
            } else {
                ServiceContext.getInstance().setGestureEnabled(false);
            }
        }
    };

    @Override
    protected int getContentLayout() {
        return R.layout.activity_protection_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(R.string.protection_title);
        ignore = getIntent().getBooleanExtra("ignore", false);
        AppLockUtils.markAccountSafeTipShown(this);

        showGestureState();
        btnIgnore.setVisibility(ignore ? View.VISIBLE : View.GONE);
        btnIgnore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goOn();
            }
        });
    }

    /**
     * Shows whether the lock is on, without reacting to the change.
     */
    private void showGestureState() {
        cbGestureLock.setOnCheckedChangeListener(null);
        cbGestureLock.setChecked(AppLockUtils.isGestureLockEnabled());
        cbGestureLock.setOnCheckedChangeListener(gestureSwitch);
    }

    /**
     * Opens MainActivity in place of the login screens.
     */
    private void goOn() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CREATE_GESTURE) {
            showGestureState();
            if (ignore && AppLockUtils.isGestureLockEnabled()) {
                goOn();
            }
        }
    }
}
