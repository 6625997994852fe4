package com.ralsaro;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;

import com.ralsaro.components.Constants;

/**
 * Starts the app's screens and the other apps it hands over to (Play Store, mail, browser).
 */
public final class ActivityNavigator {
    private ActivityNavigator() {
    }

    /**
     * Opens the editor for result PROJECT_REQUEST_CODE (a new project for a null id); the
     * "transition" extra names the shared element.
     */
    public static void showEditProject(Activity activity, String id, ActivityOptionsCompat options, int transitionRes) {
        Intent intent = new Intent(activity, EditProjectActivity.class)
                .putExtra("transition", activity.getString(transitionRes));
        if (id != null) {
            intent.putExtra(Constants.ID, id);
        }
        ActivityCompat.startActivityForResult(activity, intent, MainActivity.PROJECT_REQUEST_CODE,
                options == null ? null : options.toBundle());
    }

    /** The market app's page, or the web page when no market app is there. */
    public static void showInGooglePlay(Activity activity) {
        if (!start(activity, view(String.format(Constants.GOOGLE_PLAY_BASE_APP, activity.getPackageName())))) {
            start(activity, view(String.format(Constants.GOOGLE_PLAY_BASE_URL, activity.getPackageName())));
        }
    }

    /** A mail to support, with the app's name as subject. */
    public static void showMailAgent(Activity activity) {
        start(activity, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + Constants.SUPPORT_MAIL))
                .putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name)));
    }

    public static void showTutorial(Activity activity) {
        start(activity, view(Constants.SUPPORT_URI));
    }

    private static Intent view(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    private static boolean start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
