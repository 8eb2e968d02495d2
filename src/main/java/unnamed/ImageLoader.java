package unnamed;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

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
}
