package com.ralsaro.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

/**
 * View positions and the sizes of lists that depend on the display.
 */
public final class ViewUtils {
    /**
     * Long side over short side from which a display counts as tall (16:9 is 1.78).
     */
    private static final float LARGE_DISPLAY_RATIO = 1.7f;
    private static final int PATTERN_COUNT = 8;
    private static final int PATTERN_GRID_COLUMNS = 4;
    /**
     * One pattern cell (i_pattern): 88dp wide, about 100dp tall with its name.
     */
    private static final int PATTERN_ITEM_WIDTH_DP = 88;
    private static final int PATTERN_ITEM_HEIGHT_DP = 100;
    /**
     * Horizontal margins PatternToolFragment gives the grid (30 px each side) and the row (10).
     */
    private static final int PATTERN_GRID_MARGINS_PX = 60;
    private static final int PATTERN_LINEAR_MARGINS_PX = 20;
    private static final int LAST_CLIP_FOOTER_DP = 96;

    private ViewUtils() {
    }

    /**
     * The view's bounds on screen; null for a null view.
     */
    public static Rect locateView(View view) {
        if (view == null) {
            return null;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1],
                location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    /**
     * Whether the display is tall: its long side is at least 1.7 times its short side.
     */
    public static boolean displayRatioIsLarge(Context context) {
        DisplayMetrics metrics = getMetrics(context);
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        return shortSide > 0 && (float) longSide / shortSide >= LARGE_DISPLAY_RATIO;
    }

    /**
     * The four-column pattern grid: four cells wide, at most the display minus its margins.
     */
    public static int getPatternGridRecyclerWidth(Context context) {
        return Math.min(dpToPx(context, PATTERN_ITEM_WIDTH_DP) * PATTERN_GRID_COLUMNS,
                getMetrics(context).widthPixels - PATTERN_GRID_MARGINS_PX);
    }

    /**
     * The pattern grid holds its eight patterns in two rows.
     */
    public static int getPatternGridRecyclerHeight(Context context) {
        int rows = (PATTERN_COUNT + PATTERN_GRID_COLUMNS - 1) / PATTERN_GRID_COLUMNS;
        return dpToPx(context, PATTERN_ITEM_HEIGHT_DP) * rows;
    }

    /**
     * The single pattern row: all eight cells, at most the display minus its margins.
     */
    public static int getPatternLinearRecyclerWidth(Context context) {
        return Math.min(dpToPx(context, PATTERN_ITEM_WIDTH_DP) * PATTERN_COUNT,
                getMetrics(context).widthPixels - PATTERN_LINEAR_MARGINS_PX);
    }

    /**
     * Room under the last clip, so the add button does not cover it.
     */
    public static int getLastClipFooterHeight(Context context) {
        return dpToPx(context, LAST_CLIP_FOOTER_DP);
    }

    private static DisplayMetrics getMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    private static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getMetrics(context)));
    }
}
