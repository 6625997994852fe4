/*
 * Passes each PATTERN_CHECK_SPACE_ACTION broadcast on to the listener with the intent's "path"
 * extra.
 */
package com.ralsaro.receivers;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ralsaro.components.Constants;

public class CheckEmptyTileBroadcastReceiver extends BaseBroadcastReceiver {
    private final ICheckEmptySpace mListener;

    public CheckEmptyTileBroadcastReceiver(ICheckEmptySpace listener) {
        mListener = listener;
    }

    /**
     * A new filter on each call, matching only that action.
     */
    public static IntentFilter getDefaultFilter() {
        return new IntentFilter(Constants.PATTERN_CHECK_SPACE_ACTION);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // When the sender set no path, getStringExtra gives null and the listener receives that
        // null.
        mListener.onCheckEmptySpace(intent.getStringExtra("path"));
    }

    public interface ICheckEmptySpace {
        void onCheckEmptySpace(String path);
    }
}
