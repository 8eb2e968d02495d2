/*
 * Shows a screen whose layout resource comes from the launching intent's "layoutId" extra, titled
 * from its "title" extra when present.
 */
package com.solmero.salesapp.base;

import android.os.Bundle;

public class BlankActivity extends BaseFragmentActivity {
    private int layoutId;

    @Override
    protected void init(Bundle bundle) {
        if (getIntent().hasExtra("title")) {
            setTitle(getIntent().getStringExtra("title"));
        }
    }

    @Override
    protected int getContentLayout() {
        return layoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A missing extra reads as 0, which throws before super.onCreate is reached.
        layoutId = getIntent().getIntExtra("layoutId", 0);
        if (layoutId == 0) {
            throw new IllegalArgumentException("需要传参数:layoutId.");
        }
        super.onCreate(savedInstanceState);
    }
}
