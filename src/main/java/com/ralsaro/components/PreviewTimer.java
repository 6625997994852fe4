package com.ralsaro.components;

import java.util.Timer;

/**
 * A named timer that schedules the tiles' plays; a broken loop schedules nothing more.
 */
public class PreviewTimer extends Timer {
    private boolean mLoopBreaked = false;

    public PreviewTimer(String name) {
        super(name);
    }

    public void breakLoop() {
        mLoopBreaked = true;
    }

    public boolean isLoopBreaked() {
        return mLoopBreaked;
    }
}
