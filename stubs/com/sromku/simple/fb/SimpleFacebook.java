// Stand-in for Simple Facebook's SimpleFacebook (not the real library): a sign-in/publish
// service that never signs in, so every publish fails with "Facebook is not available".
package com.sromku.simple.fb;

import android.app.Activity;
import android.content.Intent;

public class SimpleFacebook {
    public static final String NOT_AVAILABLE = "Facebook is not available";

    public interface OnPublishListener {
        void onComplete(String postId);

        void onFail(String reason);
    }

    private static SimpleFacebook sInstance;

    private SimpleFacebook() {
    }

    public static synchronized SimpleFacebook getInstance(Activity activity) {
        if (sInstance == null) {
            sInstance = new SimpleFacebook();
        }
        return sInstance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing was started, so no result belongs to this service.
    }

    public boolean isLogin() {
        return false;
    }

    public void publish(String videoPath, OnPublishListener listener) {
        if (listener != null) {
            listener.onFail(NOT_AVAILABLE);
        }
    }
}
