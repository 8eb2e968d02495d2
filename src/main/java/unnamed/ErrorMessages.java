package unnamed;

import android.content.Context;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.solmero.salesapp.R;
import com.solmero.salesapp.net.TokenLoginException;

/**
 * User-facing text for errors that end a call.
 */
public final class ErrorMessages {

    private ErrorMessages() {
    }

    /**
     * @return the text for the error, or null when the error has none of its own
     */
    public static String getMessage(Throwable error, Context context) {
        if (error instanceof NoConnectionError) {
            return context.getString(R.string.error_noResponse);
        }
        if (error instanceof TimeoutError) {
            return context.getString(R.string.error_timeout);
        }
        if (error instanceof TokenLoginException) {
            return error.getMessage();
        }
        return null;
    }
}
