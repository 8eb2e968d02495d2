/*
 * The grid adapter is built in onCreate from the scanned photo paths and the has_pick
 * preselection. The photos and selectedPaths lists are shared with the adapter, changed in place
 * and followed by notifyDataSetChanged. Location fixes are requested only between onResume and
 * onPause and are kept through deliverLocation. A camera result is geotagged if it lacks GPS data,
 * then rescanned and preselected, while a preview result replaces the selection. showCamera,
 * column and capturePath survive recreation through the saved state.
 */
package com.solmero.salesapp.photopicker.fragment;

import android.app.Activity;
import android.content.Intent;
import android.media.ExifInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.location.BDLocation;
import com.solmero.salesapp.R;
import com.solmero.salesapp.photopicker.PhotoPagerActivity;
import com.solmero.salesapp.photopicker.PhotoPickerActivity;
import com.solmero.salesapp.ui.main.CameraActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.FileUtils;
import unnamed.GeoPhotoScanner;
import unnamed.LocationHelper;
import unnamed.Logger;
import unnamed.PhotoClickListener;
import unnamed.PhotoGridAdapter;
import unnamed.PhotoPickerLocationListener;
import unnamed.RequestCodes;

/**
 * The picker's grid: the geo-tagged photos GeoPhotoScanner finds, after a camera cell that opens
 * CameraActivity. A photo tap opens PhotoPagerActivity; its selection comes back into the grid.
 */
public class PhotoPickerFragment extends Fragment {

    private static final int REQUEST_CAMERA = RequestCodes.next();
    private static final int REQUEST_PREVIEW = RequestCodes.next();

    /**
     * Kept outside the arguments, which PhotoPickerActivity replaces with its has_pick list. Its
     * showGif and maxCount apply in the activity.
     */
    private boolean showCamera = true;
    /**
     * Span count of the grid and column count given to the adapter.
     */
    private int column = 4;

    private final ArrayList<String> photos = new ArrayList<>();
    private final ArrayList<String> selectedPaths = new ArrayList<>();
    private PhotoGridAdapter photoGridAdapter;
    /**
     * Stays null until the first non-null fix, then keeps the latest one.
     */
    private BDLocation location;
    /**
     * File the camera was told to write. It is saved in the state so the result can still find it
     * if the fragment is recreated while the camera is open.
     */
    private String capturePath;

    public static PhotoPickerFragment newInstance(boolean showCamera, boolean showGif, int column, int maxCount) {
        PhotoPickerFragment fragment = new PhotoPickerFragment();
        fragment.showCamera = showCamera;
        fragment.column = column;
        return fragment;
    }

    /**
     * Keeps the latest fix, which geotags a capture that comes back without one.
     */
    public static void deliverLocation(PhotoPickerFragment fragment, BDLocation location) {
        // A null fix is ignored so an earlier fix is not lost.
        if (location != null) {
            fragment.location = location;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the saved values replace those set by newInstance. The defaults match
        // the field initialisers.
        if (savedInstanceState != null) {
            showCamera = savedInstanceState.getBoolean("SHOW_CAMERA", true);
            column = savedInstanceState.getInt("column", 4);
            capturePath = savedInstanceState.getString("capturePath");
        }
        if (getArguments() != null && getArguments().getStringArrayList("has_pick") != null) {
            selectedPaths.addAll(getArguments().getStringArrayList("has_pick"));
        }
        // Scanning comes before the adapter is built so the grid opens with the photos.
        scanPhotos();
        photoGridAdapter = new PhotoGridAdapter(getActivity(), photos, selectedPaths, column);
        photoGridAdapter.setShowCamera(showCamera);
        photoGridAdapter.setCameraClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
            }
        });
        photoGridAdapter.setItemClickListener(new PhotoClickListener() {
            @Override
            public void onClick(View v, int position, boolean showCamera) {
                // With the camera cell at position 0, grid position 3 is photo index 2.
                openPager(showCamera ? position - 1 : position);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_photo_picker, container, false);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), column));
        recyclerView.setAdapter(photoGridAdapter);
        return recyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fixes are requested only while the fragment is resumed.
        LocationHelper.getInstance().start(getActivity(), PhotoPickerLocationListener.create(this));
    }

    @Override
    public void onPause() {
        LocationHelper.getInstance().stop();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("SHOW_CAMERA", showCamera);
        outState.putInt("column", column);
        outState.putString("capturePath", capturePath);
    }

    public PhotoGridAdapter getPhotoGridAdapter() {
        return photoGridAdapter;
    }

    private void scanPhotos() {
        photos.clear();
        // A null result leaves the grid with no photos.
        List<String> found = GeoPhotoScanner.getPhotoPaths();
        if (found != null) {
            photos.addAll(found);
        }
    }

    /**
     * Takes a photo with the in-app camera into the photo folder, where the scanner finds it.
     */
    private void openCamera() {
        FileUtils.ensureDir(FileUtils.getPhotoDir());
        // Names look like JPEG_yyyyMMdd_HHmmss.jpg. Locale.US keeps the digits ASCII.
        capturePath = new File(FileUtils.getPhotoDir(), "JPEG_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg").getAbsolutePath();
        Intent intent = new Intent(getActivity(), CameraActivity.class);
        intent.putExtra("save_path", capturePath);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    private void openPager(int index) {
        Intent intent = new Intent(getActivity(), PhotoPagerActivity.class);
        // The pager gets the whole list plus an index into it, and the current selection to show
        // and edit.
        intent.putStringArrayListExtra("photos", photos);
        intent.putExtra("current_item", index);
        intent.putStringArrayListExtra("selected_path", selectedPaths);
        startActivityForResult(intent, REQUEST_PREVIEW);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or preview changes nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            // Prefers the path the camera reports back, and falls back to the one it was asked to
            // use.
            String path = data != null && data.getStringExtra("save_path") != null ? data.getStringExtra("save_path") : capturePath;
            if (!GeoPhotoScanner.hasGpsInfo(path)) {
                writeLocation(path);
            }
            // The capture is selected only if the rescan lists it, and never twice.
            scanPhotos();
            // The new photo is picked at once, as when it is checked in the grid.
            if (photos.contains(path) && !selectedPaths.contains(path)) {
                selectedPaths.add(path);
            }
        } else if (requestCode == REQUEST_PREVIEW && data != null && data.getStringArrayListExtra("SELECTED_PHOTOS") != null) {
            selectedPaths.clear();
            selectedPaths.addAll(data.getStringArrayListExtra("SELECTED_PHOTOS"));
        } else {
            // Other request codes, and a preview without a selection, skip the refresh below.
            return;
        }
        // The adapter shares both lists, so a notify is enough to redraw the selection.
        photoGridAdapter.notifyDataSetChanged();
        ((PhotoPickerActivity) getActivity()).setSelectedCount(selectedPaths.size());
    }

    /**
     * Geotags a capture with the latest fix, so the scanner offers it.
     */
    private void writeLocation(String path) {
        // With no fix, no path or no file, the photo is left untagged.
        if (location == null || path == null || !new File(path).exists()) {
            return;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, toRational(location.getLatitude()));
            // The hemisphere comes from the sign, because toRational writes the absolute value.
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, location.getLatitude() >= 0 ? "N" : "S");
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, toRational(location.getLongitude()));
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, location.getLongitude() >= 0 ? "E" : "W");
            exif.saveAttributes();
        } catch (IOException e) {
            // On failure the photo stays untagged, so a rescan may not list it.
            Logger.logError("PhotoPickerFragment", "cannot write exif", e);
        }
    }

    /**
     * Degrees as the EXIF rational "d/1,m/1,s/1000".
     */
    private static String toRational(double value) {
        // Example: 31.2304 gives 31 degrees, 0.2304*60 = 13.824 → 13 minutes, 0.824*60000 = 49440,
        // which yields "31/1,13/1,49440/1000".
        double abs = Math.abs(value);
        int degrees = (int) abs;
        int minutes = (int) ((abs - degrees) * 60);
        int millis = (int) Math.round(((abs - degrees) * 60 - minutes) * 60000);
        return degrees + "/1," + minutes + "/1," + millis + "/1000";
    }
}
