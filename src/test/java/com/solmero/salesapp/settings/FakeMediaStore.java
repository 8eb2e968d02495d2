/*
 * Content provider registered in the tests under the media store authority. It answers every query
 * with one DATA column and one row per path in IMAGES, in list order, ignoring uri, projection,
 * selection and sort order. Inserts, updates and deletes change nothing.
 */
package com.solmero.salesapp.settings;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store in the tests: the image files a test puts on the "device", newest first.
 */
public class FakeMediaStore extends ContentProvider {

    /**
     * Static and shared by all tests, so it must be cleared before each one.
     */
    static final List<String> IMAGES = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        for (String path : IMAGES) {
            cursor.addRow(new Object[]{path});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
