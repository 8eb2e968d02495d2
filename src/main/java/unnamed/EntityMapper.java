/*
 * Adapts EntityConverter.convert to the ResultFunction interface through one shared instance that
 * holds no state.
 */
package unnamed;

import com.solmero.android.network.Entity;

final class EntityMapper implements ResultFunction {

	public static ResultFunction getInstance() {
		return instance;
	}

	private static final EntityMapper instance = new EntityMapper();

	private EntityMapper() {
	}

	@Override
	public Object call(Object entity) {
		// A non-Entity argument throws ClassCastException here.
		return EntityConverter.convert((Entity) entity);
	}
}
