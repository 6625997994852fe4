/*
 * Debug logging tagged with the simple name of the given class.
 */
package com.ralsaro.utils;

import android.util.Log;

public final class LogUtil {
    public static void d(Class<?> cls, String msg) {
        Log.d(cls.getSimpleName(), msg);
    }
}
