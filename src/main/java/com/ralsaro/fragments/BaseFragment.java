/*
 * Gives each fragment a shared lifecycle: onCreate restores Icepick state, opens InternalStorage,
 * then calls the subclass's init, which fills mFragmentModel before onCreateView inflates its
 * layout. Once the view exists the model receives it and registers its receivers. onDestroyView
 * unregisters them and drops pending handler work.
 */
package com.ralsaro.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.ralsaro.BaseActivity;
import com.ralsaro.components.FragmentModel;
import com.ralsaro.components.InternalStorage;

import icepick.Icepick;

/**
 * Builds a fragment from its FragmentModel: layout and receivers, registered while it has a view.
 */
public abstract class BaseFragment extends Fragment {
    protected FragmentModel mFragmentModel = new FragmentModel();
    protected InternalStorage mStorage;
    protected Handler mHandler = new Handler();
    /**
     * Set in onSaveInstanceState and cleared in onResume, so it is true from a state save until
     * the next resume.
     */
    protected boolean mStateSaved;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Icepick.restoreInstanceState(this, savedInstanceState);
        mStorage = new InternalStorage(getActivity());
        // Runs after mStorage is set, so init may use storage, and before onCreateView, so it must
        // set mFragmentModel.layout.
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(mFragmentModel.layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mFragmentModel.setView(view);
        mFragmentModel.registerReceivers();
    }

    @Override
    public void onResume() {
        super.onResume();
        mStateSaved = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        mStateSaved = true;
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    @Override
    public void onDestroyView() {
        mFragmentModel.unregisterReceiversResume();
        // A null token removes every queued callback and message, so nothing posted to mHandler
        // runs after the view is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    protected abstract void init();

    public abstract String getFragmentTag();

    public AQuery aq() {
        return mFragmentModel.aq();
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }
}
