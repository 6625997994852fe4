package com.ralsaro.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * View positions and the sizes of lists that depend on the display.
 */
public final class ViewUtils {
    private ViewUtils() {
    }

    /** The view's bounds on screen; null for a null view. */
    public static Rect locateView(View view) {
        if (view == null) {
            return null;
        }
        int[] l = new int[2];
        view.getLocationOnScreen(l);
        return new Rect(l[0], l[1], l[0] + view.getWidth(), l[1] + view.getHeight());
    }

    /** Whether the long side is at least 1.7 times the short side (16:9 is 1.78). */
    public static boolean displayRatioIsLarge(Context context) {
        DisplayMetrics m = context.getResources().getDisplayMetrics();
        int shortSide = Math.min(m.widthPixels, m.heightPixels);
        return shortSide > 0 && (float) Math.max(m.widthPixels, m.heightPixels) / shortSide >= 1.7f;
    }

    /** Four 88dp pattern cells (i_pattern), at most the display less the grid's 2 x 30 px margins. */
    public static int getPatternGridRecyclerWidth(Context context) {
        return Math.min(dp(context, 88) * 4, context.getResources().getDisplayMetrics().widthPixels - 60);
    }

    /** Two rows of about 100dp hold the eight patterns. */
    public static int getPatternGridRecyclerHeight(Context context) {
        return dp(context, 100) * 2;
    }

    /** All eight cells in a row, at most the display less the row's 2 x 10 px margins. */
    public static int getPatternLinearRecyclerWidth(Context context) {
        return Math.min(dp(context, 88) * 8, context.getResources().getDisplayMetrics().widthPixels - 20);
    }

    /** Room under the last clip, so the add button does not cover it. */
    public static int getLastClipFooterHeight(Context context) {
        return dp(context, 96);
    }

    private static int dp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
