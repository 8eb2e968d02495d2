/*
 * Loads image paths from AlbumUtils, either the newest images or those directly in the folderPath
 * extra, and shows them in a grid, each loaded at a third of the screen width. A tap opens
 * AvatarCutActivity on the chosen file and closes the gallery.
 */
package com.solmero.salesapp.ui.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.base.BaseFragmentActivity;
import com.solmero.salesapp.common.viewholder.Res;
import com.solmero.salesapp.common.widget.NetImageView;

import java.io.File;
import java.util.ArrayList;

import unnamed.AlbumUtils;
import unnamed.ScreenUtils;

/**
 * The photos of one folder, or the latest photos, in a grid; a tapped photo goes to the crop screen.
 */
public class GalleryActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {

    @Res(R.id.gridGallery)
    private GridView gridGallery;

    private ArrayList<String> paths;

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(R.string.gallery_title);
        // Type 1 is the latest-images row of the album list; 0 a folder.
        if (getIntent().getIntExtra("showPhotoType", 0) == 1) {
            paths = AlbumUtils.getLatestImagePaths(this);
        } else {
            paths = AlbumUtils.getImagePaths(this, getIntent().getStringExtra("folderPath"));
        }
        // getLatestImagePaths returns null when there are no images; an empty list gives an empty
        // grid instead.
        if (paths == null) {
            paths = new ArrayList<>();
        }
        ScreenUtils.init(this);
        // Each image is requested at a third of the screen width, e.g. 360 x 360 on a
        // 1080-pixel-wide screen.
        final int cellSize = ScreenUtils.getScreenWidth() / 3;
        gridGallery.setAdapter(new ArrayAdapter<String>(this, R.layout.gallery_item, paths) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled cell when the grid offers one, so layouts are inflated only
                // for the first cells.
                View view = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.gallery_item, parent, false);
                ((NetImageView) view.findViewById(R.id.imgPhoto)).loadImage(getItem(position), cellSize, cellSize);
                return view;
            }
        });
        gridGallery.setOnItemClickListener(this);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_gallery;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, AvatarCutActivity.class);
        // position indexes paths, the same list that backs the adapter.
        intent.setData(Uri.fromFile(new File(paths.get(position))));
        startActivity(intent);
        finish();
    }
}
