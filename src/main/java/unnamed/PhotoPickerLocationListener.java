/*
 * Forwards each location fix from LocationHelper to PhotoPickerFragment.deliverLocation together
 * with the fragment it was created for. It keeps a strong reference to that fragment until
 * LocationHelper drops its callbacks. The location it passes on can be null, since LocationHelper
 * sends null when a fix has no time.
 */
package unnamed;

import com.baidu.location.BDLocation;
import com.solmero.salesapp.photopicker.fragment.PhotoPickerFragment;

public final class PhotoPickerLocationListener implements LocationHelper.LocationCallback {
    private final PhotoPickerFragment fragment;

    private PhotoPickerLocationListener(final PhotoPickerFragment fragment) {
        this.fragment = fragment;
    }

    public static LocationHelper.LocationCallback create(final PhotoPickerFragment fragment) {
        return new PhotoPickerLocationListener(fragment);
    }

    @Override
    public void onLocation(BDLocation bdLocation) {
        PhotoPickerFragment.deliverLocation(fragment, bdLocation);
    }
}
