/*
 * Fades a view in and back out once by animating its alpha. Start and restart replay one animator,
 * stop cancels it, and pause does nothing.
 */
package com.ralsaro.components;

import android.animation.ObjectAnimator;
import android.view.View;

public class FadeInOut extends Effect {
    private static final String ANIMATED_VIEW_PROPERTY = "alpha";
    /**
     * The five keyframes are evenly spaced over 2000 ms, so alpha rises from 0 to 1 by 500 ms,
     * holds until 1500 ms, then falls back to 0.
     */
    public float[] mFadeInOutStatesVideo = {0f, 1.0f, 1.0f, 1.0f, 0f};
    ObjectAnimator mViewAnimator;

    public FadeInOut(View view) {
        super(view);
        mViewAnimator = ObjectAnimator.ofFloat(
                view, ANIMATED_VIEW_PROPERTY, mFadeInOutStatesVideo);
        mViewAnimator.setDuration(2000);
    }

    @Override
    public void start() {
        mViewAnimator.start();
    }

    @Override
    public void pause() {

    }

    @Override
    public void restart() {
        mViewAnimator.start();
    }

    @Override
    public void stop() {
        mViewAnimator.cancel();
    }
}
