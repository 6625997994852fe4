package com.ralsaro.utils;

import android.support.design.widget.Snackbar;
import android.view.View;

/**
 * Short messages at the bottom of a screen, with an optional action.
 */
public final class SnackBarHelper {
    private SnackBarHelper() {
    }

    /**
     * Shows msg under view's screen; the action button shows when action is set, and with a null
     * listener it just dismisses the snackbar. A null view shows nothing.
     */
    public static Snackbar show(View view, int msg, int action, View.OnClickListener listener) {
        if (view == null) {
            return null;
        }
        Snackbar snackbar = Snackbar.make(view, msg, Snackbar.LENGTH_LONG);
        if (action != 0) {
            snackbar.setAction(action, listener != null ? listener : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        snackbar.show();
        return snackbar;
    }
}
