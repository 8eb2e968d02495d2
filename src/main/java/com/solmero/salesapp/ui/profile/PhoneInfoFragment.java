/*
 * Shows the user's phone number masked and opens the phone-update screen when its row is tapped.
 * The number arrives in the activity intent under "phone". The update screen is started through
 * the activity with this class's request code, and the listener registered in init catches its
 * result. On success the new number is shown, and the result intent is passed on as this
 * activity's result, so the screen that opened this one also receives the new number.
 */
package com.solmero.salesapp.ui.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.base.BaseFragment;
import com.solmero.salesapp.base.BaseFragmentActivity;
import com.solmero.salesapp.common.viewholder.Res;
import com.solmero.salesapp.ui.widget.SettingsItem;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import unnamed.RequestCodes;
import unnamed.StringUtils;

/**
 * 我的信息＞手机号码
 */
public class PhoneInfoFragment extends BaseFragment implements View .OnClickListener {
    /**
     * Taken once, when the class is loaded; the result listener matches on it.
     */
    private static final int requestCode = RequestCodes.next();

    private String phone;
    @Res(R.id.tvMobilePhone)
    private TextView tvMobilePhone;
    @Res(R.id.siPhoneNumber)
    private SettingsItem siPhoneNumber;

    /**
     * Returns true, meaning handled, only for this class's request code with RESULT_OK and
     * non-null data; anything else returns false.
     */
    private BaseFragmentActivity.ResultListener resultListener = new BaseFragmentActivity.ResultListener() {
        @Override
        public boolean onResult(int requestCode, int resultCode, Intent data) {
            if (PhoneInfoFragment.requestCode == requestCode && Activity.RESULT_OK == resultCode && data != null) {
                onPhoneUpdated(data);
                return true;
            }
            return false;
        }
    };

    private void onPhoneUpdated(Intent data) {
        //重新设置界面上和返回结果中的手机号
        phone = data.getStringExtra("phone");
        // Forwards the same intent, so the caller sees the "phone" extra exactly as the update
        // screen set it.
        getActivity().setResult(Activity.RESULT_OK, data);
        tvMobilePhone.setText(StringUtils.maskPhone(phone));
    }

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_phone_info;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Registered before the update screen can be opened, because that screen is started
        // through the activity and its result arrives there.
        addResultListener(this, resultListener);

        phone = getActivity().getIntent().getStringExtra("phone");
        tvMobilePhone.setText(StringUtils.maskPhone(phone));

        siPhoneNumber.setImageIcon(R.drawable.arrow_right_gray_thin);
        siPhoneNumber.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v == siPhoneNumber) {
            final Intent intent = new Intent(getContext(), UpdatePhoneActivity.class);
            intent.putExtra("title", getString(R.string.userInfo_updateMobilePhone));
            intent.putExtra("phone", phone);
            getActivity().startActivityForResult(intent, requestCode);
        }
    }
}
