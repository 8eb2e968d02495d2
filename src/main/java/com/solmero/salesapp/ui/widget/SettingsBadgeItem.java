/*
 * Shows a settings row with a label and a number, inflated from a layout resource into this
 * LinearLayout. Initial texts can come from XML attributes, and the setters change them later.
 * setTxtNumber hides the number when it is zero.
 */
package com.solmero.salesapp.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmero.salesapp.R;

public class SettingsBadgeItem extends LinearLayout {

    private TextView labelView;
    private TextView numberView;

    public SettingsBadgeItem(Context context) {
        super(context);
        init(context, null);
    }

    public SettingsBadgeItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SettingsBadgeItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflating with this as root attaches the layout's views to this item, so the
        // findViewById calls below find them.
        View.inflate(context, R.layout.settings_badge_item, this);
        labelView = (TextView) findViewById(R.id.txtLabel);
        numberView = (TextView) findViewById(R.id.txtNumber);

        if (attrs != null) {
            TypedArray typedArray = context
                    .obtainStyledAttributes(attrs, R.styleable._SettingsItem);
            if (null != typedArray) {
                // Attributes are read by position in the styleable array, label first and number
                // second, and both are read before recycle because the array may not be used after
                // it.
                String label = typedArray.getString(0);
                String number = typedArray.getString(1);

                typedArray.recycle();

                labelView.setText(label);
                numberView.setText(number);
            }
        }
    }

    public void setLabel(int resId) {
        labelView.setText(resId);
    }

    public void setLabel(String text) {
        labelView.setText(text);
    }

    public void setTxtNumber(int number) {
        // Zero makes the number INVISIBLE rather than GONE, so it keeps its space in the row; the
        // text is updated either way.
        if (number == 0) {
            numberView.setVisibility(View.INVISIBLE);
        } else {
            numberView.setVisibility(View.VISIBLE);
        }
        numberView.setText(String.valueOf(number));
    }
}
