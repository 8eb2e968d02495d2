/*
 * Lets the user edit their name and ID card number and save them. init fills the fields from the
 * intent extras "realName" and "idCard". submitIdCard sends both trimmed values only when neither
 * is empty. A successful response shows a toast, sets RESULT_OK and closes the screen. A response
 * for the save path that reaches handleCustomResponse puts the server message in tvTip instead,
 * and touching either field clears that tip.
 */
package com.solmero.salesapp.ui.profile;

import android.app.Activity;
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
import com.solmero.salesapp.net.JSONDeserializable;
import com.solmero.salesapp.net.api.APIResponse;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import unnamed.ResponseCallback;
import unnamed.SaveBasicPersonalInfoRequest;
import unnamed.ToastUtils;

/**
 * 更新身份证信息
 */
public class UpdateIDCardActivity extends BaseFragmentActivity implements View.OnTouchListener {

    @Res(R.id.editName)
    private MyEditText editName;
    @Res(R.id.editIDCard)
    private MyEditText editIDCard;
    @Res(R.id.tvTip)
    private TextView tvTip;
    @Res(R.id.btnConfirm)
    private Button btnConfirm;

    /***
     * 提交姓名和身份证号
     */
    private void submitIdCard() {
        String name = editName.getText().toString().trim();
        String idCard = editIDCard.getText().toString().trim();
        // Blank input sends nothing and shows no message. Whitespace-only input counts as blank
        // because of the trim.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)) {
            return;
        }

        SaveBasicPersonalInfoRequest saveBasicPersonalInfoRequest = new SaveBasicPersonalInfoRequest(
                name, idCard, null);
        // The success callback below does not call hideProgressDialog itself; handleCustomResponse
        // does.
        showProgress();
        request(saveBasicPersonalInfoRequest, new ResponseCallback<JSONDeserializable>() {
            @Override
            public void onResponse(APIResponse<JSONDeserializable> response) {
                ToastUtils.showToast(UpdateIDCardActivity.this, R.string.updateIDCardInfo_success);
                setResult(Activity.RESULT_OK);
                onBackPressed();
            }
        });
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(getIntent().getStringExtra("title"));
        editName.setText(getIntent().getStringExtra("realName"));
        editIDCard.setText(getIntent().getStringExtra("idCard"));
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                submitIdCard();
            }
        });
        editName.getEditText().setOnTouchListener(this);
        editIDCard.getEditText().setOnTouchListener(this);
    }

    @Override
    protected boolean handleCustomResponse(APIResponse<? extends JSONDeserializable> response) {
        // Hides the dialog before any check, so it is dismissed for every response that reaches
        // this method, including null.
        hideProgressDialog(true);
        if (response == null) {
            return super.handleCustomResponse(response);
        }
        final String path = response.getRequest().getPath();
        // Matches only the save request's path; responses for other paths go to the base class.
        if ("sp/v2/mobile/saveBasicPersonalInfo".equals(path)) {
            tvTip.setText(response.getMessage());
            return true;
        }
        return super.handleCustomResponse(response);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_update_idcard_info;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        tvTip.setText("");
        // Returns false so the touch still reaches the edit text, and focus and typing work as
        // usual.
        return false;
    }
}
