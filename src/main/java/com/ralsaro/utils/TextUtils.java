package com.ralsaro.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Typefaces from assets (each loaded once) and small text helpers.
 */
public final class TextUtils {
    private static final HashMap<String, Typeface> sTypefaces = new HashMap<>();

    private TextUtils() {
    }

    /**
     * The typeface at assetPath, cached; null when the asset cannot be read.
     */
    public static Typeface getTypeface(Context context, String assetPath) {
        synchronized (sTypefaces) {
            Typeface typeface = sTypefaces.get(assetPath);
            if (typeface == null) {
                try {
                    typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), assetPath);
                    sTypefaces.put(assetPath, typeface);
                } catch (RuntimeException e) {
                    LogUtil.d(TextUtils.class, "Typeface not loaded: " + assetPath);
                }
            }
            return typeface;
        }
    }

    /**
     * Sets the typeface on each view that is a TextView; other views and nulls are skipped.
     */
    public static void setTypeface(Context context, String assetPath, View... views) {
        Typeface typeface = getTypeface(context, assetPath);
        if (typeface == null || views == null) {
            return;
        }
        for (View view : views) {
            if (view instanceof TextView) {
                ((TextView) view).setTypeface(typeface);
            }
        }
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * A record's display name: its title when it has one, else the file name without extension.
     */
    public static String getRecordName(String fileName, String title) {
        if (!isEmpty(title) && !title.trim().isEmpty()) {
            return title;
        }
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }
}
