/*
 * Home tab screen: a ViewPager of three loan-stage pages under a tab strip, plus a search button.
 * The button opens the borrower search layout inside a generic host activity. titles and the
 * adapter's fragments share index order, so position 0 is the pre-loan page with the first title.
 */
package com.solmero.salesapp.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.solmero.salesapp.R;
import com.solmero.salesapp.base.BaseFragment;
import com.solmero.salesapp.base.BlankActivity;
import com.solmero.salesapp.common.viewholder.Res;
import com.solmero.salesapp.ui.loan.LoanFragment;
import com.solmero.salesapp.ui.loan.PostLoanFragment;
import com.solmero.salesapp.ui.loan.PreLoanFragment;

public class HomeTabFragment extends BaseFragment implements View.OnClickListener {

    @Res(R.id.tabLayout)
    private TabLayout tabLayout;
    @Res(R.id.imgSearch)
    private View imgSearch;
    @Res(R.id.viewPager)
    private ViewPager viewPager;

    private String[] titles;

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_home_tab;
    }

    @Override
    protected void init(final Bundle savedInstanceState) {
        imgSearch.setOnClickListener(this);

        // Must be filled before the adapter is attached, because setupWithViewPager reads page
        // titles from it through getPageTitle.
        titles = new String[]{getString(R.string.homeTab_preLoanStatic),
                getString(R.string.homeTab_loanStatic),
                getString(R.string.homeTab_postLoanStatic)};
        viewPager.setAdapter(new HomePagerAdapter(getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager, true);
    }

    @Override
    public void onClick(View v) {
        if (v == imgSearch) {
            openSearch();
        }
    }

    /**
     * BlankActivity gets the screen title and the id of the layout to show as extras.
     */
    private void openSearch() {
        Intent intent = new Intent(getBaseActivity(), BlankActivity.class);
        intent.putExtra("title", getString(R.string.search));
        intent.putExtra("layoutId", R.layout.activity_borrower_search);
        startActivity(intent);
    }


    /**
     * Holds one instance per page, created once together with the adapter. getCount comes from
     * this array, so titles needs at least as many entries in the same order.
     */
    class HomePagerAdapter extends FragmentPagerAdapter {

        private Fragment[] fragments;

        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
            fragments = new Fragment[]{new PreLoanFragment(), new LoanFragment(), new PostLoanFragment()};
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
