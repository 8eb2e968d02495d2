/*
 * Sets annotated view fields by reflection. It walks from the target's class up to, but not
 * including, Object, reads each declared field's Res id, looks that view up under the root and
 * assigns it.
 */
package unnamed;

import android.view.View;

import com.solmero.salesapp.common.viewholder.IllegalViewTypeException;
import com.solmero.salesapp.common.viewholder.Res;

import java.lang.reflect.Field;

/**
 * Fills the fields marked with {@link Res}, in the class and its superclasses, with the views found
 * under a root.
 */
public class ViewInjector {

    public static void inject(Object target, View root) {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Res res = field.getAnnotation(Res.class);
                if (res == null) {
                    continue;
                }
                View view = root.findViewById(res.value());
                // A field whose type is not a View, or a found view of the wrong class, throws; an
                // id with no matching view sets the field to null.
                if (!View.class.isAssignableFrom(field.getType())
                        || (view != null && !field.getType().isInstance(view))) {
                    throw new IllegalViewTypeException();
                }
                try {
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalViewTypeException(e.getMessage());
                }
            }
        }
    }
}
