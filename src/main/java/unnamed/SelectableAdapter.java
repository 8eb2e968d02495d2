/*
 * Holds the full photo list and the selected paths for adapters and keeps selection state by path
 * string. The checks use List.contains and remove, so two equal path strings count as the same
 * photo. A null selected list means nothing is selected and toggling does nothing.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * 为适配器提供选择功能
 */
public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    // 全部照片
    protected List<String> photos;
    // 选择的照片
    protected List<String> selectedPaths;

    /**
     * 当前照片是否被选中
     */
    public boolean isSelected(String path) {
        return selectedPaths != null && selectedPaths.contains(path);
    }

    /**
     * 切换选中状态
     */
    public void toggleSelection(String path) {
        if (selectedPaths != null) {
            if (selectedPaths.contains(path)) {
                // Removes only the first match, but toggle never adds a path that is already
                // present, so toggling alone never creates duplicates.
                selectedPaths.remove(path);
            } else {
                selectedPaths.add(path);
            }
        }
    }

    public int getSelectedCount() {
        return selectedPaths != null ? selectedPaths.size() : 0;
    }
    /**
     * 获取照片数据
     */
    public List<String> getPhotos() {
        return photos;
    }

    public List<String> getSelectedPaths() {
        return selectedPaths;
    }
}
