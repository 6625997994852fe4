package com.ralsaro.fragments;

import android.support.v4.app.FragmentManager;

import com.ralsaro.utils.LogUtil;

/**
 * Switches the editor's pattern: puts the new pattern fragment into its container. ACTIVE is
 * true from the moment a switch is asked until its fragment is in place, so taps on tiles and
 * patterns meanwhile are refused.
 */
public class LoadFramePattern implements Runnable {
    /**
     * True while the editor switches pattern.
     */
    public static boolean ACTIVE = false;
    private final FragmentManager mFragmentManager;
    private final int mContainerId;
    private final BaseFragment mFragment;

    public LoadFramePattern(FragmentManager fragmentManager, int containerId, BaseFragment fragment) {
        mFragmentManager = fragmentManager;
        mContainerId = containerId;
        mFragment = fragment;
        ACTIVE = true;
    }

    @Override
    public void run() {
        LogUtil.d(getClass(), "Load pattern: " + mFragment.getFragmentTag());
        try {
            if (!mFragmentManager.isDestroyed()) {
                mFragmentManager.beginTransaction()
                        .replace(mContainerId, mFragment, mFragment.getFragmentTag())
                        .commitNowAllowingStateLoss();
            }
        } finally {
            ACTIVE = false;
        }
    }
}
