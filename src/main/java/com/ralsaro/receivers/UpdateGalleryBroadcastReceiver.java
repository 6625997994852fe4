/*
 * Calls the listener's onUpdateGallery on each UPDATE_GALLERY_ACTION broadcast.
 */
package com.ralsaro.receivers;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ralsaro.components.Constants;

public class UpdateGalleryBroadcastReceiver extends BaseBroadcastReceiver {
    private final IUpdateGallery mListener;

    public UpdateGalleryBroadcastReceiver(IUpdateGallery listener) {
        mListener = listener;
    }

    /**
     * A new filter on each call, matching only that action.
     */
    public static IntentFilter getDefaultFilter() {
        return new IntentFilter(Constants.UPDATE_GALLERY_ACTION);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Nothing is read from the intent; the broadcast itself is the whole signal.
        mListener.onUpdateGallery();
    }

    public interface IUpdateGallery {
        void onUpdateGallery();
    }
}
