/*
 * Passes each CURRENT_STATE_TOOL_ACTION broadcast on to the listener with the tool tag from the
 * intent.
 */
package com.ralsaro.receivers;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ralsaro.components.Constants;

public class ToolStateBroadcastReceiver extends BaseBroadcastReceiver {
    private final IToolState mListener;

    public ToolStateBroadcastReceiver(IToolState listener) {
        mListener = listener;
    }

    /**
     * A new filter on each call, matching only that action.
     */
    public static IntentFilter getDefaultFilter() {
        return new IntentFilter(Constants.CURRENT_STATE_TOOL_ACTION);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing TOOL_TAG_EXTRA reaches the listener as null, so the listener must handle a
        // null tag.
        mListener.onRestoreToolState(intent.getStringExtra(Constants.TOOL_TAG_EXTRA));
    }

    public interface IToolState {
        void onRestoreToolState(String tag);
    }
}
