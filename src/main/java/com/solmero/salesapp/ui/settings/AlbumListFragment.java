/*
 * Lists the device's photo folders for picking an image, with a first row that gathers the latest
 * images. `loadPage` builds the whole list from `AlbumUtils` in one call and hands it over as a
 * single successful page. `initListView` checks for an SD card, leaving the screen if there is
 * none, and otherwise sizes thumbnails from the screen width. Tapping a row opens
 * `GalleryActivity` for that row and then leaves this screen.
 */
package com.solmero.salesapp.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solmero.salesapp.R;
import com.solmero.salesapp.base.BaseListFragment;
import com.solmero.salesapp.common.viewholder.AutomaticViewHolder;
import com.solmero.salesapp.common.viewholder.Res;
import com.solmero.salesapp.common.widget.NetImageView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;
import java.util.ArrayList;

import unnamed.AlbumFolder;
import unnamed.AlbumUtils;
import unnamed.ScreenUtils;
import unnamed.ToastUtils;

public class AlbumListFragment extends BaseListFragment<AlbumFolder> {

	@Res(R.id.txtNoPic)
	private TextView txtNoPic;

	/**
	 * Side length in pixels of each square thumbnail; set in `initListView`, and stays 0 if the SD
	 * card check fails.
	 */
	private int thumbSize;

	public AlbumListFragment() {
		super(false, R.layout.photo_album_lv_item, "");
	}

	@Override
	protected int getContentLayout() {
		return R.layout.activity_album;
	}

	@Override
	protected void loadPage(int page, int pageSize, long requestTime) {
		ArrayList<String> paths = AlbumUtils.getLatestImagePaths(getContext());
		// A null path list means no images. The list is hidden and the no-picture text shown, and
		// `onDataLoaded` is not called.
		if (paths == null) {
			listView.setVisibility(View.GONE);
			txtNoPic.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			txtNoPic.setVisibility(View.GONE);
			String title = getResources().getString(R.string.albumList_latestImage);
			ArrayList<AlbumFolder> data = new ArrayList<>();
			// The synthetic first entry takes the latest-image count and uses the first latest
			// path as its cover.
			AlbumFolder firstItem = new AlbumFolder(title, paths.size(), paths.get(0));
			data.add(firstItem);
			data.addAll(AlbumUtils.getImageFolders(getContext()));
			// All folders arrive at once, so the count equals the list size and the load is
			// reported as successful.
			onDataLoaded(data.size(), data, page, requestTime, true);
		}
	}

	@Override
	public void bindView(Context context, View view, AlbumFolder data, int position) {
		AlbumViewHolder holder = (AlbumViewHolder) view.getTag();
		if (holder == null) {
			holder = new AlbumViewHolder(view);
			view.setTag(holder);
		}
		holder.bind(data, position);
	}

	@Override
	protected void initListView(ListView listView) {
		super.initListView(listView);
		// Without an SD card a toast is shown and the screen is left at once.
		if (!checkSdCard()) {
			getActivity().onBackPressed();
		} else {
			ScreenUtils.init(getActivity());
			// Shifting right by 2 divides by 4, e.g. a 1080 px wide screen gives 270 px
			// thumbnails.
			thumbSize = ScreenUtils.getScreenWidth() >> 2;
		}
	}

	@Override
	public void onRefresh() {
		super.onRefresh();
		// All data is loaded in one go, so the pull-to-refresh indicator is stopped right after
		// the base handling.
		listView.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		super.onLoadMore();
		// Stopped right away for the same reason: there is never a further page.
		listView.stopLoadMore();
	}

	private boolean checkSdCard() {
		if (!AlbumUtils.isSdCardAvailable()) {
			ToastUtils.showToast(getContext(), R.string.albumList_noSDcard);
			return false;
		}
		return true;
	}

	class AlbumViewHolder extends AutomaticViewHolder implements View.OnClickListener {

		@Res(R.id.select_img_gridView_img)
		private NetImageView select_img_gridView_img;

		@Res(R.id.select_img_gridView_path)
		private TextView select_img_gridView_path;

		private AlbumFolder item;

		private int position;

		public AlbumViewHolder(View itemView) {
			super(itemView);
			itemView.setOnClickListener(this);
		}

		public void bind(AlbumFolder item, int position) {
			if (item == null) {
				return;
			}
			this.item = item;
			this.position = position;

			// A folder with no images returns before loading, so its cover and label are not set.
			if (item.getImageCount() == 0) {
				return;
			}

			select_img_gridView_img.loadImage(item.getCoverPath(), thumbSize, thumbSize);

			select_img_gridView_path.setText(formatFolderLabel(item));
		}

		private String formatFolderLabel(AlbumFolder folder) {
			String name = folder.getPath();
			// Keeps only the text after the last separator and appends the count, e.g.
			// "/sdcard/DCIM/Camera" with 12 images gives "Camera(12)".
			name = name.substring(name.lastIndexOf(File.separator) + 1);
			return name + "(" + folder.getImageCount() + ")";
		}

		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			Intent gallery = new Intent(AlbumListFragment.this.getContext(), GalleryActivity.class);
			// Position 0 is the latest-images row, sent as type 1 with only a count. Other rows
			// send type 0 plus their folder path.
			if (position == 0) {
				gallery.putExtra("showPhotoType", 1);
				gallery.putExtra("photoNumer", item.getImageCount());
			} else {
				gallery.putExtra("showPhotoType", 0);
				gallery.putExtra("folderPath", item.getPath());
				gallery.putExtra("photoNumer", item.getImageCount());
			}
			AlbumListFragment.this.startActivity(gallery);
			// The album list closes once the gallery is launched.
			AlbumListFragment.this.getActivity().onBackPressed();
		}

	}

}
