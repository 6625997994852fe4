/*
 * Passes each CURRENT_PATTERN_SELECTION_ACTION broadcast on to the listener with the pattern tag
 * from the intent.
 */
package com.ralsaro.receivers;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ralsaro.components.Constants;

public class PatternSelectionBroadcastReceiver extends BaseBroadcastReceiver {
    private final IPatternSelect mListener;

    public PatternSelectionBroadcastReceiver(IPatternSelect listener) {
        mListener = listener;
    }

    /**
     * A new filter on each call, matching only that action.
     */
    public static IntentFilter getDefaultFilter() {
        return new IntentFilter(Constants.CURRENT_PATTERN_SELECTION_ACTION);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing PATTERN_TAG_EXTRA reaches the listener as null, so the listener must handle a
        // null tag.
        mListener.onSelectPattern(intent.getStringExtra(Constants.PATTERN_TAG_EXTRA));
    }

    public interface IPatternSelect {
        void onSelectPattern(String patternTag);
    }
}
