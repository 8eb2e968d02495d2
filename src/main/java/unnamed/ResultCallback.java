package unnamed;

import rx.functions.Action1;

/**
 * Receives the unwrapped content of a Retrofit call, or its error.
 */
public interface ResultCallback<T> extends Action1<T> {
}
