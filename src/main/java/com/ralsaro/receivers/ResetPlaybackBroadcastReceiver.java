/*
 * Calls the listener's resetPlayback on each ACTION_RESET_PLAYBACK broadcast.
 */
package com.ralsaro.receivers;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ralsaro.components.Constants;

public class ResetPlaybackBroadcastReceiver extends BaseBroadcastReceiver {
    private final IResetPlayback mListener;

    public ResetPlaybackBroadcastReceiver(IResetPlayback listener) {
        mListener = listener;
    }

    /**
     * A new filter on each call, matching only that action.
     */
    public static IntentFilter getDefaultFilter() {
        return new IntentFilter(Constants.ACTION_RESET_PLAYBACK);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Nothing is read from the intent; the broadcast itself is the whole signal.
        mListener.resetPlayback();
    }

    public interface IResetPlayback {
        void resetPlayback();
    }
}
