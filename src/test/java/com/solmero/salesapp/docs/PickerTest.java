/*
 * Exercises the photo picker opened from the upload screen's camera tile, and the pager it opens
 * on a photo. Helpers find the picker fragment by its class-name tag and map a photo path to its
 * grid cell, one past its list index because the camera cell comes first. The test creates two
 * geo-tagged photos and one untagged, toggles selection in the grid, and changes the selection
 * through the pager's checkbox. It then returns the pager's result to the picker with
 * receiveResult and reads the paths that the add action hands back. Paths are sorted before
 * comparing, so their order does not matter.
 */
package com.solmero.salesapp.docs;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.photopicker.PhotoPagerActivity;
import com.solmero.salesapp.photopicker.PhotoPickerActivity;
import com.solmero.salesapp.photopicker.fragment.PhotoPickerFragment;
import com.solmero.salesapp.ui.documentUpload.DocUploadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo picker and its pager. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    static PhotoPickerFragment fragment(PhotoPickerActivity picker) {
        // The fragment is looked up by a tag equal to its simple class name; if none has that tag
        // this returns null and callers fail on it.
        return (PhotoPickerFragment) picker.getSupportFragmentManager().findFragmentByTag(PhotoPickerFragment.class.getSimpleName());
    }

    /** The grid position of the photo, after the camera cell. */
    static int position(PhotoPickerActivity picker, String path) {
        int index = fragment(picker).getPhotoGridAdapter().getPhotos().indexOf(path);
        if (index < 0) {
            // Failing here marks a photo the picker did not offer, such as the untagged one,
            // rather than letting a wrong cell be tapped.
            throw new AssertionError(path + " not offered");
        }
        // Example: a photo at list index 1 sits in grid cell 2, since cell 0 is the camera.
        return index + 1;
    }

    /** Opens the picker from the upload screen's camera tile. */
    static PhotoPickerActivity openPicker(DocUploadActivity upload) {
        RecyclerView grid = (RecyclerView) upload.findViewById(R.id.listView);
        // The camera tile is the second-to-last cell of the upload grid.
        DocSteps.cell(upload, grid, grid.getAdapter().getItemCount() - 2).performClick();
        return DocSteps.follow(upload, PhotoPickerActivity.class).get();
    }

    @Test
    public void geoTaggedPhotosArePickedAndThePagerChangesTheSelection() {
        DocSteps.login();
        // The third photo, made with false, is the one the picker is expected to leave out.
        File first = DocSteps.photo("pick_1.jpg", 0xcc0000, true);
        File second = DocSteps.photo("pick_2.jpg", 0x00cc00, true);
        File untagged = DocSteps.photo("pick_3.jpg", 0x0000cc, false);
        DocUploadActivity upload = DocSteps.openUpload(7001, "Identity", "ID card front");
        PhotoPickerActivity picker = openPicker(upload);
        RecyclerView photoGrid = (RecyclerView) picker.findViewById(R.id.rv_photos);
        TextView total = (TextView) picker.findViewById(R.id.tvTotal);
        MenuItem add = shadowOf(picker).getOptionsMenu().findItem(R.id.actionbar_menu_add);

        assertEquals(Arrays.asList(first.getAbsolutePath(), second.getAbsolutePath()),
                sorted(fragment(picker).getPhotoGridAdapter().getPhotos()));
        // Three cells: the camera cell plus the two offered photos.
        assertEquals(3, photoGrid.getAdapter().getItemCount());
        // Add stays disabled until at least one photo is selected.
        assertFalse(add.isEnabled());

        View firstCell = DocSteps.cell(picker, photoGrid, position(picker, first.getAbsolutePath()));
        firstCell.findViewById(R.id.v_selected).performClick();
        assertTrue(add.isEnabled());
        assertEquals("1", total.getText().toString());
        assertEquals(View.VISIBLE, total.getVisibility());
        // A second tap deselects: add disables and the total is hidden rather than showing zero.
        DocSteps.cell(picker, photoGrid, position(picker, first.getAbsolutePath())).findViewById(R.id.v_selected).performClick();
        assertFalse(add.isEnabled());
        assertEquals(View.GONE, total.getVisibility());
        // A third tap selects the first photo again, so it enters the pager already checked.
        DocSteps.cell(picker, photoGrid, position(picker, first.getAbsolutePath())).findViewById(R.id.v_selected).performClick();
        assertTrue(DocSteps.cell(picker, photoGrid, position(picker, first.getAbsolutePath())).findViewById(R.id.v_selected).isSelected());

        // The pager opens on the tapped photo; its checkbox follows the page.
        DocSteps.cell(picker, photoGrid, position(picker, second.getAbsolutePath())).findViewById(R.id.iv_photo).performClick();
        Intent open = shadowOf(picker).peekNextStartedActivityForResult().intent;
        // The pager gets the photo's list index, one less than its grid cell.
        assertEquals(position(picker, second.getAbsolutePath()) - 1, open.getIntExtra("current_item", -1));
        PhotoPagerActivity pager = DocSteps.follow(picker, PhotoPagerActivity.class).get();
        CheckBox checkbox = (CheckBox) pager.findViewById(R.id.checkbox);
        ViewPager viewPager = (ViewPager) pager.getSupportFragmentManager().findFragmentById(R.id.photoPagerFragment).getView();
        assertFalse(checkbox.isChecked());
        // Moving to the first photo's page checks the box because that photo is selected; the
        // checkbox follows whichever page is shown.
        viewPager.setCurrentItem(position(picker, first.getAbsolutePath()) - 1, false);
        assertTrue(checkbox.isChecked());
        viewPager.setCurrentItem(position(picker, second.getAbsolutePath()) - 1, false);
        // Checking the box on the second photo's page adds it to the selection that the pager
        // returns when back is pressed.
        checkbox.setChecked(true);
        pager.onBackPressed();
        assertTrue(pager.isFinishing());
        assertEquals(Arrays.asList(first.getAbsolutePath(), second.getAbsolutePath()),
                sorted(shadowOf(pager).getResultIntent().getStringArrayListExtra("SELECTED_PHOTOS")));

        // Back in the picker, the grid and its count show the pager's selection, which "add" returns.
        shadowOf(picker).receiveResult(open, Activity.RESULT_OK, shadowOf(pager).getResultIntent());
        assertTrue(DocSteps.cell(picker, photoGrid, position(picker, second.getAbsolutePath())).findViewById(R.id.v_selected).isSelected());
        assertEquals("2", total.getText().toString());
        assertTrue(add.isEnabled());
        // Add returns the same two paths as the picker's result.
        picker.onOptionsItemSelected(add);
        assertEquals(Arrays.asList(first.getAbsolutePath(), second.getAbsolutePath()),
                sorted(shadowOf(picker).getResultIntent().getStringArrayListExtra("SELECTED_PHOTOS")));
        // The untagged file was only left out of the list, not removed from disk.
        assertTrue(untagged.exists());
    }

    private static ArrayList<String> sorted(java.util.List<String> paths) {
        // Sorts a copy, so the list passed in, which may be the adapter's own, keeps its order.
        ArrayList<String> copy = new ArrayList<>(paths);
        java.util.Collections.sort(copy);
        return copy;
    }
}
