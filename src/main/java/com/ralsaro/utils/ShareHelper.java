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
 * The four share targets of a rendered clip: Facebook, the public Movies folder, e-mail and
 * Instagram.
 */
public final class ShareHelper {
    private static final String VIDEO_TYPE = "video/mp4";
    private static final String INSTAGRAM_PACKAGE = "com.instagram.android";

    private ShareHelper() {
    }

    /**
     * Publishes through SimpleFacebook; without a signed-in user the user is told that Facebook is
     * not available.
     */
    public static void toFacebook(final ShareActivity activity, String path) {
        SimpleFacebook facebook = SimpleFacebook.getInstance(activity);
        if (!facebook.isLogin()) {
            LogUtil.d(ShareHelper.class, "Facebook: not signed in");
            activity.showShareMessage(activity.getString(R.string.facebook_not_available));
            return;
        }
        facebook.publish(path, new SimpleFacebook.OnPublishListener() {
            @Override
            public void onComplete(String postId) {
                LogUtil.d(ShareHelper.class, "Facebook: published " + postId);
            }

            @Override
            public void onFail(String reason) {
                LogUtil.d(ShareHelper.class, "Facebook: " + reason);
                activity.showShareMessage(activity.getString(R.string.facebook_not_available));
            }
        });
    }

    /**
     * Copies the clip into the public Movies folder and says where it went.
     */
    public static void toVideoDir(ShareActivity activity, String path) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        dir.mkdirs();
        File from = new File(path);
        File to = new File(dir, from.getName());
        try {
            FileUtils.copy(from, to);
            LogUtil.d(ShareHelper.class, "Exported to " + to.getPath());
            activity.showShareMessage(activity.getString(R.string.exported_to, to.getPath()));
        } catch (IOException e) {
            e.printStackTrace();
            activity.showShareMessage(activity.getString(R.string.error_video_file_not_found));
        }
    }

    public static void toEmail(Activity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(VIDEO_TYPE);
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        try {
            activity.startActivityForResult(intent, ShareActivity.MAIL_RESULT_CODE);
        } catch (ActivityNotFoundException e) {
            LogUtil.d(ShareHelper.class, "No mail agent: " + e.getMessage());
        }
    }

    public static void toInstagram(ShareActivity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(VIDEO_TYPE);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        intent.setPackage(INSTAGRAM_PACKAGE);
        if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
            activity.showShareMessage(activity.getString(R.string.instagram_not_installed));
            return;
        }
        activity.startActivityForResult(intent, ShareActivity.INSTAGRAM_RESULT_CODE);
    }
}
