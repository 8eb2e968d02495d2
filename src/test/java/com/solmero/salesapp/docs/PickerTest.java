package com.solmero.salesapp.docs;

import com.solmero.salesapp.photopicker.PhotoPickerActivity;
import com.solmero.salesapp.photopicker.fragment.PhotoPickerFragment;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 5: the photo picker and its pager. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    static PhotoPickerFragment fragment(PhotoPickerActivity picker) {
        return (PhotoPickerFragment) picker.getSupportFragmentManager().findFragmentByTag(PhotoPickerFragment.class.getSimpleName());
    }

    /** The grid position of the photo, after the camera cell. */
    static int position(PhotoPickerActivity picker, String path) {
        int index = fragment(picker).getPhotoGridAdapter().getPhotos().indexOf(path);
        if (index < 0) {
            throw new AssertionError(path + " not offered");
        }
        return index + 1;
    }
}
