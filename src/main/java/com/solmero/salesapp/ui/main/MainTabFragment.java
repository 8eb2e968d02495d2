/*
 * Bottom tab bar that swaps the main content between the home and mine pages. A check change on
 * the radio group maps the button's tag to a MainTab and calls switchTab. switchTab detaches the
 * current page and adds or reattaches the next one in content_frame, with the tab's name as
 * fragment tag. currentTab holds that name; it is saved in the instance state and used on restore
 * to click the matching button. Each resume also refreshes the unread message badge.
 */
package com.solmero.salesapp.ui.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.base.BaseFragment;
import com.solmero.salesapp.common.viewholder.Res;
import com.solmero.salesapp.net.api.APIResponse;
import com.solmero.salesapp.net.api.content.UnReadMessageTotalContent;

import unnamed.ResponseCallback;
import unnamed.UnReadMessageTotalRequest;

public class MainTabFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    /**
     * Bundle key for the name of the selected tab.
     */
    private final String lastTabKey = "lastTab";// save last tab

    /**
     * Name of the shown MainTab, or null before the first switch; switchTab ignores a request for
     * this same tab.
     */
    private String currentTab;

    @Res(R.id.tvMsg)
    private TextView tvMsg;
    @Res(R.id.rgTabs)
    private RadioGroup rgTabs;

    public MainTabFragment() {
        super.setRetainState(true);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.main_tab;
    }


    @Override
    protected void init(final Bundle savedInstanceState) {
        getView().setBackgroundResource(R.color.blurC7);
        if (null == currentTab && savedInstanceState != null) {
            currentTab = savedInstanceState.getString(lastTabKey);
        }
        rgTabs.setOnCheckedChangeListener(this);

        // do this for first create
        if (savedInstanceState != null && savedInstanceState.getString(lastTabKey) != null) {
            currentTab = savedInstanceState.getString(lastTabKey);
            if (currentTab != null)
                findViewById(MainTab.valueOf(currentTab).getId()).performClick();
        } else {
            findViewById(R.id.rbTabHome).performClick();
        }
    }

    public void switchTab(MainTab nextTab) {
        if (null == nextTab || nextTab.name().equals(currentTab)) {
            return;
        }

        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The current page is detached, not removed, so its fragment stays in the manager and can
        // be found again by tag.
        Fragment currentFragment = findFragment(currentTab);
        if (currentFragment != null && !currentFragment.isDetached()) {
            ft.detach(currentFragment);
        }

        // Tags are MainTab names, so a page is created only the first time its tab is chosen.
        // Example: Home to Mine adds a new AssistantFragment tagged Mine, and going back
        // reattaches the one tagged HomePage.
        Fragment fragment = fm.findFragmentByTag(nextTab.name());
        if (fragment == null) {
            switch (nextTab) {
                case HomePage:
                    fragment = new HomeTabFragment();
                    break;
                case Mine:
                    fragment = new AssistantFragment();
                    break;
            }
        }

        // add and show new fragment
        if (!fragment.isAdded()) {
            ft.add(R.id.content_frame, fragment, nextTab.name());
        }
        if (fragment.isDetached()) {
            ft.attach(fragment);
        }
        ft.show(fragment).commit();
        currentTab = nextTab.name();
    }

    /**
     * Refreshes the unread badge each time the main screen shows; it hides at zero.
     */
    @Override
    public void onResume() {
        super.onResume();
        request(new UnReadMessageTotalRequest(), new ResponseCallback<UnReadMessageTotalContent>() {
            @Override
            public void onResponse(APIResponse<UnReadMessageTotalContent> response) {
                UnReadMessageTotalContent content = response.getContent();
                // A null content is counted as 0 unread.
                int unread = content == null ? 0 : content.getUnreadTotalRecords();
                tvMsg.setText(String.valueOf(unread));
                tvMsg.setVisibility(unread == 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        outState.putString(lastTabKey, currentTab);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // do this for fragment resume states
        if (null == currentTab && savedInstanceState != null) {
            currentTab = savedInstanceState.getString(lastTabKey);
            if (currentTab != null)
                findViewById(MainTab.valueOf(currentTab).getId()).performClick();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Every radio button in rgTabs must carry a tag equal to a MainTab name, or valueOf
        // throws.
        MainTab tab = MainTab.valueOf(findViewById(checkedId).getTag().toString());
        switchTab(tab);
    }
}
