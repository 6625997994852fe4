// Stand-in for Icepick (not the real library): saves and restores @State fields into a Bundle
// by reflection, under the key "<declaringClassName>.<fieldName>".
package icepick;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public final class Icepick {
    private static final String TAG = "Icepick";

    private Icepick() {
    }

    public static void saveInstanceState(Object target, Bundle state) {
        if (target == null || state == null) {
            return;
        }
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!isStateField(field)) {
                    continue;
                }
                String key = keyOf(field);
                try {
                    field.setAccessible(true);
                    Class<?> type = field.getType();
                    if (type == int.class) {
                        state.putInt(key, field.getInt(target));
                    } else if (type == long.class) {
                        state.putLong(key, field.getLong(target));
                    } else if (type == boolean.class) {
                        state.putBoolean(key, field.getBoolean(target));
                    } else if (type == float.class) {
                        state.putFloat(key, field.getFloat(target));
                    } else if (type == double.class) {
                        state.putDouble(key, field.getDouble(target));
                    } else {
                        Object value = field.get(target);
                        if (value == null) {
                            state.putString(key, null);
                        } else if (value instanceof String) {
                            state.putString(key, (String) value);
                        } else if (value instanceof Parcelable) {
                            state.putParcelable(key, (Parcelable) value);
                        } else if (value instanceof Serializable) {
                            state.putSerializable(key, (Serializable) value);
                        } else {
                            Log.w(TAG, "Cannot save field " + key + " of type " + type.getName());
                        }
                    }
                } catch (IllegalAccessException e) {
                    Log.e(TAG, "Cannot save field " + key, e);
                }
            }
        }
    }

    @SuppressWarnings("deprecation") // Bundle.get(String) is the one getter for any saved type.
    public static void restoreInstanceState(Object target, Bundle state) {
        if (target == null || state == null) {
            return;
        }
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!isStateField(field)) {
                    continue;
                }
                String key = keyOf(field);
                if (!state.containsKey(key)) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Class<?> type = field.getType();
                    if (type == int.class) {
                        field.setInt(target, state.getInt(key));
                    } else if (type == long.class) {
                        field.setLong(target, state.getLong(key));
                    } else if (type == boolean.class) {
                        field.setBoolean(target, state.getBoolean(key));
                    } else if (type == float.class) {
                        field.setFloat(target, state.getFloat(key));
                    } else if (type == double.class) {
                        field.setDouble(target, state.getDouble(key));
                    } else {
                        Object value = state.get(key);
                        if (value == null || type.isInstance(value)) {
                            field.set(target, value);
                        } else {
                            Log.w(TAG, "Saved value for " + key + " does not fit " + type.getName());
                        }
                    }
                } catch (IllegalAccessException e) {
                    Log.e(TAG, "Cannot restore field " + key, e);
                }
            }
        }
    }

    private static boolean isStateField(Field field) {
        return field.isAnnotationPresent(State.class) && !Modifier.isStatic(field.getModifiers());
    }

    private static String keyOf(Field field) {
        return field.getDeclaringClass().getName() + "." + field.getName();
    }
}
