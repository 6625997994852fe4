package com.ralsaro.components;

import android.animation.ObjectAnimator;
import android.os.Build;
import android.widget.ImageView;

import com.ralsaro.model.Pattern;
import com.ralsaro.utils.LogUtil;

/**
 * Fades a watermark tile in and out once per start. The fade lasts half of one tile's step in the
 * pattern's cycle, so it ends before the next tile's watermark starts.
 */
public class FadeInFadeOutWatermark extends Effect {
    private static final String ANIMATED_VIEW_PROPERTY = "alpha";
    private static final float[] FADE_IN_OUT_STATES = {0f, 1.0f, 1.0f, 0f};
    private final ObjectAnimator mViewAnimator;
    private final int mId;

    public FadeInFadeOutWatermark(ImageView view, Pattern pattern, int id) {
        super(view);
        mId = id;
        view.setAlpha(0f);
        mViewAnimator = ObjectAnimator.ofFloat(view, ANIMATED_VIEW_PROPERTY, FADE_IN_OUT_STATES);
        mViewAnimator.setDuration(Pattern.CYCLE / pattern.getCountTiles() / 2);
    }

    @Override
    public void start() {
        LogUtil.d(getClass(), "Fade watermark: " + mId);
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
