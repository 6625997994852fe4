/*
 * Facebook goes through SimpleFacebook's publish, and the Movies export copies the file with
 * FileUtils. E-mail and Instagram get an ACTION_SEND intent from send, started for a result with
 * ShareActivity's codes. Results are shown through ShareActivity.showShareMessage, except a
 * missing mail app, which is only logged.
 */
package com.ralsaro.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.ralsaro.R;
import com.ralsaro.ShareActivity;
import com.sromku.simple.fb.SimpleFacebook;

import java.io.File;
import java.io.IOException;

/**
 * A rendered clip's share targets: Facebook, the public Movies folder, e-mail and Instagram.
 */
public final class ShareHelper {
    private ShareHelper() {
    }

    /** Publishes through SimpleFacebook; signed out or failed, says Facebook is not available. */
    public static void toFacebook(final ShareActivity activity, String path) {
        SimpleFacebook facebook = SimpleFacebook.getInstance(activity);
        SimpleFacebook.OnPublishListener listener = new SimpleFacebook.OnPublishListener() {
            // A successful post shows no message.
            @Override
            public void onComplete(String postId) {
            }

            @Override
            public void onFail(String reason) {
                activity.showShareMessage(activity.getString(R.string.facebook_not_available));
            }
        };
        if (facebook.isLogin()) {
            facebook.publish(path, listener);
        } else {
            // Being signed out is reported the same way as a failed publish, by calling onFail
            // directly with no reason.
            listener.onFail(null);
        }
    }

    /** Copies the clip into the public Movies folder and says where it went. */
    public static void toVideoDir(ShareActivity activity, String path) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        // The mkdirs result is not checked; a folder that cannot be made surfaces as the copy's
        // IOException.
        dir.mkdirs();
        // The clip's own file name is kept, so an earlier export with the same name is replaced.
        File to = new File(dir, new File(path).getName());
        try {
            FileUtils.copy(new File(path), to);
            activity.showShareMessage(activity.getString(R.string.exported_to, to.getPath()));
        } catch (IOException e) {
            // Any copy failure shows the file-not-found message, whatever its cause.
            activity.showShareMessage(activity.getString(R.string.error_video_file_not_found));
        }
    }

    private static Intent send(String path) {
        // The clip is attached as a file Uri with the video/mp4 type.
        return new Intent(Intent.ACTION_SEND).setType("video/mp4")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
    }

    public static void toEmail(Activity activity, String path) {
        try {
            // The app's name is the mail subject.
            activity.startActivityForResult(send(path).putExtra(Intent.EXTRA_SUBJECT,
                    activity.getString(R.string.app_name)), ShareActivity.MAIL_RESULT_CODE);
        } catch (ActivityNotFoundException e) {
            LogUtil.d(ShareHelper.class, "No mail agent: " + e.getMessage());
        }
    }

    public static void toInstagram(ShareActivity activity, String path) {
        // setPackage limits the intent to the Instagram app.
        Intent intent = send(path).setPackage("com.instagram.android");
        // resolveActivity gives null when nothing in that package takes the intent; the user is
        // then told the app is missing instead of the start being attempted.
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            activity.showShareMessage(activity.getString(R.string.instagram_not_installed));
        } else {
            activity.startActivityForResult(intent, ShareActivity.INSTAGRAM_RESULT_CODE);
        }
    }
}
