package com.ralsaro.listeners;

import android.view.animation.Animation;

/**
 * An Animation.AnimationListener with empty bodies, so callers override only what they need.
 */
public abstract class AnimationListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
