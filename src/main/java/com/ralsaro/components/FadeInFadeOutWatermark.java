/*
 * Runs one alpha animation on a watermark image: it starts invisible, fades in, holds, then fades
 * out. start and restart both replay it from the beginning, pause holds it only on API 19 and
 * later, and stop cancels it and leaves the image invisible.
 */
package com.ralsaro.components;

import android.animation.ObjectAnimator;
import android.os.Build;
import android.widget.ImageView;

import com.ralsaro.model.Pattern;

/**
 * Fades a watermark tile in and out once per start, within half of one tile's step in the cycle.
 */
public class FadeInFadeOutWatermark extends Effect {
    private final ObjectAnimator mViewAnimator;

    public FadeInFadeOutWatermark(ImageView view, Pattern pattern, int id) {
        super(view);
        view.setAlpha(0f);
        mViewAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f, 1f, 0f);
        // With four tiles, each fade-in and fade-out lasts one eighth of Pattern.CYCLE.
        mViewAnimator.setDuration(Pattern.CYCLE / pattern.getCountTiles() / 2);
    }

    @Override
    public void start() {
        mViewAnimator.start();
    }

    @Override
    public void pause() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mViewAnimator.pause();
        }
    }

    @Override
    public void restart() {
        mViewAnimator.start();
    }

    @Override
    public void stop() {
        mViewAnimator.cancel();
        mView.setAlpha(0f);
    }
}
