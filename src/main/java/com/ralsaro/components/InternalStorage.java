/*
 * Keeps the app's settings in one private SharedPreferences file named by Constants.APP_NAME. It
 * has typed accessors for a few fixed keys and boolean access by any key. Every setter saves with
 * apply, so the new value can be read at once from memory and is written to disk in the
 * background.
 */
package com.ralsaro.components;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings in SharedPreferences.
 */
public class InternalStorage {
    private static final String WATERMARK_REMOVED = "watermark_removed";
    private final SharedPreferences mPreferences;

    public InternalStorage(Context context) {
        // Every instance opens the same named preferences, so a value set through one instance is
        // read by the others.
        mPreferences = context.getSharedPreferences(Constants.APP_NAME, Context.MODE_PRIVATE);
    }

    public boolean isWatermarkRemoved() {
        return mPreferences.getBoolean(WATERMARK_REMOVED, false);
    }

    public void setWatermarkRemoved(boolean removed) {
        mPreferences.edit().putBoolean(WATERMARK_REMOVED, removed).apply();
    }

    public int getRating() {
        return mPreferences.getInt(Constants.RATING, 0);
    }

    public void setRating(int rating) {
        mPreferences.edit().putInt(Constants.RATING, rating).apply();
    }

    public boolean getBool(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void putBool(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public String getProjectId() {
        // Unset string settings read as null; an unset watermark flag reads as false and an unset
        // rating as 0.
        return mPreferences.getString(Constants.CURRENT_PROJECT_ID, null);
    }

    public void setProjectId(String id) {
        mPreferences.edit().putString(Constants.CURRENT_PROJECT_ID, id).apply();
    }

    public String getCurrentEditPattern() {
        return mPreferences.getString(Constants.EDIT_CURRENT_PATTERN, null);
    }

    public void setCurrentEditPattern(String tag) {
        mPreferences.edit().putString(Constants.EDIT_CURRENT_PATTERN, tag).apply();
    }

    public String getCurrentTool() {
        return mPreferences.getString(Constants.EDIT_CURRENT_TOOL, null);
    }

    public void setCurrentTool(String tag) {
        mPreferences.edit().putString(Constants.EDIT_CURRENT_TOOL, tag).apply();
    }
}
