package com.ralsaro.receivers;

import android.content.BroadcastReceiver;

/**
 * A receiver kept in a ViewModel; one marked onResume stays registered while its screen is
 * stopped.
 */
public abstract class BaseBroadcastReceiver extends BroadcastReceiver {
    public boolean onResume = false;
}
