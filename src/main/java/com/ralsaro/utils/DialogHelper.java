/*
 * Each public method starts from builder, which sets the positive text and button callback, then
 * adds title, content, other buttons or a custom view before showing. showRate wraps the caller's
 * callback so the rating is stored first. showTutorialDialog uses the activity's storage so each
 * tutorial type appears once.
 */
package com.ralsaro.utils;

import android.app.Activity;
import android.widget.RatingBar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ralsaro.BaseActivity;
import com.ralsaro.R;
import com.ralsaro.components.TutorialDialogsTypes;

/**
 * The app's MaterialDialogs. Every method shows its dialog and returns it.
 */
public final class DialogHelper {
    /** Cleared by the love dialog's neutral answer, until the process ends. */
    public static boolean sLoveDialogShow = true;

    /**
     * The common start of every dialog here; the callback can be null, as the plain alert passes.
     */
    private static MaterialDialog.Builder builder(Activity activity, int positive, MaterialDialog.ButtonCallback callback) {
        return new MaterialDialog.Builder(activity).positiveText(positive).callback(callback);
    }

    public static MaterialDialog showOkCancelDialog(Activity activity, int title, int content, int positive,
                                                    int negative, MaterialDialog.ButtonCallback callback) {
        return builder(activity, positive, callback).title(title).content(content).negativeText(negative).show();
    }

    public static MaterialDialog showAlertDialog(Activity activity, String title, String content, int positive,
                                                 MaterialDialog.ButtonCallback callback) {
        return builder(activity, positive, callback).title(title).content(content).show();
    }

    public static MaterialDialog showAlertDialog(Activity activity, int title, int content, int positive) {
        // No callback is given, so button presses are not reported to the caller.
        return builder(activity, positive, null).title(title).content(content).show();
    }

    /** On positive the stars are stored (setRating) before the callback's onPositive runs. */
    public static MaterialDialog showRate(final BaseActivity activity, final MaterialDialog.ButtonCallback callback) {
        return builder(activity, R.string._ok, new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                // rating_bar is found in the d_rate layout that customView sets below.
                RatingBar ratingBar = (RatingBar) dialog.getCustomView().findViewById(R.id.rating_bar);
                // The float rating is rounded to whole stars: 3.5 becomes 4 and 2.4 becomes 2.
                activity.getStorage().setRating(Math.round(ratingBar.getRating()));
                // The caller's callback is used on both buttons, so it must not be null.
                callback.onPositive(dialog);
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                // A negative answer is passed through without storing anything.
                callback.onNegative(dialog);
            }
        }).title(R.string.rate_title).customView(R.layout.d_rate, false).negativeText(R.string._cancel).show();
    }

    /**
     * All three answers, neutral included, go to the caller's callback; this method does not
     * change sLoveDialogShow itself.
     */
    public static MaterialDialog showLoveDialog(Activity activity, MaterialDialog.ButtonCallback callback) {
        return builder(activity, R.string.love_positive, callback).title(R.string.love_title)
                .content(R.string.love_content).negativeText(R.string.love_negative)
                .neutralText(R.string.love_neutral).show();
    }

    /** Shows the type's tutorial once (its flag is then stored); null when already shown. */
    public static MaterialDialog showTutorialDialog(BaseActivity activity, TutorialDialogsTypes type,
                                                    MaterialDialog.ButtonCallback callback) {
        // A null or finishing activity gets no dialog and no stored flag, so the tutorial can
        // still show later.
        if (activity == null || activity.isFinishing() || activity.getStorage().getBool(type.name(), false)) {
            return null;
        }
        // The flag is stored before the dialog shows, so a dialog closed without any press still
        // counts as shown.
        activity.getStorage().putBool(type.name(), true);
        // Any type other than DRAG_PINCH_BACKGROUND gets the select-background text.
        return builder(activity, R.string._ok, callback).title(R.string.tutorial_title)
                .content(type == TutorialDialogsTypes.DRAG_PINCH_BACKGROUND
                        ? R.string.tutorial_drag_pinch_background : R.string.tutorial_select_background)
                .show();
    }
}
