/*
 * A settings row that inflates the settings_item layout into itself, keeps references to its
 * label, description, sub-description and icon views, and fills the label and description from XML
 * attributes when inflated from layout. Callers then change the row through the setters, several
 * of which also toggle visibility. Call order matters: setImageDescR hides the description block,
 * and a later setDescription(String) hides the right icon again but does not bring that block
 * back.
 */
package com.solmero.salesapp.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmero.salesapp.R;

public class SettingsItem extends LinearLayout {

  private TextView labelView;
  private ImageView iconLeft;
  private View descriptionLayout;
  private TextView descriptionText;
  private ImageView iconRight;
  private TextView subDescriptionText;
  private ImageView icon;

  public SettingsItem(Context context) {
    super(context);
    initView(context, null);
  }

  public SettingsItem(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context, attrs);
  }

  public SettingsItem(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initView(context, attrs);
  }

  /**
   * Shared by all three constructors. The layout must be inflated into this view before the
   * findViewById calls, because the child views exist only after inflation.
   */
  private void initView(Context context, AttributeSet attrs) {
    inflate(context, R.layout.settings_item, this);
    labelView = (TextView) findViewById(R.id.txtLabel);
    iconLeft = (ImageView) findViewById(R.id.imgDescIconL);
    descriptionLayout = findViewById(R.id.layoutDesc);
    descriptionText = (TextView) findViewById(R.id.txtDescription);
    iconRight = (ImageView) findViewById(R.id.imgDescIconR);
    subDescriptionText = (TextView) findViewById(R.id.txtSubDescription);
    icon = (ImageView) findViewById(R.id.imgIcon);

    if (attrs != null) {
      TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable._SettingsItem);
      if (ta != null) {
        // index 0: label, index 1: description
        String labelText = ta.getString(0);
        String descriptionStr = ta.getString(1);
        // The TypedArray is recycled after both strings are read and before they are applied, so
        // nothing reads from it once it is returned.
        ta.recycle();
        labelView.setText(labelText);
        descriptionText.setText(descriptionStr);
      }
    }
  }

  /**
   * Unlike the String overload, this one only sets the text and leaves the right icon's visibility
   * unchanged.
   */
  public void setDescription(int descriptionRes) {
    descriptionText.setText(descriptionRes);
  }

  public void setDescription(String description) {
    descriptionText.setText(description);
    iconRight.setVisibility(GONE);
  }

  /**
   * Shows the right icon in place of the whole description block. setDescription(String) hides the
   * icon again, but the description block stays hidden.
   */
  public void setImageDescR(int rightIcon) {
    iconRight.setVisibility(VISIBLE);
    descriptionLayout.setVisibility(GONE);
    iconRight.setImageResource(rightIcon);
  }

  public void setImageIcon(int iconRes) {
    icon.setImageResource(iconRes);
  }

  /**
   * The left icon is applied as a background rather than an image source, and the view is shown
   * only once an icon is given.
   */
  public void setImgDescriptionLIcon(int resLeftIcon) {
    iconLeft.setBackgroundResource(resLeftIcon);
    iconLeft.setVisibility(VISIBLE);
  }

  public void setLabel(int labelRes) {
    labelView.setText(labelRes);
  }

  public void setLabel(String label) {
    labelView.setText(label);
  }

  public void setSubDescription(int subDescriptionRes) {
    subDescriptionText.setText(subDescriptionRes);
  }

  /**
   * A null or empty value is ignored, so the view keeps its previous text and visibility and is
   * never hidden again here.
   */
  public void setSubDescription(String subDescription) {
    if (!TextUtils.isEmpty(subDescription)) {
      subDescriptionText.setVisibility(VISIBLE);
      subDescriptionText.setText(subDescription);
    }
  }

}
