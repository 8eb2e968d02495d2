/*
 * Builds a dialog from an inflated layout with a title row, a body area and up to three buttons,
 * sized from the screen width and display density. The constructor inflates the layout and looks
 * up every view. Callers then set the title, body and buttons in any order. show lays the buttons
 * out as negative, neutral, positive, with dividers and position-based backgrounds, before
 * displaying. onCreate attaches the inflated view, and setContentView is redirected into the body
 * area, so content always sits inside the frame.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solmero.salesapp.R;

public class MessageBoxDialog extends Dialog {
    protected Context context;
    protected int screenWidth;
    /**
     * The 1.0 default is replaced in initViews, before any button or divider is sized.
     */
    private float density = 1.0F;
    private int buttonPadding = 0;
    /**
     * Checked first when back is pressed; while it is null, back falls through to the cancelable
     * flag.
     */
    private View.OnClickListener cancelListener = null;
    /**
     * Mirrors the value given to setCancelable, because onKeyDown decides on back itself instead
     * of leaving it to the superclass.
     */
    private boolean cancelable = true;
    protected View dialogView;
    protected LinearLayout containerLayout;
    protected ImageView titleIcon;
    protected TextView titleText;
    protected LinearLayout titleLayout;
    protected ScrollView scrollBody;
    protected LinearLayout fixBody;
    protected LinearLayout bodyLayout;
    protected LinearLayout buttonLayout;
    protected LinearLayout spaceBar;
    protected TextView contentText;
    /**
     * Each button stays null until its setter runs; layoutButtons uses which ones are null to
     * choose backgrounds and dividers.
     */
    protected Button positiveButton;
    protected Button negativeButton;
    protected Button neutralButton;

    public MessageBoxDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        // initViews runs here, so the body, title and button layouts exist before any setter
        // touches them.
        this.initViews();
    }

    private void styleButton(Button button) {
        // The size comes from a pixel dimension and is applied as pixels, so density does not
        // scale it a second time.
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.context.getResources().getDimensionPixelSize(R.dimen.dialog_button_text_size));
        button.setTextColor(this.context.getResources().getColor(R.color.selector_dialog_button_text_default));
    }

    private void addDivider() {
        // The divider is one density unit wide in pixels, for example 3px at density 3.0.
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams((int) this.density, LinearLayout.LayoutParams.MATCH_PARENT);
        layout.gravity = Gravity.CENTER_VERTICAL;
        LinearLayout divider = new LinearLayout(this.context);
        divider.setBackgroundResource(R.color.base_dialog_button_line);
        this.buttonLayout.addView(divider, layout);
    }

    private void addButton(Button button) {
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layout.gravity = Gravity.CENTER_VERTICAL;
        // With equal weights, every added button gets the same share of the button layout.
        layout.weight = 1.0F;
        button.setPadding(this.buttonPadding, this.buttonPadding, this.buttonPadding, this.buttonPadding);
        this.buttonLayout.addView(button, layout);
    }

    private void layoutButtons() {
        // Clearing first keeps a second show from adding buttons and dividers twice, and lets the
        // same Button objects be added again, which would otherwise fail because a view can have
        // only one parent.
        this.buttonLayout.removeAllViewsInLayout();
        if (this.negativeButton != null) {
            this.addButton(this.negativeButton);
            // A lone negative button gets the mid background; when another button follows it, it
            // takes the left one.
            if (this.neutralButton == null && this.positiveButton == null) {
                this.negativeButton.setBackgroundResource(R.drawable.selector_button_bg_dialog_default_mid);
            } else {
                this.negativeButton.setBackgroundResource(R.drawable.selector_button_bg_dialog_default_left);
            }
        }

        if (this.neutralButton != null) {
            if (this.negativeButton != null) {
                // A divider goes only between two buttons, so it is added here only when a
                // negative button sits before the neutral one.
                this.addDivider();
            }

            // Neutral alone uses the plain background; with only positive beside it, it is
            // leftmost; with only negative, it is rightmost; between both, it uses the plain
            // background again.
            if (this.negativeButton == null && this.positiveButton == null) {
                this.neutralButton.setBackgroundResource(R.drawable.selector_button_bg_dialog_default);
            } else if (this.negativeButton == null) {
                this.neutralButton.setBackgroundResource(R.drawable.selector_button_bg_dialog_default_left);
            } else if (this.positiveButton == null) {
                this.neutralButton.setBackgroundResource(R.drawable.selector_button_bg_dialog_default_right);
            } else {
                this.neutralButton.setBackgroundResource(R.drawable.selector_button_bg_dialog_default);
            }

            this.addButton(this.neutralButton);
        }

        if (this.positiveButton != null) {
            // With all three set, the sequence is negative (left), divider, neutral (plain),
            // divider, positive (right); positive alone uses the plain background with no divider.
            if (this.negativeButton == null && this.neutralButton == null) {
                this.positiveButton.setBackgroundResource(R.drawable.selector_button_bg_dialog_default);
            } else {
                this.addDivider();
                this.positiveButton.setBackgroundResource(R.drawable.selector_button_bg_dialog_default_right);
            }

            this.addButton(this.positiveButton);
        }
    }

    protected void initViews() {
        this.screenWidth = this.context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        this.density = this.context.getResources().getDisplayMetrics().density;
        // 6 density units, e.g. 12px on every side at density 2.0.
        this.buttonPadding = (int) (6.0F * this.density);
        this.dialogView = LayoutInflater.from(this.context).inflate(R.layout.layout_dialog, null);
        this.containerLayout = (LinearLayout) this.dialogView.findViewById(R.id.layout_container);
        this.titleIcon = (ImageView) this.dialogView.findViewById(R.id.title_icon);
        this.titleText = (TextView) this.dialogView.findViewById(R.id.title_text);
        this.titleLayout = (LinearLayout) this.dialogView.findViewById(R.id.dialog_title);
        this.bodyLayout = (LinearLayout) this.dialogView.findViewById(R.id.dialog_body);
        this.buttonLayout = (LinearLayout) this.dialogView.findViewById(R.id.dialog_botton);
        this.spaceBar = (LinearLayout) this.dialogView.findViewById(R.id.dialog_space_bar);
        this.scrollBody = (ScrollView) this.dialogView.findViewById(R.id.dialog_scroll_body);
        this.fixBody = (LinearLayout) this.dialogView.findViewById(R.id.dialog_fix_body);
        // 5% of the screen width on all four sides, e.g. 1080 * 5 / 100 = 54px; integer division
        // drops any fraction.
        int margin = this.screenWidth * 5 / 100;
        this.dialogView.setPadding(margin, margin, margin, margin);
        // A touch outside the dialog does not close it.
        this.setCanceledOnTouchOutside(false);
    }

    public void setBodyView(View view) {
        // Clearing the body makes this and setMessage exclusive, so whichever is called last
        // decides the body; padding is zeroed so the custom view gets the full width.
        this.bodyLayout.removeAllViews();
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.gravity = Gravity.CENTER;
        this.bodyLayout.setPadding(0, 0, 0, 0);
        this.bodyLayout.addView(view, layout);
        this.bodyLayout.setVisibility(View.VISIBLE);
    }

    public void setMessage(String message) {
        this.bodyLayout.removeAllViews();
        // A new TextView is made on each call, so contentText refers to the view now in the body;
        // the 16 below is in scaled pixels, the default unit of setTextSize(float).
        this.contentText = new TextView(this.context);
        this.contentText.setTextColor(this.context.getResources().getColor(R.color.base_dialog_content_text));
        this.contentText.setTextSize(16.0F);
        this.contentText.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layout.weight = 1.0F;
        this.bodyLayout.addView(this.contentText, layout);
        this.contentText.setText(message);
        this.bodyLayout.setVisibility(View.VISIBLE);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        this.setPositiveButton(text, listener, -1);
    }

    public void setPositiveButton(String text, View.OnClickListener listener, int isDanger) {
        // Removing the earlier button only matters after a show has placed it in the layout. The
        // replacement is not added here but in layoutButtons at show time.
        if (this.positiveButton != null) {
            this.buttonLayout.removeView(this.positiveButton);
        }

        this.positiveButton = new Button(this.context);
        this.styleButton(this.positiveButton);
        this.spaceBar.setVisibility(View.VISIBLE);
        this.buttonLayout.setVisibility(View.VISIBLE);
        this.positiveButton.setText(text);
        this.positiveButton.setOnClickListener(listener);
        this.positiveButton.setGravity(Gravity.CENTER);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        this.setNegativeButton(text, listener, -1);
    }

    public void setNegativeButton(String text, View.OnClickListener listener, int isDanger) {
        if (this.negativeButton != null) {
            this.buttonLayout.removeView(this.negativeButton);
        }

        this.negativeButton = new Button(this.context);
        this.styleButton(this.negativeButton);
        this.spaceBar.setVisibility(View.VISIBLE);
        this.buttonLayout.setVisibility(View.VISIBLE);
        this.negativeButton.setText(text);
        this.negativeButton.setOnClickListener(listener);
        this.negativeButton.setGravity(Gravity.CENTER);
    }

    public void setNeutralButton(String text, View.OnClickListener listener) {
        this.setNeutralButton(text, listener, -1);
    }

    public void setNeutralButton(String text, View.OnClickListener listener, int isDanger) {
        if (this.neutralButton != null) {
            this.buttonLayout.removeView(this.neutralButton);
        }

        this.neutralButton = new Button(this.context);
        this.styleButton(this.neutralButton);
        this.spaceBar.setVisibility(View.VISIBLE);
        this.buttonLayout.setVisibility(View.VISIBLE);
        this.neutralButton.setText(text);
        this.neutralButton.setOnClickListener(listener);
        this.neutralButton.setGravity(Gravity.CENTER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        android.view.ViewGroup.LayoutParams viewLayout = new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // super.setContentView is called directly because this class's own setContentView puts
        // views into the body instead of making them the whole dialog; the inflated view takes
        // full width and its own height.
        super.setContentView(this.dialogView, viewLayout);
    }

    // Back runs the cancel listener or dismisses; the search key is swallowed.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // true by default, so back and search are reported as handled; any other key returns
        // whatever the superclass returns.
        boolean consumed = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_SEARCH:
                break;
            case KeyEvent.KEYCODE_BACK:
                if (this.cancelListener != null) {
                    this.cancelListener.onClick(null);
                } else if (this.cancelable) {
                    this.dismiss();
                }
                break;
            default:
                consumed = super.onKeyDown(keyCode, event);
        }

        return consumed;
    }

    @Override
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        super.setCancelable(cancelable);
    }

    @Override
    public void setContentView(View view) {
        this.bodyLayout.removeAllViews();
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.gravity = Gravity.CENTER;
        this.bodyLayout.addView(view, layout);
        this.bodyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(int msgId) {
        // Resolves the resource and goes through the text overload, so both overloads make the
        // title row visible.
        this.setTitle(this.context.getResources().getString(msgId));
    }

    @Override
    public void setTitle(CharSequence title) {
        this.titleLayout.setVisibility(View.VISIBLE);
        this.titleText.setText(title);
    }

    @Override
    public void show() {
        // Buttons are laid out just before display, so the setters may run in any order, and a
        // later call to a setter replaces the button an earlier call made.
        this.layoutButtons();
        super.show();
    }
}
