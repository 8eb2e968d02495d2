/*
 * Bottom tabs, each tied to the id of its radio button in the tab bar.
 */
package com.solmero.salesapp.ui.main;

import com.solmero.salesapp.R;

public enum MainTab {

    HomePage(R.id.rbTabHome), Mine(R.id.rbTabMine);

    private int id;

    private MainTab(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
