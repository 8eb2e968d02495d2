package unnamed;

import com.solmero.android.network.ContentWrapper;
import com.solmero.android.network.Entity;

/**
 * Unwraps a reply envelope to its content.
 */
final class EntityConverter {

    private EntityConverter() {
    }

    static Object convert(Entity entity) {
        return entity instanceof ContentWrapper ? ((ContentWrapper<?>) entity).getContent() : entity;
    }
}
