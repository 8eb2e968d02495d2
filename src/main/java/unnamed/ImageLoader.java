package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Entry to Glide's image requests.
 */
public class ImageLoader {

    /**
     * The request manager of the given context; with an activity, loads follow its lifecycle.
     */
    public static RequestManager with(Context context) {
        return Glide.with(context);
    }

    /**
     * Receives the bitmap handed to the load target.
     */
    public interface Callback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    /**
     * 加载图片，并且采用cache的方式
     */
    public static void loadImage(Context context, String imageUrl, final Callback callback) {
        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                callback.onBitmapLoaded(resource);
            }
        };
        Glide.with(context).load(imageUrl)
                .asBitmap()
                .into(target);
    }


    /**
     * 加载图片
     *
     * @param isNeedCache 是否需要cache, true: 要cache, false: 不cache
     */
    public static void loadImage(Context context, String imageUrl, final Callback callback,
                                 boolean isNeedCache) {
        // true uses the cached overload. false builds the same request with
        // DiskCacheStrategy.NONE, so the image is not kept in the disk cache.
        if (isNeedCache) {
            loadImage(context, imageUrl, callback);
        } else {
            // Each call builds its own target, so every request keeps its own callback.
            SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    callback.onBitmapLoaded(resource);
                }
            };
            Glide.with(context).load(imageUrl)
                    .asBitmap()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(target);
        }
    }
}
