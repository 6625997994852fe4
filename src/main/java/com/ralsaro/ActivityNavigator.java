package com.ralsaro;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;

import com.ralsaro.components.Constants;
import com.ralsaro.utils.LogUtil;

/**
 * Starts the app's screens and the other apps it hands over to (Play Store, mail, browser).
 */
public final class ActivityNavigator {
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_TRANSITION = "transition";

    private ActivityNavigator() {
    }

    /**
     * Opens the editor for result MainActivity.PROJECT_REQUEST_CODE; a null id opens a new
     * project. The transition extra names the shared element (transitionRes's string).
     */
    public static void showEditProject(Activity activity, String id, ActivityOptionsCompat options, int transitionRes) {
        Intent intent = new Intent(activity, EditProjectActivity.class);
        if (id != null) {
            intent.putExtra(EXTRA_ID, id);
        }
        intent.putExtra(EXTRA_TRANSITION, activity.getString(transitionRes));
        LogUtil.d(ActivityNavigator.class, "Edit project: " + id);
        ActivityCompat.startActivityForResult(activity, intent, MainActivity.PROJECT_REQUEST_CODE,
                options == null ? null : options.toBundle());
    }

    /**
     * The app's Play Store page: the market app, or the web page when no market app is there.
     */
    public static void showInGooglePlay(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(String.format(Constants.GOOGLE_PLAY_BASE_APP, packageName))));
        } catch (ActivityNotFoundException e) {
            startSafely(activity, new Intent(Intent.ACTION_VIEW,
                    Uri.parse(String.format(Constants.GOOGLE_PLAY_BASE_URL, packageName))));
        }
    }

    /**
     * A mail to support, with the app's name as subject.
     */
    public static void showMailAgent(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + Constants.SUPPORT_MAIL));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        startSafely(activity, intent);
    }

    /**
     * The tutorial page in a browser.
     */
    public static void showTutorial(Activity activity) {
        startSafely(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.SUPPORT_URI)));
    }

    private static void startSafely(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.d(ActivityNavigator.class, "No activity for " + intent);
        }
    }
}
