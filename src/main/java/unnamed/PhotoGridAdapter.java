/*
 * Shows photo paths in a RecyclerView grid, optionally with a camera cell at position 0, and lets
 * the user toggle each photo's selection. getItemViewType gives 100 to the camera cell and 101 to
 * photos; onCreateViewHolder and onBindViewHolder route to createHolder and bindPhoto, and
 * onViewRecycled clears the image load. The selected list passed in is stored, not copied, and
 * toggleSelection changes it in place, so the caller sees every change. The camera, preview and
 * selection listeners are read when a click happens, so they can be set at any time before then.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solmero.salesapp.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid展示适配器
 */
public class PhotoGridAdapter extends SelectableAdapter {

    /**
     * 照片选择回调
     */
    private PhotoSelectListener selectListener = null;

    /**
     * 预览按钮点击回调
     */
    private PhotoClickListener itemClickListener = null;

    /**
     * 相机按钮点击回调
     */
    private View.OnClickListener cameraClickListener = null;

    // 图片加载器
    private RequestManager imageLoader;

    /**
     * Created once from the constructor's context and reused for every cell.
     */
    private LayoutInflater inflater;

    /**
     * Cell width in pixels, used as the square decode size for thumbnails.
     */
    private int columnWidth;

    /**
     * Defaults to true, so position 0 is the camera cell until setShowCamera(false) is called.
     */
    private boolean showCamera = true;

    private int columnCount = 3;

    /**
     * @param photos        全部文件
     * @param selectedPaths 选择的文件
     */
    public PhotoGridAdapter(Context context, List<String> photos, List<String> selectedPaths) {
        // The lists are stored by reference; changing either outside the adapter needs a notify
        // call before the grid reflects it.
        this.photos = photos;
        this.selectedPaths = selectedPaths;
        this.imageLoader = Glide.with(context);
        this.inflater = LayoutInflater.from(context);
        // Runs with the default of 3 columns even when the four-argument constructor follows with
        // its own count.
        configureColumns(context, columnCount);
    }

    /**
     * @param photos        全部文件
     * @param selectedPaths 选择的文件
     * @param columnCount   列数
     */
    public PhotoGridAdapter(Context context, List<String> photos, List<String> selectedPaths, int columnCount) {
        this(context, photos, selectedPaths);
        // Overrides the default column count; the last call decides columnWidth.
        configureColumns(context, columnCount);
    }

    private void configureColumns(Context context, int columnCount) {
        this.columnCount = columnCount;
        final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Integer division; a 1080-pixel-wide screen with 3 columns gives cells 360 pixels wide,
        // and any remainder pixels are dropped.
        columnWidth = screenWidth / columnCount;
    }

    @Override
    public int getItemCount() {
        // With 10 photos and the camera shown this returns 11; a null photo list gives 0 even when
        // the camera is shown.
        return getPhotos() == null ? 0 : isShowCamera() ? getPhotos().size() + 1 : getPhotos().size();
    }

    public PhotoGridViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_photo_grid_item, parent, false);
        PhotoGridViewHolder holder = new PhotoGridViewHolder(view);

        // The camera cell hides the selection marker and forwards taps to the camera listener,
        // which is read at click time.
        if (viewType == 100) {
            holder.selectedView.setVisibility(View.GONE);
            holder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    if (cameraClickListener != null) {
                        cameraClickListener.onClick(view);
                    }
                }
            });
        }
        return holder;
    }

    /**
     * Clearing the image view cancels any pending load, so a slow load cannot land in a holder
     * that has since been reused for another photo.
     */
    public void releaseHolder(PhotoGridViewHolder holder) {
        super.onViewRecycled(holder);
        Glide.clear(holder.photoView);
    }


    public void bindPhoto(final PhotoGridViewHolder holder, int position) {
        // Type 101 means a photo cell; anything else falls through to the camera icon.
        if (getItemViewType(position) == 101) {
            List<String> photos = getPhotos();
            // A null photo list leaves the holder as it was.
            if (photos == null) {
                return;
            }

            String path;
            if (isShowCamera()) {
                // The camera cell takes position 0, so photo indices shift back by one: position 3
                // shows photos.get(2).
                path = photos.get(position - 1);
            } else {
                path = photos.get(position);
            }
            // The override makes every thumbnail decode at the square cell size, and the 0.5
            // thumbnail shows a half-size version first while the full image loads.
            imageLoader
                    .load(new File(path))
                    .centerCrop()
                    .fitCenter()
                    .thumbnail(0.5f)
                    .override(columnWidth, columnWidth)
                    .placeholder(R.drawable.icon_loading)
                    .error(R.drawable.icon_load_failure)
                    .into(holder.photoView);

            // Captured at bind time and passed to the selection listener as the old state;
            // notifyItemChanged after a toggle rebinds the cell, which refreshes this value.
            final boolean selected = isSelected(path);

            holder.selectedView.setSelected(selected);
            holder.photoView.setSelected(selected);

            // 设置预览点击回调
            holder.photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    if (itemClickListener != null) {
                        // Read at click time, because the bound position may be stale after items
                        // move.
                        int adapterPos = holder.getAdapterPosition();
                        itemClickListener.onClick(view, adapterPos, isShowCamera());
                    }
                }
            });

            final String photoPath = path;
            holder.selectedView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    int adapterPos = holder.getAdapterPosition();
                    boolean toggleOK = true;
                    if (selectListener != null) {
                        // The listener can veto the toggle by returning false. It gets the
                        // position, the path, the old state and the current selected count, which
                        // is 0 when the selected list is null.
                        toggleOK = selectListener.onItemCheck(adapterPos, photoPath, selected, getSelectedPaths() != null ? getSelectedPaths().size() : 0);
                    }
                    if (toggleOK) {
                        // Changes the shared selected list by path, then redraws only this cell so
                        // the marker and the captured state update.
                        toggleSelection(photoPath);
                        notifyItemChanged(adapterPos);
                    }
                }
            });
        } else {
            // 相机选项
            holder.photoView.setImageResource(R.drawable.icon_camera_green_small);
        }
    }

    public void setSelectListener(PhotoSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setItemClickListener(PhotoClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPhoto((PhotoGridViewHolder) holder, position);
    }

    public void setCameraClickListener(View.OnClickListener cameraClickListener) {
        this.cameraClickListener = cameraClickListener;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the camera cell, and only while showCamera is true; every other
        // position is a photo.
        if (isShowCamera()) {
            if (position == 0) {
                return 100;
            }
        }
        return 101;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Gives the caller a separate list it can keep or change without touching the adapter's
     * selection.
     */
    public ArrayList<String> getSelectedPathsCopy() {
        ArrayList<String> selectedPathsCopy = new ArrayList<>(getSelectedCount());
        selectedPathsCopy.addAll(selectedPaths);
        return selectedPathsCopy;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Casts, because the raw SelectableAdapter base works with the plain ViewHolder type.
        releaseHolder((PhotoGridViewHolder) holder);
    }

    /**
     * 展示图像的ViewHolder
     */
    public static class PhotoGridViewHolder extends RecyclerView.ViewHolder {
        private ImageView photoView;
        private View selectedView;

        public PhotoGridViewHolder(View view) {
            super(view);
            // Both views must exist in layout_photo_grid_item; a missing id leaves the field null
            // and later calls on it throw.
            this.photoView = (ImageView) view.findViewById(R.id.iv_photo);
            this.selectedView = view.findViewById(R.id.v_selected);
        }
    }
}
