/*
 * Passes each PATTERN_SWITCHED_ACTION broadcast on to the listener with the pattern tag from the
 * intent.
 */
package com.ralsaro.receivers;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ralsaro.components.Constants;

public class PatternSwitchBroadcastReceiver extends BaseBroadcastReceiver {
    private final IPatternSwitch mListener;

    public PatternSwitchBroadcastReceiver(IPatternSwitch listener) {
        mListener = listener;
    }

    /**
     * A new filter on each call, matching only that action.
     */
    public static IntentFilter getDefaultFilter() {
        return new IntentFilter(Constants.PATTERN_SWITCHED_ACTION);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing PATTERN_TAG_EXTRA reaches the listener as null, so the listener must handle a
        // null tag.
        mListener.onSwitchPattern(intent.getStringExtra(Constants.PATTERN_TAG_EXTRA));
    }

    public interface IPatternSwitch {
        void onSwitchPattern(String patternTag);
    }
}
