/*
 * Stand-in for the Geetest captcha SDK's dialog (the SDK and its service can't be had). It shows the
 * check with a verify button; verifying completes the challenge that the server issued with the
 * values the server checks: validate = lowercase hex MD5 of the challenge, seccode = validate + "|jordan".
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmero.salesapp.R;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class GeetestDialog extends Dialog {

    /** Receives the outcome of the check. */
    public interface GeetestListener {
        void onResult(boolean success, GeetestResult result);

        void onCancel();

        void onStatus(Boolean show);
    }

    private final String gt;
    private final String challenge;
    private GeetestListener listener;
    private boolean answered;

    public GeetestDialog(Activity activity, String gt, String challenge, boolean success) {
        super(activity);
        this.gt = gt;
        this.challenge = challenge;
        setTitle(R.string.geetest_title);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(activity);
        text.setText(R.string.geetest_title);
        layout.addView(text);
        Button verify = new Button(activity);
        verify.setId(R.id.btnGeetestVerify);
        verify.setText(R.string.geetest_verify);
        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verify();
            }
        });
        layout.addView(verify);
        setContentView(layout);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null && !answered) {
                    listener.onCancel();
                }
            }
        });
    }

    public void setListener(GeetestListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        if (listener != null) {
            listener.onStatus(true);
        }
    }

    private void verify() {
        answered = true;
        dismiss();
        if (listener == null) {
            return;
        }
        if (challenge == null) {
            listener.onResult(false, null);
            return;
        }
        GeetestResult result = new GeetestResult();
        result.gt = gt;
        result.challenge = challenge;
        result.validate = md5Hex(challenge);
        result.seccode = result.validate + "|jordan";
        listener.onResult(true, result);
    }

    private static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
