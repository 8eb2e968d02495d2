/*
 * Shows photos in an ImagePagerFragment, with a checkbox that marks the current photo as selected.
 * init reads the photo list, the starting index and any earlier selection from the launching
 * intent. Page changes set the checkbox, and checkbox changes add or remove the current path in
 * selectedPaths. Pressing back and tapping a page both end in onPageClick, which returns
 * selectedPaths under SELECTED_PHOTOS with RESULT_OK.
 */
package com.solmero.salesapp.photopicker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.solmero.salesapp.R;
import com.solmero.salesapp.base.BaseFragmentActivity;
import com.solmero.salesapp.common.viewholder.Res;
import com.solmero.salesapp.photopicker.fragment.ImagePagerFragment;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class PhotoPagerActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener, CompoundButton.OnCheckedChangeListener, ImagePagerFragment.OnPageClickListener {
	@Res(R.id.checkbox)
	private CheckBox checkbox;

	/**
	 * Taken directly from the "photos" extra; init and onPageSelected index it by pager position,
	 * so it needs one entry for each page.
	 */
	private ArrayList<String> photoPaths;
	/**
	 * Starts empty, so a missing selected_path extra still yields an empty list in the result
	 * instead of null.
	 */
	private ArrayList<String> selectedPaths = new ArrayList<String>();
	private ImagePagerFragment imagePagerFragment;
	private int currentPosition;

	/**
	 * Nothing to do on this callback. The checkbox follows onPageSelected only.
	 */
	@Override
	public void onPageScrollStateChanged(int position) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	protected void init(Bundle savedInstanceState) {
		Intent intent = getIntent();
		int current = intent.getIntExtra("current_item", 0);
		photoPaths = intent.getStringArrayListExtra("photos");
		if (intent.getStringArrayListExtra("selected_path") != null)
			selectedPaths.addAll(intent.getStringArrayListExtra("selected_path"));
		// The fragment is looked up by id, so activity_photo_pager must declare photoPagerFragment
		// or the cast result is null.
		imagePagerFragment = ((ImagePagerFragment) findFragmentById(R.id.photoPagerFragment));
		imagePagerFragment.showPhotos(photoPaths, current, this);

		checkbox.setOnCheckedChangeListener(this);
		checkbox.setChecked(selectedPaths == null ? false : selectedPaths.contains(photoPaths.get(current)));
	}

	// Reflects the selection state of the photo shown at the given position
	@Override
	public void onPageSelected(int position) {
		checkbox.setChecked(selectedPaths == null ? false : selectedPaths.contains(photoPaths.get(position)));
	}

	@Override
	protected int getContentLayout() {
		return R.layout.activity_photo_pager;
	}

	@Override
	public void onBackPressed() {
		// Routes back through onPageClick so that leaving also delivers the selection; onPageClick
		// calls super.onBackPressed rather than this override, which avoids a loop.
		onPageClick(null);
	}

	@Override
	@Instrumented
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		VdsAgent.onCheckedChanged(this, buttonView, isChecked);
		// Takes the position from the fragment instead of from an argument, because this listener
		// receives only the button and its state.
		currentPosition = imagePagerFragment.getCurrentItem();
		String photoPath = imagePagerFragment.getPaths().get(currentPosition);

		if (isChecked) {
			if (selectedPaths == null)
				selectedPaths = new ArrayList<String>();
			// setChecked from init and onPageSelected re-enters here, so the same path can arrive twice.
			// Duplicates are skipped.
			if (!selectedPaths.contains(photoPath))
				selectedPaths.add(photoPath);
		} else if (selectedPaths != null)
			selectedPaths.remove(photoPath);
	}

	@Override
	public void onPageClick(View v) {
		Intent intent = new Intent();
		intent.putStringArrayListExtra("SELECTED_PHOTOS", selectedPaths);
		setResult(RESULT_OK, intent);
		// The result is set before finishing, so the launching screen receives it.
		super.onBackPressed();
	}
}
