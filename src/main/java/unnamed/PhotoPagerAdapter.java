/*
 * Pages through image paths in a ViewPager, inflating one view per page and loading it with the
 * Glide RequestManager the caller passes in. instantiateItem returns the inflated view itself as
 * the page key, which isViewFromObject compares by identity, and destroyItem removes that view and
 * clears its load. The path list is the caller's own list, so getCount follows it directly; a call
 * to notifyDataSetChanged then rebuilds every page.
 */
package unnamed;

import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solmero.salesapp.R;
import com.solmero.salesapp.photopicker.fragment.ImagePagerFragment;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览适配器
 */
public class PhotoPagerAdapter extends PagerAdapter {
    private List<String> paths = new ArrayList<>();
    private ImagePagerFragment.OnPageClickListener pageClickListener;
    private RequestManager imageLoader;

    public PhotoPagerAdapter(RequestManager imageLoader, List<String> paths) {
        this.paths = paths;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getItemPosition(Object object) {
        // notifyDataSetChanged之后，所有页面都会重新创建
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_photo_pager_item, container, false);
        ImageView ivPager = (ImageView) view.findViewById(R.id.iv_pager);

        String path = paths.get(position);
        // Any path starting with "http", https included, loads as a remote URI; everything else is
        // treated as a local file path.
        Uri uri = path.startsWith("http") ? Uri.parse(path)
                : Uri.fromFile(new File(path));
        // The override caps the decode at 800 by 800 pixels to limit memory, and the 0.1 thumbnail
        // shows a coarse preview while the full image loads.
        imageLoader
                .load(uri)
                .thumbnail(0.1f)
                .fitCenter()
                .dontAnimate()
                .override(800, 800)
                .placeholder(R.drawable.icon_loading)
                .error(R.drawable.icon_load_failure)
                .into(ivPager);
        // The listener is attached only to pages created while it is set, so it must be set before
        // the pages are instantiated, or followed by a notifyDataSetChanged.
        if (pageClickListener != null) {
            ivPager.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    pageClickListener.onPageClick(view);
                }
            });
        }
        // The page must be added to the container and returned as the key, or isViewFromObject
        // never matches it.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Cancels any load still running for the removed page, so it cannot finish into a view
        // that is no longer shown.
        Glide.clear((View) object);
    }

    public void setPageClickListener(ImagePagerFragment.OnPageClickListener pageClickListener) {
        this.pageClickListener = pageClickListener;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        // The count follows the list passed in, so changing that list needs a
        // notifyDataSetChanged.
        return paths.size();
    }
}
