package com.solmero.salesapp.ui.gesturelock;

import android.os.Bundle;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.base.BaseFragmentActivity;
import com.solmero.salesapp.common.viewholder.Res;
import com.solmero.salesapp.net.ServiceContext;

import java.util.List;

/**
 * Draws a new gesture twice. When both match it is stored for the user, the gesture lock is turned
 * on and the screen returns RESULT_OK; when they differ nothing is stored and drawing starts over.
 */
public class CreateGesturePasswordActivity extends BaseFragmentActivity {

    @Res(R.id.tvTip)
    private TextView tvTip;
    @Res(R.id.lockPatternView)
    private LockPatternView lockPatternView;

    /** The first drawing, while waiting for the second. */
    private List<Integer> firstPattern;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_gesture_create;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(R.string.gesture_createTitle);
        tvTip.setText(R.string.gesture_drawNew);
        lockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternDetected(List<Integer> pattern) {
                lockPatternView.clearPattern();
                if (firstPattern == null) {
                    firstPattern = pattern;
                    tvTip.setText(R.string.gesture_drawAgain);
                } else if (firstPattern.equals(pattern)) {
                    GestureStore.save(CreateGesturePasswordActivity.this, pattern);
                    ServiceContext.getInstance().setGestureEnabled(true);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    firstPattern = null;
                    tvTip.setText(R.string.gesture_mismatch);
                }
            }
        });
    }
}
