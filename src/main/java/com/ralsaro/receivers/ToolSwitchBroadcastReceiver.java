/*
 * Passes each TOOL_SWITCHED_ACTION broadcast on to the listener with the tool tag from the intent.
 */
package com.ralsaro.receivers;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ralsaro.components.Constants;

public class ToolSwitchBroadcastReceiver extends BaseBroadcastReceiver {
    private final IToolSwitch mListener;

    public ToolSwitchBroadcastReceiver(IToolSwitch listener) {
        mListener = listener;
    }

    /**
     * A new filter on each call, matching only that action.
     */
    public static IntentFilter getDefaultFilter() {
        return new IntentFilter(Constants.TOOL_SWITCHED_ACTION);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing TOOL_TAG_EXTRA reaches the listener as null, so the listener must handle a
        // null tag.
        mListener.onSwitchTool(intent.getStringExtra(Constants.TOOL_TAG_EXTRA));
    }

    public interface IToolSwitch {
        void onSwitchTool(String tag);
    }
}
