package com.ralsaro.fragments.edit;

import com.ralsaro.fragments.BaseFragment;

/**
 * A tool shown below the pattern in the editor.
 */
public abstract class ToolFragment extends BaseFragment {
    @Override
    protected void init() {
    }
}
