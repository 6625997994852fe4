/*
 * Base for effects; holds the view that subclasses act upon.
 */
package com.ralsaro.components;

import android.view.View;

import com.ralsaro.interfaces.IEffect;

public abstract class Effect implements IEffect {
    protected View mView;

    public Effect(View view) {
        mView = view;
    }
}
