/*
 * By default a box shows a single OK button. The static show builds a fresh dialog on each call
 * and copies the title and body into it. It adds one button for each non-null label, and each
 * button's listener closes the dialog before running the matching hook. ErrorBox fills in the
 * alert icon and the error title from resources.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.solmero.salesapp.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Describes a dialog's title, text and buttons. show() renders it through MessageBoxDialog, and
 * subclasses pick the buttons through the has* methods and react through the on* methods.
 */
public abstract class MessageBox {

    /**
     * Keeps the default single OK button because it overrides none of the has methods; its cancel
     * and retry hooks are final no-ops, so a subclass cannot give them behaviour.
     */
    public static class ErrorBox extends MessageBox {

        public ErrorBox(Context context, String message) {
            super(context,
                    context.getResources().getDrawable(android.R.drawable.ic_dialog_alert),
                    context.getResources().getString(R.string.messagebox_error),
                    message);
        }

        @Override
        protected final void onCancel() {
        }

        @Override
        protected final void onRetry() {
        }
    }

    private Context context;
    private String title;
    private String message;
    private View view;
    private Drawable icon;

    public MessageBox(Context context, Drawable icon, String title, String message) {
        this.context = context;
        this.icon = icon;
        this.title = title;
        this.message = message;
    }

    public Context getContext() {
        return context;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public View getView() {
        return view;
    }

    /**
     * The label is resolved from resources on each call and is null when hasOk is false, which is
     * how show decides to leave the button out; the cancel and retry labels follow the same rule.
     */
    public String getOkText() {
        return hasOk() ? context.getString(R.string.messagebox_ok) : null;
    }

    public String getCancelText() {
        return hasCancel() ? context.getString(R.string.messagebox_cancel) : null;
    }

    public String getRetryText() {
        return hasRetry() ? context.getString(R.string.messagebox_retry) : null;
    }

    public boolean hasOk() {
        return true;
    }

    public boolean hasCancel() {
        return false;
    }

    public boolean hasRetry() {
        return false;
    }

    protected void onOk() {
    }

    protected void onCancel() {
    }

    protected void onRetry() {
    }

    public static void show(final MessageBox box) {
        final MessageBoxDialog dialog = new MessageBoxDialog(box.getContext());
        dialog.setTitle(box.getTitle());
        // A view from getView takes the place of the message text; because the field is private
        // and is only read here, a custom body has to come from a subclass override of getView.
        View view = box.getView();
        if (view == null) {
            dialog.setMessage(box.getMessage());
        } else {
            dialog.setBodyView(view);
        }
        String ok = box.getOkText();
        if (ok != null) {
            dialog.setPositiveButton(ok, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Dismissing before the hook lets onOk open another dialog without the old one
                    // still on screen; the cancel and retry listeners use the same order.
                    dialog.dismiss();
                    box.onOk();
                }
            });
        }
        String cancel = box.getCancelText();
        if (cancel != null) {
            dialog.setNegativeButton(cancel, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    dialog.dismiss();
                    box.onCancel();
                }
            });
        }
        String retry = box.getRetryText();
        if (retry != null) {
            dialog.setNeutralButton(retry, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    dialog.dismiss();
                    box.onRetry();
                }
            });
        }
        // The dialog places its buttons only when it is shown, so the order in which they were set
        // above does not affect their positions.
        dialog.show();

    }

}
