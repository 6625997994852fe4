package com.ralsaro.components;

import com.ralsaro.model.Pattern;

/**
 * A tile's picture transform (zoom and pan over the center-cropped picture) and the pattern it
 * was saved for.
 */
public class TileGeometry {
    private Pattern mPattern;
    private float mScale = 1f;
    private float mTranslateX;
    private float mTranslateY;

    public Pattern getPattern() {
        return mPattern;
    }

    public void setPattern(Pattern pattern) {
        mPattern = pattern;
    }

    public float getScale() {
        return mScale;
    }

    public void setScale(float scale) {
        mScale = scale;
    }

    public float getTranslateX() {
        return mTranslateX;
    }

    public void setTranslateX(float translateX) {
        mTranslateX = translateX;
    }

    public float getTranslateY() {
        return mTranslateY;
    }

    public void setTranslateY(float translateY) {
        mTranslateY = translateY;
    }
}
