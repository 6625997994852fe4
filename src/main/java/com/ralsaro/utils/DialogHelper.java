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
    /**
     * Cleared by the love dialog's neutral answer; lasts until the process ends.
     */
    public static boolean sLoveDialogShow = true;

    private DialogHelper() {
    }

    public static MaterialDialog showOkCancelDialog(Activity activity, int title, int content, int positive,
                                                    int negative, MaterialDialog.ButtonCallback callback) {
        return new MaterialDialog.Builder(activity)
                .title(title)
                .content(content)
                .positiveText(positive)
                .negativeText(negative)
                .callback(callback)
                .show();
    }

    public static MaterialDialog showAlertDialog(Activity activity, String title, String content, int positive,
                                                 MaterialDialog.ButtonCallback callback) {
        return new MaterialDialog.Builder(activity)
                .title(title)
                .content(content)
                .positiveText(positive)
                .callback(callback)
                .show();
    }

    public static MaterialDialog showAlertDialog(Activity activity, int title, int content, int positive) {
        return new MaterialDialog.Builder(activity)
                .title(title)
                .content(content)
                .positiveText(positive)
                .show();
    }

    /**
     * On positive the chosen stars are stored (InternalStorage.setRating) before the callback's
     * onPositive runs, so the callback reads the new rating.
     */
    public static MaterialDialog showRate(final BaseActivity activity, final MaterialDialog.ButtonCallback callback) {
        return new MaterialDialog.Builder(activity)
                .title(R.string.rate_title)
                .customView(R.layout.d_rate, false)
                .positiveText(R.string._ok)
                .negativeText(R.string._cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        RatingBar ratingBar = (RatingBar) dialog.getCustomView().findViewById(R.id.rating_bar);
                        int rating = Math.round(ratingBar.getRating());
                        LogUtil.d(DialogHelper.class, "Rating: " + rating);
                        activity.getStorage().setRating(rating);
                        if (callback != null) {
                            callback.onPositive(dialog);
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        if (callback != null) {
                            callback.onNegative(dialog);
                        }
                    }
                })
                .show();
    }

    public static MaterialDialog showLoveDialog(Activity activity, MaterialDialog.ButtonCallback callback) {
        return new MaterialDialog.Builder(activity)
                .title(R.string.love_title)
                .content(R.string.love_content)
                .positiveText(R.string.love_positive)
                .negativeText(R.string.love_negative)
                .neutralText(R.string.love_neutral)
                .callback(callback)
                .show();
    }

    /**
     * Shows the tutorial of the given type once: nothing (null) when its flag is already stored,
     * otherwise the flag is stored and the dialog shown.
     */
    public static MaterialDialog showTutorialDialog(BaseActivity activity, TutorialDialogsTypes type,
                                                    MaterialDialog.ButtonCallback callback) {
        if (activity == null || activity.isFinishing()
                || activity.getStorage().getBool(type.name(), false)) {
            return null;
        }
        int content = type == TutorialDialogsTypes.DRAG_PINCH_BACKGROUND
                ? R.string.tutorial_drag_pinch_background : R.string.tutorial_select_background;
        activity.getStorage().putBool(type.name(), true);
        return new MaterialDialog.Builder(activity)
                .title(R.string.tutorial_title)
                .content(content)
                .positiveText(R.string._ok)
                .callback(callback)
                .show();
    }
}
