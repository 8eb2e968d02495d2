package unnamed;

/**
 * 图片Check点击回调
 */
public interface PhotoSelectListener {
    /**
     * @param adapterPosition item位置
     * @param photoPath       当前点击图片路径
     * @param isChecked       当前点击图片是否是选中
     * @return 该图片是否被允许添加到list，如果返回true，适配器将切换该图片的选中状态并刷新该item
     */
    boolean onItemCheck(int adapterPosition, String photoPath, boolean isChecked, int selectedItemCount);
}
