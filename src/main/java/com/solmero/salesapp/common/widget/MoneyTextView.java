/*
 * TextView that shows a money amount with the part from the decimal point onward in its own pixel
 * size and colour. Both values come from the _MoneyTextView styleable and default to the view's
 * own size and colour. Text given in the layout is restyled once they are read. Only setMoneyText
 * applies the styling; plain setText does not.
 */
package com.solmero.salesapp.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.solmero.salesapp.R;

public class MoneyTextView extends TextView {
	
	/**
	 * Pixel size, as AbsoluteSizeSpan's int constructor takes pixels.
	 */
	private int fractionSize;
	private int fractionColor;
	
	public MoneyTextView(Context context) {
		super(context);
		readAttributes(context, null); 
	}

	public MoneyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public MoneyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readAttributes(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public MoneyTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		readAttributes(context, attrs);
	}

	private CharSequence applyFractionStyle(CharSequence text) {		
		Spannable span = new SpannableString(text);
		// Called only when the text splits into two parts around '.', so indexOf finds one. E.g.
		// "12.50" gets ".50" at fractionSize, in fractionColor.
		span.setSpan(new AbsoluteSizeSpan(fractionSize), text.toString().indexOf('.'), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new ForegroundColorSpan(fractionColor), text.toString().indexOf('.'), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}
	
	private void readAttributes(Context context, AttributeSet attrs) {
		// Without attrs the fraction keeps the text's size and colour, and the text is not restyled.
		fractionSize = (int) getTextSize();
		fractionColor = getCurrentTextColor();
		if (attrs == null) return;
		// Index 0 is read as a pixel dimension and index 1 as a colour; a missing entry keeps the
		// default set above.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable._MoneyTextView);

		fractionSize = typedArray.getDimensionPixelSize(0, fractionSize);
		fractionColor = typedArray.getColor(1, fractionColor);
		// Recycled only after both reads, since a recycled TypedArray must not be read.
		typedArray.recycle();
		// Restyles the text the super constructor read from the attributes.
		setMoneyText(getText());
	}
	
	/**
	 * Only text that split on '.' turns into exactly two parts is styled. "12.50" and ".5"
	 * qualify; "12" and "1.2.3" do not, and neither does "12.", because split drops the trailing
	 * empty part. Null reaches setText unchanged.
	 */
	public void setMoneyText(CharSequence text) {
		//if text contains decimal point
		if (text != null && text.toString().split("\\.").length == 2) {
			text = applyFractionStyle(text);
		}
		setText(text);
	}
}
