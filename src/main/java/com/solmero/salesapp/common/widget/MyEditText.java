/*
 * Composite input field: a horizontal LinearLayout holding, in order, a left icon, a left label,
 * an EditText that fills the remaining width, a clear button, a right label and a right icon. The
 * inner EditText is built from the container's own attributes. The _MyEditText styleable fills the
 * labels and icons and hides those left empty. The container listens to the inner field's text and
 * focus and shows the clear button only while it is enabled, focused and nonempty. Most public
 * methods forward to the inner field, and setDecimalPlaces adds a watcher that trims extra
 * fraction digits.
 */
package com.solmero.salesapp.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.text.DecimalFormat;

import unnamed.StringUtils;

/**
 * 自定义EditText(添加属性)；
 * 可以在EditText前面添加label，后面添加图标或label；
 * 每个属性都是可选的；
 * <p/>
 * 注意：修改属性时，一并修改对应右侧图标的状态。
 */
public class MyEditText extends LinearLayout implements TextWatcher, View.OnFocusChangeListener {
    /**
     * initViews creates all six children, so none is null after any constructor returns.
     */
    private ImageView leftIcon;
    private ImageView clearIcon;
    private EditText editText;
    private ImageView rightIcon;
    private TextView rightLabel;
    private TextView leftLabel;

    public MyEditText(Context context) {
        super(context);
        initViews(context, null, 0);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs, 0);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs, defStyleAttr);
    }

    /**
     * Reads six entries: 0 and 2 are the left and right label texts, 1 and 3 their colours
     * (defaulting to the field's text colour), 4 and 5 the left and right icons. With null attrs
     * nothing is hidden, so the empty icons and labels keep their padding.
     */
    private void applyStyledAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable._MyEditText);
            if (ta != null) {
                int defaultColor = editText.getTextColors().getDefaultColor();
                String leftLabelText = ta.getString(0);
                String rightLabelText = ta.getString(2);
                Drawable leftIconDrawable = ta.getDrawable(4);
                Drawable rightIconDrawable = ta.getDrawable(5);
                leftLabel.setTextColor(ta.getColor(1, defaultColor));
                rightLabel.setTextColor(ta.getColor(3, defaultColor));
                ta.recycle();

                // Empty or missing text hides that label with GONE, so it takes no space.
                if (StringUtils.isEmpty(leftLabelText)) {
                    leftLabel.setVisibility(View.GONE);
                } else {
                    leftLabel.setText(leftLabelText);
                }

                if (StringUtils.isEmpty(rightLabelText)) {
                    rightLabel.setVisibility(View.GONE);
                } else {
                    rightLabel.setText(rightLabelText);
                }

                if (leftIconDrawable == null) {
                    leftIcon.setVisibility(View.GONE);
                } else {
                    leftIcon.setImageDrawable(leftIconDrawable);
                }

                if (rightIconDrawable == null) {
                    rightIcon.setVisibility(View.GONE);
                } else {
                    rightIcon.setImageDrawable(rightIconDrawable);
                }
            }
        }
    }

    private void initViews(Context context, AttributeSet attrs, int defStyleAttr) {
        setGravity(Gravity.CENTER);
        // Giving the inner field the container's attributes lets android text attributes on the
        // tag, such as hint or inputType, configure it.
        editText = new EditText(context, attrs);
        // The container is the first watcher added, so its clear-button check runs before watchers
        // added later through addTextWatcher or setDecimalPlaces.
        editText.addTextChangedListener(this);
        // Drops any padding the attributes or default background gave the field; spacing between
        // the parts comes from the neighbours' padding instead.
        editText.setPadding(0, 0, 0, 0);
        editText.setOnFocusChangeListener(this);
        // Width 0 with weight 1 gives the field whatever width the other children leave.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.setMargins(0, 0, 0, 0);

        clearIcon = new ImageView(context);
        // Stays hidden until the field is enabled, focused and holds text.
        clearIcon.setVisibility(View.GONE);
        clearIcon.setImageResource(R.drawable.icon_delete);
        clearIcon.setPadding(getResources().getDimensionPixelSize(R.dimen.myEditText_padding), 0, getResources().getDimensionPixelSize(R.dimen.myEditText_padding), 0);
        clearIcon.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Clearing fires afterTextChanged with empty text, which hides the button again.
                editText.setText("");
            }
        });
        LayoutParams clearIconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);

        leftIcon = new ImageView(context);
        leftIcon.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.myEditText_padding), 0);
        rightIcon = new ImageView(context);
        rightIcon.setPadding(getResources().getDimensionPixelSize(R.dimen.myEditText_padding), 0, 0, 0);

        leftLabel = new TextView(context);
        leftLabel.setGravity(Gravity.CENTER_VERTICAL);
        // Labels copy the field's colour and pixel size once; later setTextColor or setTextSize
        // calls change only the field.
        leftLabel.setTextColor(editText.getTextColors().getDefaultColor());
        leftLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, editText.getTextSize());
        leftLabel.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.myEditText_padding), 0);

        rightLabel = new TextView(context);
        rightLabel.setGravity(Gravity.CENTER_VERTICAL);
        rightLabel.setTextColor(editText.getTextColors().getDefaultColor());
        rightLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, editText.getTextSize());
        rightLabel.setPadding(getResources().getDimensionPixelSize(R.dimen.myEditText_padding), 0, 0, 0);

        // The order of addView calls fixes the left-to-right placement, so reordering these lines
        // moves the parts on screen.
        addView(leftIcon, getChildLayoutParams());
        addView(leftLabel, getChildLayoutParams());
        addView(editText, layoutParams);
        addView(clearIcon, clearIconParams);
        addView(rightLabel, getChildLayoutParams());
        addView(rightIcon, getChildLayoutParams());

        // Must run after every child exists, since it reads editText's colours and may hide any
        // label or icon.
        applyStyledAttributes(context, attrs);

        // Syncs the container with the inner field's enabled state, which android:enabled may have
        // set, and hides the clear button when disabled.
        setEnabled(editText.isEnabled());

    }

    /**
     * Each child gets its own new params, wrapping content and centred vertically.
     */
    private LayoutParams getChildLayoutParams() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        return layoutParams;
    }

    /**
     * Added watchers run after the container's own clear-button watcher.
     */
    public void addTextWatcher(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // if the view is enabled, focused and the text is nonempty, the clear icon is shown.
        if (isEnabled() && editText.hasFocus() && s.length() > 0) {
            clearIcon.setVisibility(View.VISIBLE);
        } else {
            clearIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * 遵循EditText的方法
     */
    public Editable getText() {
        return editText.getText();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Same rule as afterTextChanged, checked here because a focus change fires no text change.
        if (isEnabled() && hasFocus && getText().length() > 0) {
            clearIcon.setVisibility(View.VISIBLE);
        } else {
            clearIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * 将请求焦点转发给内部的EditText
     */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // The inner request is posted, so it runs on a later pass of the main thread loop. The
        // returned value reflects only the container's own request through super.
        post(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
            }
        });
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    /**
     * 设置小数点位数
     *
     * @param decimalPlaces the max decimal places to keep. such as 2 means 0.00.
     */
    public void setDecimalPlaces(int decimalPlaces) {
        // Only one decimal watcher is active at a time; a second call replaces the first rather
        // than stacking limits.
        if (decimalWatcher != null) editText.removeTextChangedListener(decimalWatcher);
        decimalWatcher = new DecimalTextWatcher(decimalPlaces);
        editText.addTextChangedListener(decimalWatcher);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        editText.setEnabled(enabled);
        // Enabling does not show the clear button; it returns on the next focus or text change
        // that meets the rule.
        if (!enabled) clearIcon.setVisibility(View.GONE);
    }

    public void setHint(int resid) {
        editText.setHint(resid);
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setImeActionLabel(CharSequence label, int actionId) {
        editText.setImeActionLabel(label, actionId);
    }

    public void setImeOptions(int imeOptions) {
        editText.setImeOptions(imeOptions);
    }

    public void setImgRightIcon(int id) {
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setImageResource(id);
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    public void setLeftIcon(int resid) {
        leftIcon.setVisibility(View.VISIBLE);
        leftIcon.setImageResource(resid);
    }

    public void setLeftLabel(int resid) {
        leftLabel.setVisibility(View.VISIBLE);
        leftLabel.setText(resid);
    }

    public void setLeftLabel(CharSequence text) {
        leftLabel.setVisibility(View.VISIBLE);
        leftLabel.setText(text);
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        // Only the inner field gets the listener, so taps on the icons, labels or padding around
        // it do not trigger it.
        editText.setOnClickListener(onClickListener);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener onEditorActionListener) {
        editText.setOnEditorActionListener(onEditorActionListener);
    }

    public void setRightLabel(int resid) {
        rightLabel.setVisibility(View.VISIBLE);
        rightLabel.setText(resid);
    }

    public void setRightLabel(CharSequence text) {
        rightLabel.setVisibility(View.VISIBLE);
        rightLabel.setText(text);
    }

    public void setSelection(int index) {
        editText.setSelection(index);
    }

    public void setText(int resid) {
        editText.setText(resid);
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void setTextColor(int color) {
        editText.setTextColor(color);
    }

    public void setTextSize(int size) {
        // EditText.setTextSize(float) reads the value in scaled pixels, unlike the pixel sizes the
        // labels copied at construction.
        editText.setTextSize(size);
    }

    /**
     * Null until setDecimalPlaces is first called.
     */
    private DecimalTextWatcher decimalWatcher;

    class DecimalTextWatcher implements TextWatcher {
        private final int decimalPlaces;
        private final DecimalFormat formatter;

        /**
         * The pattern has one mandatory integer digit and exactly decimalPlaces fraction zeros,
         * with no grouping. For 2 it is "###########0.00", so formatting 0.5 gives "0.50".
         */
        DecimalTextWatcher(int decimalPlaces) {
            this.decimalPlaces = decimalPlaces;
            String pattern = "###########0.";
            for (int i = 0; i < decimalPlaces; i++) pattern += "0";
            formatter = new DecimalFormat(pattern);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any exception ends the method quietly; text that Double.valueOf rejects, such as "-"
            // or ".", stays as typed.
            try {
                String text = s.toString();

                // Empty text is left alone.
                if (StringUtils.isEmpty(text)) return;

                // throws for input that is not a number
                double inputNumber = Double.valueOf(text);

                String parts[] = text.split("\\.");

                // Acts only when the fraction has more digits than allowed; "1." splits into one
                // part and is skipped.
                if (parts.length > 1 && parts[1] != null && parts[1].length() > decimalPlaces) {

                    // E.g. with 2 places, text "3.14159" and the cursor at 7, the three excess
                    // digits are cut to give "3.14". That formats as "3.14", and the cursor moves
                    // to 7 - (7 - 4) = 4.
                    int currPosition = editText.getSelectionEnd();
                    int oldLength = editText.length();
                    // Removes the excess characters from the end, all of them fraction digits, so
                    // the value is cut rather than rounded.
                    double truncated = Double.valueOf(text.substring(0, text.length() - (parts[1].length() - decimalPlaces)));
                    // setText runs this watcher again, but the new text has no excess digits, so
                    // the nested pass changes nothing.
                    editText.setText(formatter.format(truncated));
                    // The cursor moves back by the change in total length, which also counts
                    // leading zeros the formatter drops: "007.123" becomes "7.12".
                    int newPosition = currPosition - (oldLength - editText.length());
                    editText.setSelection(newPosition);

                }
            } catch (Exception ignored) {

            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }
}
