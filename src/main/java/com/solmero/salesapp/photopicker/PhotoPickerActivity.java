/*
 * Hosts a PhotoPickerFragment grid and returns the photo paths the user chose. init reads options
 * and earlier picks from the intent, drops picks that GeoPhotoScanner no longer lists, checks
 * permissions and then attaches the fragment with this activity as the grid's select listener.
 * Each check in the grid calls onItemCheck, which updates the add menu item and the tvTotal
 * counter; in single-selection mode it clears the previous pick instead. Tapping the add item
 * returns the grid's selected paths under SELECTED_PHOTOS with RESULT_OK.
 */
package com.solmero.salesapp.photopicker;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.base.BaseFragmentActivity;
import com.solmero.salesapp.common.viewholder.Res;
import com.solmero.salesapp.photopicker.fragment.PhotoPickerFragment;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.GeoPhotoScanner;
import unnamed.PhotoSelectListener;

public class PhotoPickerActivity extends BaseFragmentActivity implements PhotoSelectListener {
	@Res(R.id.tvTotal)
	private TextView tvTotal;

	private PhotoPickerFragment pickerFragment;
	/**
	 * Null until onCreateOptionsMenu runs, which is why setAddEnabled checks it and why
	 * showPickedCount is called from menu creation.
	 */
	private MenuItem menuAdd;

	/**
	 * Defaults used when extras are absent. A maxCount of 1 or less switches onItemCheck to
	 * single selection.
	 */
	private int maxCount = Integer.MAX_VALUE;
	private boolean showGif = false;
	private boolean showCamera = true;
	private int columnCount = 4;
	/**
	 * Null when the extra is absent; filterPicked changes this same list in place, so the fragment
	 * receives the filtered picks.
	 */
	private ArrayList<String> hasPicked;

	// Drops previously picked paths that are no longer among the available photos
	private void filterPicked(ArrayList<String> pickedList) {
		if (pickedList != null && pickedList.size() != 0) {
			List<String> availablePaths = GeoPhotoScanner.getPhotoPaths();
			// Clearing first keeps the loop below from calling contains on a null availablePaths,
			// because the emptied list yields nothing.
			if ((availablePaths == null || availablePaths.size() == 0) && pickedList != null) {
				pickedList.clear();
			}
			// Only exact string matches survive; for example, picks [a, b] checked against
			// available [b, c] leave [b].
			Iterator<String> it = pickedList.iterator();
			while (it.hasNext()) {
				String path = it.next();
				if (!availablePaths.contains(path)) {
					it.remove();
				}
			}
		}
	}

	private void showPickerFragment(boolean showCamera, boolean showGif) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// Reuses a fragment already registered under the class name, such as one restored after
		// recreation, so the has_pick arguments are set only on a newly created instance.
		pickerFragment = (PhotoPickerFragment) findFragmentByTag(PhotoPickerFragment.class.getSimpleName());
		if (pickerFragment == null) {
			pickerFragment = PhotoPickerFragment.newInstance(showCamera, showGif, columnCount, maxCount);
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("has_pick", hasPicked);
			pickerFragment.setArguments(bundle);

		}
		ft.replace(R.id.container, pickerFragment, PhotoPickerFragment.class.getSimpleName()).commit();
		// commit only schedules the transaction; running the pending transactions here attaches
		// the fragment before the next line fetches its grid adapter.
		fragmentManager.executePendingTransactions();
		pickerFragment.getPhotoGridAdapter().setSelectListener(this);
	}

	private void showPickedCount() {
		// Acts only when some picks survived filtering; otherwise the menu item stays disabled, as
		// onCreateOptionsMenu left it.
		if (hasPicked != null && hasPicked.size() > 0) {
			tvTotal.setText("" + hasPicked.size());
			tvTotal.setVisibility(View.VISIBLE);
			menuAdd.setEnabled(true);
		}
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (intent != null) {
			showCamera = intent.getBooleanExtra("SHOW_CAMERA", true);
			showGif = intent.getBooleanExtra("SHOW_GIF", false);
			maxCount = intent.getIntExtra("MAX_COUNT", Integer.MAX_VALUE);
			columnCount = intent.getIntExtra("column", 4);
			hasPicked = intent.getStringArrayListExtra("has_pick");
			filterPicked(hasPicked);
		} else {
			onBackPressed();
		}

		// On API 23 and later, camera, external-storage write and fine-location permissions must
		// all be granted already, while older versions grant them at install. No request is made,
		// and if any permission is missing the activity closes through onBackPressed.
		boolean hasPermissions = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int cameraSelfPermission = checkSelfPermission(android.Manifest.permission.CAMERA);
			int writeSelfPermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			int locationSelfPermission = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
			hasPermissions = cameraSelfPermission == PackageManager.PERMISSION_GRANTED && writeSelfPermission == PackageManager.PERMISSION_GRANTED && locationSelfPermission == PackageManager.PERMISSION_GRANTED;
		} else {
			hasPermissions = true;
		}

		if (hasPermissions) {
			showPickerFragment(showCamera, showGif);
		} else {
			onBackPressed();
		}
	}

	@Override
	protected int getContentLayout() {
		return R.layout.activity_photo_picker;
	}

	@Override
	public boolean onItemCheck(int position, String item, boolean isAdd, int selectedItemCount) {
		// The passed count is the one before this change
		selectedItemCount = selectedItemCount + (isAdd ? -1 : 1);
		// A result of 0 disables the add item, and a result of 2 enables it and, when maxCount is
		// above 1, shows "2" in tvTotal.
		menuAdd.setEnabled(selectedItemCount > 0);
		if (maxCount <= 1) {
			// Single selection: drop the previous pick
			List<String> photos = pickerFragment.getPhotoGridAdapter().getSelectedPaths();
			// Clears the list only when the item is not already in it, then redraws the grid so
			// the earlier check mark disappears.
			if (photos != null && !photos.contains(item)) {
				photos.clear();
				pickerFragment.getPhotoGridAdapter().notifyDataSetChanged();
			}
		} else {
			tvTotal.setText("" + selectedItemCount);
			tvTotal.setVisibility(selectedItemCount > 0 ? View.VISIBLE : View.GONE);
		}
		return true;
	}

	/**
	 * Shows a selection that changed outside onItemCheck (the pager's result, the camera's shot)
	 * as onItemCheck does.
	 */
	public void setSelectedCount(int selectedItemCount) {
		setAddEnabled(selectedItemCount > 0);
		if (maxCount > 1) {
			tvTotal.setText("" + selectedItemCount);
			tvTotal.setVisibility(selectedItemCount > 0 ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Does nothing while the menu has not been created yet, so callers may invoke it at any time.
	 */
	public void setAddEnabled(boolean show) {
		if (menuAdd != null) {
			menuAdd.setEnabled(show);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_add, menu);
		menuAdd = menu.findItem(R.id.actionbar_menu_add);
		// Starts disabled, and showPickedCount turns it on when earlier picks remain after
		// filtering.
		menuAdd.setEnabled(false);
		showPickedCount();
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	@Instrumented
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		VdsAgent.onOptionsItemSelected(this, menuItem);
		boolean onOptionsItemSelected;
		if (menuItem.getItemId() == R.id.actionbar_menu_add) {
			Intent intent = new Intent();
			intent.putStringArrayListExtra("SELECTED_PHOTOS", pickerFragment.getPhotoGridAdapter().getSelectedPathsCopy());
			setResult(RESULT_OK, intent);
			onBackPressed();
			onOptionsItemSelected = true;
			// Reports the handled result to VdsAgent before returning, just as the fall-through
			// path does with the superclass result.
			VdsAgent.handleClickResult(new Boolean(true));
			return onOptionsItemSelected;
		}
		onOptionsItemSelected = super.onOptionsItemSelected(menuItem);
		VdsAgent.handleClickResult(new Boolean(onOptionsItemSelected));
		return onOptionsItemSelected;
	}
}
