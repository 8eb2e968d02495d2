/*
 * Foreground colour span that, after applying its colour, also turns underlining off on the paint
 * it updates.
 */
package com.solmero.salesapp.common.widget;

import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

public class NoLineColorSpan extends ForegroundColorSpan {

    public NoLineColorSpan(int color) {
        super(color);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
