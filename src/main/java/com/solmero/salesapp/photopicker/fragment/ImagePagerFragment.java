/*
 * A fragment whose view is a ViewPager fed by a PhotoPagerAdapter. The adapter shares the
 * fragment's path list. showPhotos refills that list in place and then notifies the adapter. It
 * uses both the pager and the adapter, so it must be called only after onCreateView.
 */
package com.solmero.salesapp.photopicker.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.solmero.salesapp.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.PhotoPagerAdapter;

/**
 * The pager behind PhotoPagerActivity: one page per photo path.
 */
public class ImagePagerFragment extends Fragment {

    /**
     * Told when a page is tapped.
     */
    public interface OnPageClickListener {
        void onPageClick(View v);
    }

    /**
     * The same list instance is handed to the adapter, so it is only ever changed in place.
     */
    private final ArrayList<String> paths = new ArrayList<>();
    private ViewPager viewPager;
    private PhotoPagerAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        viewPager = (ViewPager) inflater.inflate(R.layout.fragment_image_pager, container, false);
        // Glide.with(this) ties image loads to this fragment's lifecycle.
        pagerAdapter = new PhotoPagerAdapter(Glide.with(this), paths);
        viewPager.setAdapter(pagerAdapter);
        return viewPager;
    }

    /**
     * Shows the photos from index current; the listener hears page taps and page changes.
     */
    public <L extends OnPageClickListener & ViewPager.OnPageChangeListener> void showPhotos(List<String> photos, int current, L listener) {
        // A null photos list leaves the pager empty.
        paths.clear();
        if (photos != null) {
            paths.addAll(photos);
        }
        pagerAdapter.setPageClickListener(listener);
        pagerAdapter.notifyDataSetChanged();
        // The jump comes after the notify so the page exists. false skips the scroll animation.
        viewPager.setCurrentItem(current, false);
        // The listener is added after the jump, so it does not hear the initial page selection.
        viewPager.addOnPageChangeListener(listener);
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public List<String> getPaths() {
        // Returns the live list, not a copy.
        return paths;
    }
}
