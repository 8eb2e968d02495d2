/*
 * Hosts the micro card screen from the activity_micro_card layout and clears the title bar text
 * when it starts.
 */
package com.solmero.salesapp.ui.main.microcard;

import android.os.Bundle;

import com.solmero.salesapp.R;
import com.solmero.salesapp.base.BaseFragmentActivity;

public class MicroCardActivity extends BaseFragmentActivity {

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(null);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_micro_card;
    }
}
