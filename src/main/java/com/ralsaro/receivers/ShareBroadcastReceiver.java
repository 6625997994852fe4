/*
 * onReceive reads the share choice and clip id, finds the clip file through ProjectUtils, and
 * either asks the listener for a render or calls share. share maps the choice to one listener
 * method. Because it is static and public and takes the listener, it can run without a received
 * intent.
 */
package com.ralsaro.receivers;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ralsaro.components.Constants;
import com.ralsaro.utils.ProjectUtils;

import java.io.File;

/**
 * Takes a share choice (SHARE_ID) for a clip id and hands the clip's file on; a project changed
 * since its last render, or never rendered, is rendered first.
 */
public class ShareBroadcastReceiver extends BaseBroadcastReceiver {
    public static final int SHARE_FACEBOOK = 0;
    public static final int SHARE_EXPORT = 1;
    public static final int SHARE_EMAIL = 2;
    public static final int SHARE_INSTAGRAM = 3;
    private final IShare mListener;

    public ShareBroadcastReceiver(IShare listener) {
        mListener = listener;
    }

    public static IntentFilter getDefaultFilter() {
        return new IntentFilter(Constants.ACTION_SHARE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra gives -1, which matches no case in share.
        int shareId = intent.getIntExtra(Constants.SHARE_ID, -1);
        File clip = ProjectUtils.getClipById(intent.getStringExtra(Constants.ID));
        // The global changed flag is checked first, so a changed project asks for a new render
        // even when an old clip file is still on disk.
        if (ProjectUtils.isProjectChanged() || !clip.exists()) {
            mListener.needPreRender(shareId);
            return;
        }
        share(mListener, shareId, clip.getPath());
    }

    public static void share(IShare listener, int shareId, String clipPath) {
        // An id outside 0 to 3 matches no case, so no listener method is called.
        switch (shareId) {
            case SHARE_FACEBOOK:
                listener.onFacebook(clipPath);
                break;
            case SHARE_EXPORT:
                listener.onExport(clipPath);
                break;
            case SHARE_EMAIL:
                listener.onEmail(clipPath);
                break;
            case SHARE_INSTAGRAM:
                listener.onInstagram(clipPath);
                break;
        }
    }

    public interface IShare {
        void onFacebook(String clipPath);

        void onExport(String clipPath);

        void onEmail(String clipPath);

        void onInstagram(String clipPath);

        void needPreRender(int shareId);
    }
}
