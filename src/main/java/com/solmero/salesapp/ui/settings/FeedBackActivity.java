/*
 * Sends the trimmed text of the feedback box as a multipart form with one content field, through
 * FeedbackApi.postFeedback and the base class's request helper. A progress dialog is shown before
 * the call. On success the dialog is hidden, a toast confirms and the screen closes.
 */
package com.solmero.salesapp.ui.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solmero.android.network.EmptyEntity;
import com.solmero.salesapp.R;
import com.solmero.salesapp.base.BaseFragmentActivity;
import com.solmero.salesapp.common.viewholder.Res;

import okhttp3.MultipartBody;
import unnamed.FeedbackApi;
import unnamed.ResultCallback;
import unnamed.ToastUtils;
import unnamed.ProgressRequestBody;

/**
 * The user writes feedback and sends it to the server.
 */
public class FeedBackActivity extends BaseFragmentActivity implements View.OnClickListener {

    @Res(R.id.editFeedback)
    private EditText editFeedback;
    @Res(R.id.btnSend)
    private Button btnSend;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(R.string.feedback_title);
        btnSend.setOnClickListener(this);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_feedback;
    }

    @Override
    public void onClick(View v) {
        // Trimmed, so text made only of spaces counts as empty.
        String content = editFeedback.getText().toString().trim();
        // Nothing written, nothing sent.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("content", content).build();
        showProgressDialog(false);
        request(this, retrofit.create(FeedbackApi.class).postFeedback(new ProgressRequestBody(body, null)),
                new ResultCallback<EmptyEntity>() {
                    @Override
                    public void call(EmptyEntity entity) {
                        hideProgressDialog(true);
                        ToastUtils.showToast(FeedBackActivity.this, R.string.feedback_sent);
                        finish();
                    }
                });
    }
}
