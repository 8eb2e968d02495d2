package unnamed;

import rx.functions.Func1;

/**
 * Maps one result to another.
 */
public interface ResultFunction extends Func1<Object, Object> {
}
