package com.solmero.salesapp.common.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

import com.solmero.salesapp.R;

/**
 * The fetch-code button: once a code is sent it counts down and can't be tapped until the countdown
 * ends.
 */
public class VerifyCodeButton extends Button {

    /**
     * How long to wait before another code may be asked for.
     */
    private static final long COUNTDOWN_MILLIS = 60000;

    private CharSequence label;
    private CountDownTimer timer;

    public VerifyCodeButton(Context context) {
        super(context);
    }

    public VerifyCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerifyCodeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Starts the countdown: the button shows the seconds left and is disabled until it ends.
     */
    public void start() {
        stop();
        label = getText();
        setEnabled(false);
        timer = new CountDownTimer(COUNTDOWN_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText(getContext().getString(R.string.updatePhone_countdown, (int) ((millisUntilFinished + 999) / 1000)));
            }

            @Override
            public void onFinish() {
                reset();
            }
        };
        timer.start();
    }

    /**
     * Stops a running countdown and makes the button usable again.
     */
    public void stop() {
        if (timer != null) {
            timer.cancel();
            reset();
        }
    }

    private void reset() {
        timer = null;
        setText(label);
        setEnabled(true);
    }
}
