// Stand-in for Icepick (not the real library): saves and restores @State fields into a Bundle
// by reflection, under the key "<declaringClassName>.<fieldName>".
package icepick;

import android.os.Bundle;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Walks the class chain on each call and skips static fields. Saving casts each value to
 * Serializable and logs and drops any other, unlike Icepick, whose generated helpers also take
 * Parcelable.
 */
public final class Icepick {
    private Icepick() {
    }

    public static void saveInstanceState(Object target, Bundle state) {
        apply(target, state, true);
    }

    public static void restoreInstanceState(Object target, Bundle state) {
        apply(target, state, false);
    }

    /** Primitives go boxed; other values must be Serializable (String, Project...). */
    @SuppressWarnings("deprecation")
    private static void apply(Object target, Bundle state, boolean save) {
        if (target == null || state == null) {
            return;
        }
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!field.isAnnotationPresent(State.class) || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                String key = c.getName() + "." + field.getName();
                field.setAccessible(true);
                try {
                    if (save) {
                        state.putSerializable(key, (Serializable) field.get(target));
                    } else if (state.containsKey(key)
                            && (state.get(key) != null || !field.getType().isPrimitive())) {
                        field.set(target, state.get(key));
                    }
                } catch (IllegalAccessException | RuntimeException e) {
                    android.util.Log.e("Icepick", "Cannot keep field " + key, e);
                }
            }
        }
    }
}
